/*
 * Shows the signed-in user's name, avatar and signature above a menu of rows, each of which opens
 * another screen or a contact dialog. initViews binds the views, subscribes to the user-modify
 * broadcast, and fills the header from the global OuerApplication.mUser. It then gives every row a
 * ripple-complete listener. When that broadcast arrives, onReceive reads the same global user
 * again and redraws the header. Other screens that edit the user therefore only have to update
 * that global and send the action.
 */
package com.weldevo.specialprint.ui.fragment;

import android.content.Intent;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.andexert.library.RippleView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.base.defaults.fragment.BaseTopFragment;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.User;
import com.weldevo.specialprint.system.constant.CstOuer;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.ui.dialog.ContactDialog;

public class MyUserFragment extends BaseTopFragment {

	@Bind(R.id.avatar)
	SimpleDraweeView mSdvAvatar;
	@Bind(R.id.singature)
	TextView mTvSingature;
	@Bind(R.id.info)
	RippleView mRvInfo;
	@Bind(R.id.order)
	RippleView mRvOrder;
	@Bind(R.id.collection)
	RippleView mRvCollection;
	@Bind(R.id.message)
	RippleView mRvMessage;
	@Bind(R.id.address)
	RippleView mRvAddress;
	@Bind(R.id.circle)
	RippleView mRvCircle;
	@Bind(R.id.setting)
	RippleView mRvSetting;
	@Bind(R.id.contact)
	RippleView mRvContact;

	/**
	 * The title is left empty here because setUserInfo sets it from the user's nickname once the
	 * views exist.
	 */
	@Override
	protected void initTop() {
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.fragment_my_user);
	}

	@Override
	protected void initViews() {
		// Binding must come first: setUserInfo and the listener setup below use the bound fields,
		// which are null until this call.
		ButterKnife.bind(this, getView());
		// The action string must match, character for character, the one tested in onReceive, or
		// profile edits will not refresh this screen.
		registerAction("com.weldevo.specialprint.BROADCAST_ACTION.USER_MODIFY_ACTION");
		setUserInfo(OuerApplication.mUser);
		// Navigation runs from the ripple's completion callback rather than from a plain click
		// listener.
		mRvInfo.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

			@Override
			public void onComplete(RippleView rippleView) {
				OuerDispatcher.goMyInfoActivity(mActivity);
			}
		});
		mRvOrder.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

			@Override
			public void onComplete(RippleView rippleView) {
				OuerDispatcher.goOrderManagerActivity(mActivity);
			}
		});
		mRvCollection.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

			@Override
			public void onComplete(RippleView rippleView) {
				OuerDispatcher.goCollectionManagerActivity(mActivity);
			}
		});
		mRvMessage.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

			@Override
			public void onComplete(RippleView rippleView) {
				OuerDispatcher.goMessageActivity(mActivity);
			}
		});
		mRvAddress.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

			@Override
			public void onComplete(RippleView rippleView) {
				OuerDispatcher.goAddressManagerActivity(mActivity, 0);
			}
		});
		mRvCircle.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

			@Override
			public void onComplete(RippleView rippleView) {
				OuerDispatcher.goCircleActivity(mActivity);
			}
		});
		mRvSetting.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

			@Override
			public void onComplete(RippleView rippleView) {
				OuerDispatcher.goSettingActivity(mActivity);
			}
		});
		mRvContact.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

			@Override
			public void onComplete(RippleView rippleView) {
				// A new dialog is built on each tap with the fixed customer service number from
				// CstOuer.
				ContactDialog dialog = new ContactDialog(mActivity, CstOuer.CUSTOMER_NUMBER);
				dialog.show();
			}
		});
	}

	@Override
	protected void onReceive(Intent intent) {
		// The superclass handles the intent first, so any handling in the base fragment still runs
		// before the header refresh.
		super.onReceive(intent);
		String action = intent.getAction();
		if ("com.weldevo.specialprint.BROADCAST_ACTION.USER_MODIFY_ACTION".equals(action)) {
			setUserInfo(OuerApplication.mUser);
		}
	}

	/**
	 * The user must be non-null, because its getters are called without a check. A blank or
	 * missing nickname falls back to the anonymous title string. The avatar goes through the
	 * shared image loader, and the signature is shown as given.
	 */
	private void setUserInfo(User user) {
		if (UtilString.isNotBlank(user.getNickName())) {
			setTitle(user.getNickName());
		} else {
			setTitle(R.string.my_user_anonymous);
		}
		OuerApplication.mImageLoader.loadAvatar(mSdvAvatar, user.getAvatarUrl());
		mTvSingature.setText(user.getSignature());
	}
}
