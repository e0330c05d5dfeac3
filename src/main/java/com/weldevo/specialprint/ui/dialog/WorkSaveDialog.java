/*
 * Names and saves the work held in the shared OuerDatas.mWork from a WorkMultiEditActivity. The
 * name field starts with the work's current name. Saving writes the trimmed name back into mWork
 * and then calls commitCutAreaImages with the make and close flags given at construction.
 * Cancelling also finishes the activity when mIsClose is set.
 */
package com.weldevo.specialprint.ui.dialog;

import android.os.Bundle;
import android.widget.EditText;

import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.base.BaseDialog;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.system.global.OuerDatas;
import com.weldevo.specialprint.ui.activity.WorkMultiEditActivity;
import com.weldevo.specialprint.utils.UtilOuer;

public class WorkSaveDialog extends BaseDialog {

	private EditText				mEdtName;
	private WorkMultiEditActivity	mActivity;
	private boolean					mIsMake;
	/**
	 * When true, the cancel button also finishes the activity. On save the flag is only forwarded
	 * to commitCutAreaImages.
	 */
	private boolean					mIsClose;
	
	public WorkSaveDialog(WorkMultiEditActivity activity, boolean make, boolean close) {
		super(activity);
		mActivity = activity;
		mIsMake = make;
		mIsClose = close;
	}
	
	public WorkSaveDialog(WorkMultiEditActivity activity, boolean make, boolean close, int theme) {
		super(activity, theme);
		mActivity = activity;
		mIsMake = make;
		mIsClose = close;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.work_edit_save_title);
		setDouble(R.string.common_cancel, R.string.common_save);
		setOnDoubleListener(new OnLeftListener() {
			@Override
			public void onLeft() {
				cancel();
				if(mIsClose){
					mActivity.finish();
				}
			}
		}, new OnRightListener() {
			@Override
			public void onRight() {
				save();
				cancel();
			}
		});
	}
	
	@Override
	protected void initLayout() {
		// Reuses the copy dialog's layout; the name field is found there through R.id.name.
		setContentView(R.layout.dialog_work_copy);
	}

	@Override
	protected void initViews() {
		mEdtName = (EditText) findViewById(R.id.name);
		mEdtName.setText(OuerDatas.mWork.getName());
		// The field reads from the shared mWork, so it shows whatever name the editor last stored
		// there.
		if (UtilString.isNotBlank(OuerDatas.mWork.getName())) {
			mEdtName.setSelection(OuerDatas.mWork.getName().length());
		}
	}
	
	private void save(){
		String name = mEdtName.getText().toString().trim();
		if(UtilString.isBlank(name)){
			UtilOuer.toast(mContext, R.string.works_copy_name_hint);
		}else{
			// The name is written into the shared work before the commit, so commitCutAreaImages
			// sees the new name. A blank entry leaves mWork unchanged and skips the commit. The
			// dialog still closes, and the activity is not finished even if mIsClose is set.
			OuerDatas.mWork.setName(name);
			mActivity.commitCutAreaImages(mIsMake, mIsClose);
		}
	}
}
