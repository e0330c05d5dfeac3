/*
 * Asks the user to confirm applying a set of temporary images in a WorkMultiEditActivity. No
 * layout is set; initViews sets only the message and the two buttons. The images, temporaryId and
 * mode given at construction are passed to the activity's fillImage unchanged on confirm. Cancel
 * only closes the dialog.
 */
package com.weldevo.specialprint.ui.dialog;

import com.torbeno.android.agm.lib.ui.base.BaseDialog;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.TempImage;
import com.weldevo.specialprint.ui.activity.WorkMultiEditActivity;

import java.util.List;

public class WorkImageDialog extends BaseDialog {
	
	private WorkMultiEditActivity    mActivity;
	private String              temporaryId;
	/**
	 * Never read here; it is stored only so it can be passed on to fillImage.
	 */
	private int				    mode;
	private List<TempImage> images;
	
	public WorkImageDialog(WorkMultiEditActivity activity, List<TempImage> images,String temporaryId, int mode) {
		super(activity);
		mActivity = activity;
		this.images = images;
		this.temporaryId = temporaryId;
		this.mode = mode;
	}
	
	public WorkImageDialog(WorkMultiEditActivity activity,List<TempImage> images, String temporaryId, int mode, int theme) {
		super(activity, theme);
		mActivity = activity;
		this.images = images;
		this.temporaryId = temporaryId;
		this.mode = mode;
	}

	@Override
	protected void initLayout() {
	}

	@Override
	protected void initViews() {
		setMessage(R.string.work_edit_image_confirm);
		setDouble(R.string.common_cancel, R.string.common_confirm);
		setOnDoubleListener(new OnLeftListener() {
			@Override
			public void onLeft() {
				cancel();
			}
		}, new OnRightListener() {
			@Override
			public void onRight() {
				cancel();
				// The dialog is cancelled before fillImage runs, so the activity does its work
				// with the dialog already dismissed.
				mActivity.fillImage(images,temporaryId,mode);
			}
		});
	}
}
