/*
 * Lets the signed-in user edit their profile, starting from the values held in
 * OuerApplication.mUser: avatar, nickname, signature, sex, email and birthday. initViews fills the
 * widgets and wires the avatar, sex and birthday rows to an image picker, a SexDialog and a
 * birthday screen. onActivityResult writes their answers back into the widgets, and a picked image
 * is shrunk into a local file whose path goes into mPath. The save menu calls save, which
 * validates the widgets and copies them into fields. If mPath is set, save uploads the image first
 * and then calls userModify with the returned URL; otherwise it calls userModify at once.
 */
package com.weldevo.specialprint.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.andexert.library.RippleView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.torbeno.android.agm.lib.base.utils.UtilStorage;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.base.MenuTxt;
import com.yongchun.library.view.ImageSelectorActivity;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Image;
import com.weldevo.specialprint.data.bean.req.UserModifyReq;
import com.weldevo.specialprint.data.enums.EFileBelong;
import com.weldevo.specialprint.data.enums.ESex;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.ui.base.BaseSelectImageActivity;
import com.weldevo.specialprint.ui.dialog.SexDialog;
import com.weldevo.specialprint.utils.UtilOuer;
import com.weldevo.specialprint.utils.UtilThumbnial;
import com.weldevo.specialprint.utils.UtilValidate;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class MyInfoActivity extends BaseSelectImageActivity {
	
	/**
	 * Only the birthday code is sent and checked within this class; the other three are just
	 * public constants.
	 */
	public static final int REQUESTCODE_NICK_MODIFY = 100;
	
	public static final int REQUESTCODE_SINGATURE_MODIFY = 101;
	
	public static final int REQUESTCODE_MAIL_MODIFY = 102;
	
	public static final int REQUESTCODE_BIRTHDAY_MODIFY = 103;
	
	@Bind(R.id.avatar) RippleView mRvAvatar;
	
	@Bind(R.id.nick) EditText mEdtNick;
	
	@Bind(R.id.singature) EditText mEdtSingature;
	
	@Bind(R.id.sex) RippleView mRvSex;
	
	@Bind(R.id.mail) EditText mEdtMail;
	
	@Bind(R.id.birthday) RippleView mRvBirthday;
	
	@Bind(R.id.image) SimpleDraweeView mSdvAvatar;
	
	@Bind(R.id.sex_txt) TextView mTvSex;
	
	@Bind(R.id.birthday_txt) TextView mTvBirthday;
	
	private SexDialog mSexDialog;
	
	/**
	 * Stays null until an image is picked; save uses a non-blank value to decide whether to upload
	 * before modifying, and userModify uses it to decide whether to open the waiting dialog.
	 */
	private String mPath;
	
	/**
	 * save fills these fields and userModify reads them, possibly after the asynchronous upload,
	 * so the request carries the values taken at the moment of saving.
	 */
	private String mNick;
	
	private int mSex;
	
	private String mSingature;
	
	private String mMail;
	
	private String mBirthday;
	
	private String mAvatarUrl;

	public MyInfoActivity() {
		super();
	}

	@Override
	protected void initSystemBar() {}

	@Override
	protected void initTop() {
		setTitle(R.string.my_info_title);
		setNavigation(R.drawable.common_ic_left_nav);
		MenuTxt menuTxt = new MenuTxt.MenuTxtBuilder(this).setTitle(R.string.common_save).setListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				save();
				return false;
			}
		}).build();
		addMenu(menuTxt);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_my_info);
	}

	@Override
	protected void initViews() {
		ButterKnife.bind(this);
		OuerApplication.mImageLoader.loadAvatar(mSdvAvatar, OuerApplication.mUser.getAvatarUrl());
		mRvAvatar.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
			@Override
			public void onComplete(RippleView rippleView) {
				// The picker's answer comes back to onActivityResult under
				// ImageSelectorActivity.REQUEST_IMAGE.
				ImageSelectorActivity.start(MyInfoActivity.this, 1, ImageSelectorActivity.MODE_SINGLE, true, true, true, 1, null);
			}
		});
		String nick = OuerApplication.mUser.getNickName();
		mEdtNick.setText(nick);
		// Moves the cursor to the end of the nickname; this is skipped when the nickname is blank.
		if (UtilString.isNotBlank(nick)) {
			mEdtNick.setSelection(nick.length());
		}
		mEdtSingature.setText(OuerApplication.mUser.getSignature());
		int sex = OuerApplication.mUser.getSex();
		if (sex == ESex.MALE) {
			mTvSex.setText(R.string.my_info_male);
		} else if (sex == ESex.FEMALE) {
			mTvSex.setText(R.string.my_info_female);
		} else {
			mTvSex.setText(R.string.my_info_sex_secrecy);
		}
		mRvSex.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
			@Override
			public void onComplete(RippleView rippleView) {
				// The dialog is built on the first tap and reused afterwards. Its buttons only
				// change the label text, which save later maps back to a sex value.
				if (mSexDialog == null) {
					mSexDialog = new SexDialog(MyInfoActivity.this, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.male:
								mTvSex.setText(R.string.my_info_male);
								break;
							case R.id.female:
								mTvSex.setText(R.string.my_info_female);
								break;
							case R.id.secrecy:
								mTvSex.setText(R.string.my_info_sex_secrecy);
								break;
							}
							mSexDialog.dismiss();
						}
					});
				}
				mSexDialog.showAtLocation(mTvSex, Gravity.CENTER, 0, 0);
			}
		});
		mEdtMail.setText(OuerApplication.mUser.getMail());
		mTvBirthday.setText(OuerApplication.mUser.getBirthday());
		mRvBirthday.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
			@Override
			public void onComplete(RippleView rippleView) {
				// Passes the birthday shown now, so the editor starts from it; the new value comes
				// back under REQUESTCODE_BIRTHDAY_MODIFY.
				OuerDispatcher.goBirthdayModifyActivityForResult(MyInfoActivity.this, mTvBirthday.getText().toString(), REQUESTCODE_BIRTHDAY_MODIFY);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled results are ignored and leave the widgets unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUESTCODE_BIRTHDAY_MODIFY) {
				String birthday = intent.getStringExtra("birthday");
				mTvBirthday.setText(birthday);
			} else if (requestCode == ImageSelectorActivity.REQUEST_IMAGE) {
				ArrayList<String> outputList = (ArrayList<String>) intent.getSerializableExtra("outputList");
				if (!UtilList.isEmpty(outputList)) {
					try {
						String path = outputList.get(0);
						File file = new File(path);
						// The target path is built from the picked file's name alone, so a
						// non-empty file already at that path is reused rather than encoded again.
						String filePath = UtilStorage.createFilePath(this, file.getName());
						file = new File(filePath);
						if (file.exists() && file.length() != 0) {
							mPath = filePath;
							OuerApplication.mImageLoader.loadAvatar(mSdvAvatar, "file://" + mPath);
							return;
						}
						// Shrinks the source with limits of 250 and 250*250 = 62500 and writes it
						// as a JPEG at quality 100. mPath is set only if compress reports success.
						Bitmap b = UtilThumbnial.createThumbnail(path, 250, 250 * 250);
						FileOutputStream out = new FileOutputStream(file);
						boolean result;
						try {
							result = b.compress(Bitmap.CompressFormat.JPEG, 100, out);
						} finally {
							// Closing in finally releases the stream even if compress throws.
							out.close();
						}
						if (result) {
							mPath = filePath;
							OuerApplication.mImageLoader.loadAvatar(mSdvAvatar, "file://" + mPath);
						}
						b.recycle();
					} catch (Exception e) {
						e.printStackTrace();
						mPath = outputList.get(0);
						OuerApplication.mImageLoader.loadAvatar(mSdvAvatar, "file://" + mPath);
					}
				}
			}
		}
	}
	
	@Override
	public void onPhotoCropped(Uri uri) {
		super.onPhotoCropped(uri);
	}
	
	/**
	 * Stops at the first invalid field, showing a toast and focusing that field. A blank nickname
	 * or blank email skips validation and is sent as blank.
	 */
	public void save() {
		mNick = mEdtNick.getText().toString().trim();
		if (UtilString.isNotBlank(mNick) && !UtilValidate.isNickName(mNick)) {
			UtilOuer.toast(this, R.string.my_info_nick_error);
			mEdtNick.requestFocus();
			mEdtNick.setSelection(mNick.length());
			return;
		}
		// Sex is recovered by comparing the label with the localized strings; any other text,
		// including the secrecy label, becomes SECRECY.
		mSex = ESex.SECRECY;
		if (mTvSex.getText().equals(getString(R.string.my_info_male))) {
			mSex = ESex.MALE;
		} else if (mTvSex.getText().equals(getString(R.string.my_info_female))) {
			mSex = ESex.FEMALE;
		}
		mSingature = mEdtSingature.getText().toString().trim();
		mMail = mEdtMail.getText().toString().trim();
		if (UtilString.isNotBlank(mMail) && !UtilValidate.isEmail(mMail)) {
			UtilOuer.toast(this, R.string.my_info_mail_error);
			mEdtMail.requestFocus();
			mEdtMail.setSelection(mEdtMail.length());
			return;
		}
		mBirthday = mTvBirthday.getText().toString();
		// Starts from the stored avatar URL, so userModify sends it unchanged when nothing is
		// uploaded or the upload returns no image.
		mAvatarUrl = OuerApplication.mUser.getAvatarUrl();
		if (UtilString.isNotBlank(mPath)) {
			uploadAvatar();
		} else {
			userModify();
		}
	}
	
	private void uploadAvatar() {
		List<String> filePaths = new ArrayList<String>();
		filePaths.add(mPath);
		AgnettyFuture future = OuerApplication.mOuerFuture.uploadImages(filePaths, EFileBelong.OTHER, new OuerFutureListener(this){
			@Override
			public void onStart(AgnettyResult result) {
				super.onStart(result);
				setWaitingDialog(true);
			}
			@Override
			public void onComplete(AgnettyResult result) {
				super.onComplete(result);
				List<Image> list = (List<Image>) result.getAttach();
				if (UtilList.isNotEmpty(list)) {
					// Only the first returned image's URL is used; an empty or null list keeps the
					// old URL.
					mAvatarUrl = list.get(0).getUrl();
				}
				// The waiting dialog is left open here and carries over into userModify. Its
				// onStart skips reopening the dialog because mPath is set, and its callbacks close
				// it.
				userModify();
			}
			@Override
			public void onException(AgnettyResult result) {
				super.onException(result);
				setWaitingDialog(false);
				UtilOuer.showExceptionToast(MyInfoActivity.this, result, R.string.my_info_save_failure);
			}
			@Override
			public void onNetUnavaiable(AgnettyResult result) {
				super.onNetUnavaiable(result);
				// Only closes the dialog; this override shows no toast of its own.
				setWaitingDialog(false);
			}
		});
		attachDestroyFutures(future);
	}
	
	private void userModify() {
		UserModifyReq req = new UserModifyReq();
		req.setNickName(mNick);
		req.setSingature(mSingature);
		req.setSex(mSex);
		req.setMail(mMail);
		req.setBirthday(mBirthday);
		req.setAvatarUrl(mAvatarUrl);
		AgnettyFuture future = OuerApplication.mOuerFuture.userModify(req, new OuerFutureListener(this){
			@Override
			public void onStart(AgnettyResult result) {
				super.onStart(result);
				// When an upload ran first, the dialog is already showing from the upload's
				// onStart.
				if (UtilString.isBlank(mPath)) {
					setWaitingDialog(true);
				}
			}
			@Override
			public void onComplete(AgnettyResult result) {
				super.onComplete(result);
				setWaitingDialog(false);
				UtilOuer.toast(mContext, R.string.my_info_save_success);
				// Success closes the screen; the new values are not copied into
				// OuerApplication.mUser here.
				finish();
			}
			@Override
			public void onException(AgnettyResult result) {
				super.onException(result);
				setWaitingDialog(false);
				UtilOuer.showExceptionToast(MyInfoActivity.this, result, R.string.my_info_save_failure);
			}
			@Override
			public void onNetUnavaiable(AgnettyResult result) {
				super.onNetUnavaiable(result);
				setWaitingDialog(false);
			}
		});
		attachDestroyFutures(future);
	}
	
}
