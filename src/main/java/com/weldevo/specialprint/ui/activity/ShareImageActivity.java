/*
 * Lets the user pick several images, upload them one after another and post them with a text to a
 * group. Images chosen through the list header's selector come back through onActivityResult, go
 * through an image-processing future and are added to mStateImages, skipping any path already in
 * the list. The publish menu item runs getToken, which checks the text and the list, fetches an
 * upload token and starts uploadImages. Each finished upload stores its image URL and starts the
 * next one, and after the last one send posts the share. A successful share is broadcast,
 * confirmed with a toast and the activity closes.
 */
package com.weldevo.specialprint.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilDevice;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.torbeno.android.agm.lib.base.utils.UtilLog;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.base.MenuTxt;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseTopActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.yongchun.library.view.ImageSelectorActivity;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Group;
import com.weldevo.specialprint.data.bean.base.StateImage;
import com.weldevo.specialprint.data.bean.base.TempImage;
import com.weldevo.specialprint.data.enums.EFileBelong;
import com.weldevo.specialprint.data.enums.EStateImage;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.constant.CstOuer;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.ui.adapter.ImageShareAdapter;
import com.weldevo.specialprint.utils.UtilOuer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareImageActivity extends BaseTopActivity {

	/**
	 * Shows the picked images below a header that holds the text box and the choose button; each
	 * row can be swiped left to reveal a delete button.
	 */
	@Bind(R.id.list)
	SwipeMenuListView mPtrView;

	private EditText mEdtContent;

	private ImageShareAdapter mAdapter;

	/**
	 * Picked images in display and upload order, each path at most once because new picks are
	 * compared by path before they are added. uploadImages fills in each entry's URL, and send
	 * passes the whole list to the share request.
	 */
	private List<StateImage> mStateImages;

	/**
	 * Target group read from the "group" intent extra in init; only its id is sent with the share.
	 */
	private Group mGroup;

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		mGroup = (Group) getIntent().getSerializableExtra("group");
		mStateImages = new ArrayList<StateImage>();
	}

	@Override
	protected void initSystemBar() {}

	@Override
	protected void initTop() {
		setTitle(R.string.share_image_title);
		setNavigation(R.drawable.common_ic_left_nav);

		MenuTxt send = new MenuTxt.MenuTxtBuilder(this).setTitle(R.string.common_publish).setListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Publishing starts with the token request; the share itself goes out only after
				// the upload chain has passed the last image.
				getToken();
				return false;
			}
		}).build();
		addMenu(send);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_share_image);
	}

	@Override
	protected void initViews() {
		ButterKnife.bind(this);

		LayoutInflater inflater = LayoutInflater.from(this);

		// Inflated with no parent and then added as a list header, so the text box and the choose
		// button scroll together with the image rows.
		View header = inflater.inflate(R.layout.layout_image_share_header, null);
		mEdtContent = (EditText) header.findViewById(R.id.content);
		header.findViewById(R.id.choice).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageSelectorActivity.start(ShareImageActivity.this, 20, ImageSelectorActivity.MODE_MULTIPLE, true, true, true, 1, null);
			}
		});
		mPtrView.addHeaderView(header);

		mPtrView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
				openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
				float density = UtilDevice.Device.getInstance(ShareImageActivity.this).getDensity();
				// The delete button's width scales with screen density: at a density of 2.0 it is
				// 180 pixels wide.
				int width = (int) (90 * density);
				openItem.setWidth(width);
				openItem.setTitle(getString(R.string.share_image_del));
				openItem.setTitleSize(16);
				openItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(openItem);
			}
		};
		mPtrView.setMenuCreator(creator);
		mPtrView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Removing the entry from mStateImages also takes it out of the upload chain and
				// the share request, since both read this list.
				mStateImages.remove(position);
				mAdapter.notifyDataSetChanged();
				return false;
			}
		});

		mAdapter = new ImageShareAdapter(this);
		mPtrView.setAdapter(mAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful result from the image selector is handled; any other result leaves the
		// list as it was.
		if (resultCode == RESULT_OK && requestCode == ImageSelectorActivity.REQUEST_IMAGE) {
			// 图片选择结果回调
			@SuppressWarnings("unchecked")
			ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
			UtilLog.d("images:" + images);

			// The selected paths go through imageProcess first, and the TempImage list it returns
			// as the result attachment supplies the paths that are added.
			AgnettyFuture imageProcessFuture = OuerApplication.mOuerFuture.imageProcess(images, new OuerFutureListener(this) {
				@Override
				public void onStart(AgnettyResult result) {
					super.onStart(result);

					setWaitingDialog(true);
					setWaitingDialogMessage(R.string.work_edit_importing);
				}

				@Override
				public void onComplete(AgnettyResult result) {
					super.onComplete(result);

					setWaitingDialog(false);
					@SuppressWarnings("unchecked")
					List<TempImage> saveImages = (List<TempImage>) result.getAttach();
					// When processing yields no images, nothing is added and the current list is
					// kept.
					if (UtilList.isEmpty(saveImages)) {
						return;
					}

					boolean isExist = false;
					StateImage stateImage = null;
					// Each processed path is compared with every entry in mStateImages, including
					// ones added earlier in this same loop. So with [a] present and [a, b, b]
					// returned, only one b is added.
					for (TempImage image : saveImages) {
						isExist = false;
						for (StateImage stateImage1 : mStateImages) {
							if (stateImage1.getPath().equals(image.getPath())) {
								isExist = true;
								break;
							}
						}
						if (!isExist) {
							stateImage = new StateImage();
							stateImage.setPath(image.getPath());
							// New entries start in the INIT state with no URL; uploadImages sets
							// the URL later.
							stateImage.setStatus(EStateImage.INIT);
							mStateImages.add(stateImage);
						}
					}

					// The adapter receives the list once, after the whole batch has been merged.
					mAdapter.setList(mStateImages);
				}

				@Override
				public void onException(AgnettyResult result) {
					super.onException(result);

					setWaitingDialog(false);
				}
			});

			attachDestroyFutures(imageProcessFuture);
		}
	}

	/**
	 * Posts the text, the image list with its uploaded URLs and the group id. It is reached only
	 * through uploadImages, once the upload chain has passed the end of the list.
	 */
	private void send() {
		// Empty-list guard; getToken already rejects an empty list before any upload starts.
		if (UtilList.isEmpty(mStateImages)) {
			UtilOuer.toast(ShareImageActivity.this, R.string.share_image_failure);
		} else {
			AgnettyFuture shareFuture = OuerApplication.mOuerFuture.imageShare(mEdtContent.getText().toString().trim(), mStateImages, mGroup.getId(), new OuerFutureListener(ShareImageActivity.this) {
				@Override
				public void onStart(AgnettyResult result) {
					super.onStart(result);

					setWaitingDialog(true);
				}

				@Override
				public void onComplete(AgnettyResult result) {
					super.onComplete(result);

					setWaitingDialog(false);
					OuerDispatcher.sendImageShareBroadcast(ShareImageActivity.this);
					UtilOuer.toast(ShareImageActivity.this, R.string.share_image_success);
					ShareImageActivity.this.finish();
				}

				@Override
				public void onException(AgnettyResult result) {
					super.onException(result);

					setWaitingDialog(false);
					UtilOuer.showExceptionToast(ShareImageActivity.this, result, R.string.share_image_failure);
				}

				@Override
				public void onNetUnavaiable(AgnettyResult result) {
					super.onNetUnavaiable(result);

					// With no network only the dialog is closed; no failure toast is shown here,
					// and the activity stays open.
					setWaitingDialog(false);
				}
			});

			attachDestroyFutures(shareFuture);
		}
	}

	/**
	 * Checks the input before any network work. A blank text shows a hint and focuses the text
	 * box, an empty list shows a different hint, and in both cases no token is requested.
	 * Non-blank text with at least one image fetches an upload token and starts the upload chain
	 * at index 0.
	 */
	public void getToken() {
		final String content = mEdtContent.getText().toString().trim();
		if (UtilString.isBlank(content)) {
			UtilOuer.toast(this, R.string.share_work_hint);
			mEdtContent.requestFocus();
			return;
		}
		if (UtilList.isEmpty(mStateImages)) {
			UtilOuer.toast(this, R.string.share_image_add_tip);
			return;
		}

		AgnettyFuture future = OuerApplication.mOuerFuture.getToken(EFileBelong.OTHER, new OuerFutureListener(ShareImageActivity.this) {
			@Override
			public void onStart(AgnettyResult result) {
				super.onStart(result);

				setWaitingDialog(true);
			}

			@Override
			public void onComplete(AgnettyResult result) {
				super.onComplete(result);

				// The waiting dialog opened in onStart stays up through all the uploads. It is
				// closed only by the share callbacks or by a failed token request or upload.
				String token = (String) result.getAttach();
				// The chain starts at the first image; this size is only the first bound, because
				// each later step reads the list size again.
				uploadImages(token, 0, mStateImages.size());
			}

			@Override
			public void onException(AgnettyResult result) {
				super.onException(result);

				UtilOuer.toast(ShareImageActivity.this, R.string.share_image_failure);
				setWaitingDialog(false);
			}

			@Override
			public void onNetUnavaiable(AgnettyResult result) {
				super.onNetUnavaiable(result);

				setWaitingDialog(false);
			}
		});
		attachDestroyFutures(future);
	}

	/**
	 * Uploads mStateImages one at a time. Each call puts the image at index with the shared token,
	 * and its completion callback calls this method again with index + 1. Once index reaches
	 * total, send posts the share. With three images the uploads run for indexes 0, 1 and 2, and
	 * the call with index 3 sends. A null response or an unreadable key ends the chain with a
	 * failure toast and closes the dialog.
	 */
	private void uploadImages(final String token, final int index, final int total) {
		UploadManager uploadManager = new UploadManager();
		if (index < total) {
			// Passes null for the key and for the options; the stored key is read from the
			// response JSON in the callback.
			uploadManager.put(mStateImages.get(index).getPath(), null, token, new UpCompletionHandler() {
				@Override
				public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
					UtilLog.d(s + ",\r\n " + responseInfo + ",\r\n " + jsonObject);

					// A null response body counts as a failed upload; the remaining images are not
					// uploaded and no share is sent.
					if (jsonObject == null) {
						setWaitingDialog(false);
						UtilOuer.toast(ShareImageActivity.this, R.string.share_image_failure);
						return;
					}
					try {
						// The image URL is IMAGE_SERVER plus the returned key. If the key cannot
						// be read, the chain stops and the share is not sent.
						String key = CstOuer.IMAGE_SERVER + jsonObject.getString("key");
						mStateImages.get(index).setUrl(key);
					} catch (JSONException e) {
						e.printStackTrace();
						setWaitingDialog(false);
						UtilOuer.toast(ShareImageActivity.this, R.string.share_image_failure);
						return;
					}
					// Only a successful step moves on, and the next call is bounded by the list's
					// current size.
					uploadImages(token, index + 1, mStateImages.size());
				}

			}, null);
		}else {
			send();
		}
	}
}
