/*
 * Asks the user to confirm applying a set of temporary images in a WorkMultiVerticalEditActivity.
 * No layout is inflated; initViews sets only the message and the two buttons. The stored images,
 * temporaryId and mode are handed to the activity's fillImage exactly as given when the user
 * confirms. Cancel only closes the dialog.
 */
package com.weldevo.specialprint.ui.dialog;

import com.torbeno.android.agm.lib.ui.base.BaseDialog;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.TempImage;
import com.weldevo.specialprint.ui.activity.WorkMultiVerticalEditActivity;

import java.util.List;

public class WorkImageVerticalDialog extends BaseDialog {
	
	private WorkMultiVerticalEditActivity    mActivity;
	private String              temporaryId;
	/**
	 * Not interpreted here; it is stored only so it can be forwarded to fillImage.
	 */
	private int				    mode;
	private List<TempImage> images;
	
	public WorkImageVerticalDialog(WorkMultiVerticalEditActivity activity, List<TempImage> images,String temporaryId, int mode) {
		super(activity);
		mActivity = activity;
		this.images = images;
		this.temporaryId = temporaryId;
		this.mode = mode;
	}
	
	public WorkImageVerticalDialog(WorkMultiVerticalEditActivity activity,List<TempImage> images, String temporaryId, int mode, int theme) {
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
				// The dialog is cancelled first, so fillImage runs with the dialog already
				// dismissed.
				mActivity.fillImage(images,temporaryId,mode);
			}
		});
	}
}
