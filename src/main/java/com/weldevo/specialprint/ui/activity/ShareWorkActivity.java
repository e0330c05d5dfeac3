/*
 * Lets the user pick one of their works and post it with a text to a group. The choose button
 * opens the work chooser, and the chosen SimpleWork comes back through onActivityResult.
 * setCurrentWorkUi then shows the work with a progress animation. The publish menu item runs send,
 * which checks the text and the work before posting the share. A successful share is broadcast,
 * confirmed with a toast and the activity closes.
 */
package com.weldevo.specialprint.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.base.MenuTxt;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseTopActivity;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Group;
import com.weldevo.specialprint.data.bean.base.SimpleWork;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.utils.UtilOuer;

public class ShareWorkActivity extends BaseTopActivity {

	/**
	 * Request code that lets onActivityResult recognise the result of the work chooser opened by
	 * choice.
	 */
	private static final int REQUEST_WORK = 100;

	@Bind(R.id.work_root)
	LinearLayout mLlRoot;

	@Bind(R.id.content)
	EditText mEdtContent;

	@Bind(R.id.image)
	SimpleDraweeView mSdvImage;

	@Bind(R.id.name)
	TextView mTvName;

	@Bind(R.id.status)
	ImageView mIvStatus;

	@Bind(R.id.progress)
	NumberProgressBar mNpbProgress;

	/**
	 * The chosen work, null until the chooser returns one; send refuses to post while it is null.
	 */
	private SimpleWork mSimpleWork;

	/**
	 * Group read from the "group" intent extra; its id goes with the share.
	 */
	private Group mGroup;

	/**
	 * Counts progress runs; only the latest run may move the progress bar.
	 */
	private int mProgressRun;

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);

		mGroup = (Group) getIntent().getSerializableExtra("group");
	}

	@Override
	protected void initSystemBar() {}

	@Override
	protected void initTop() {
		setTitle(R.string.share_work_title);
		setNavigation(R.drawable.common_ic_left_nav);

		MenuTxt send = new MenuTxt.MenuTxtBuilder(this).setTitle(R.string.common_publish).setListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				send();
				return false;
			}
		}).build();
		addMenu(send);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_share_work);
	}

	@Override
	protected void initViews() {
		ButterKnife.bind(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK && requestCode == REQUEST_WORK) {
			// Each accepted result replaces the previous choice and restarts the progress display.
			mSimpleWork = (SimpleWork) data.getSerializableExtra("work");
			setCurrentWorkUi(mSimpleWork);
		}
	}

	@OnClick(R.id.choice)
	public void choice() {
		OuerDispatcher.goWorkChoiceActivityForResult(this, REQUEST_WORK);
	}

	private void setCurrentWorkUi(SimpleWork simpleWork) {
		mLlRoot.setVisibility(View.VISIBLE);
		OuerApplication.mImageLoader.loadImage(mSdvImage, simpleWork.getWorkImage().getSmallUrl());
		mTvName.setText(simpleWork.getName());
		mNpbProgress.setProgress(0);
		mIvStatus.setVisibility(View.INVISIBLE);

		// Claiming a new run number stops an earlier run's callbacks from moving the bar. If the
		// user picks a second work while the first run is at 40, the first run's callbacks compare
		// run 1 with mProgressRun 2 and return.
		final int run = ++mProgressRun;
		AgnettyFuture future = OuerApplication.mOuerFuture.schedule(0, 200, 10, new OuerFutureListener(this) {
			@Override
			public void onComplete(AgnettyResult result) {
				super.onComplete(result);

				if (run != mProgressRun) {
					return;
				}

				// Each callback adds 10 to the bar's current value, so ten callbacks of the
				// current run take it from 0 to 100, and at that point the status icon is shown.
				int progress = mNpbProgress.getProgress();
				progress += 10;
				if (progress >= 100) {
					mIvStatus.setVisibility(View.VISIBLE);
				}
				mNpbProgress.setProgress(progress);
			}
		});

		attachDestroyFutures(future);
	}

	/**
	 * Validates the text first and then the work, so a blank text is reported even when no work
	 * has been chosen. Only with both present does it send the text, the work id and the group id.
	 */
	private void send() {
		final String content = mEdtContent.getText().toString().trim();
		if (UtilString.isBlank(content)) {
			UtilOuer.toast(this, R.string.share_work_hint);
			mEdtContent.requestFocus();
		} else {
			if (mSimpleWork == null) {
				UtilOuer.toast(this, R.string.share_work_add_tip);
			}else {
				AgnettyFuture future = OuerApplication.mOuerFuture.workShare(content, mSimpleWork.getId(), mGroup.getId(), new OuerFutureListener(ShareWorkActivity.this) {
					@Override
					public void onStart(AgnettyResult result) {
						super.onStart(result);

						setWaitingDialog(true);
					}

					@Override
					public void onComplete(AgnettyResult result) {
						super.onComplete(result);

						setWaitingDialog(false);
						OuerDispatcher.sendWorkShareBroadcast(ShareWorkActivity.this);
						UtilOuer.toast(ShareWorkActivity.this, R.string.share_work_success);
						ShareWorkActivity.this.finish();
					}

					@Override
					public void onException(AgnettyResult result) {
						super.onException(result);

						setWaitingDialog(false);
						UtilOuer.showExceptionToast(ShareWorkActivity.this, result, R.string.share_work_failure);
					}

					@Override
					public void onNetUnavaiable(AgnettyResult result) {
						super.onNetUnavaiable(result);

						// With no network the dialog is closed and the activity stays open.
						setWaitingDialog(false);
					}
				});
				attachDestroyFutures(future);
			}
		}
	}

}
