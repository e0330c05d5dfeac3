/*
 * Asks the user to confirm unlocking the work mWorkId and, on confirm, reopens it through
 * OuerDispatcher.goWorkEditActivity. No layout is set, so the title, message and buttons come from
 * the calls in onCreate. Cancel only closes the dialog.
 */
package com.weldevo.specialprint.ui.dialog;

import android.os.Bundle;

import com.torbeno.android.agm.lib.ui.base.BaseDialog;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.ui.activity.WorkMultiEditActivity;

public class WorkUnlockDialog extends BaseDialog {

	private WorkMultiEditActivity	mActivity;
	private String				mWorkId;
	
	public WorkUnlockDialog(WorkMultiEditActivity activity, String workId) {
		super(activity);
		mActivity = activity;
		mWorkId = workId;
	}
	
	public WorkUnlockDialog(WorkMultiEditActivity activity, String workId, int theme) {
		super(activity, theme);
		mActivity = activity;
		mWorkId = workId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.work_edit_unlock_title);
		setMessage(R.string.work_edit_unlock);
		setDouble(R.string.common_cancel, R.string.common_confirm);
		setOnDoubleListener(new OnLeftListener() {
			@Override
			public void onLeft() {
				cancel();
			}
		}, new OnRightListener() {
			@Override
			public void onRight() {
				// The new editor is started first, then the current WorkMultiEditActivity is
				// finished, and only then is the dialog cancelled. The 2.0F and true arguments are
				// fixed here and do not depend on the work.
				OuerDispatcher.goWorkEditActivity(mContext, mWorkId, 2.0F, true);
				mActivity.finish();
				cancel();
			}
		});
	}
	
	@Override
	protected void initLayout() {
	}

	@Override
	protected void initViews() {
	}
}
