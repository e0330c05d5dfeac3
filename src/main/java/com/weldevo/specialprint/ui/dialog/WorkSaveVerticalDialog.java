/*
 * Names and saves the work held in the shared OuerDatas.mWork from a
 * WorkMultiVerticalEditActivity. The field is prefilled with the work's current name. Saving
 * stores the trimmed name in mWork and then calls the activity's commitCutAreaImages with the make
 * and close flags given at construction. Cancelling finishes the activity as well when mIsClose is
 * set.
 */
package com.weldevo.specialprint.ui.dialog;

import android.os.Bundle;
import android.widget.EditText;

import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.base.BaseDialog;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.system.global.OuerDatas;
import com.weldevo.specialprint.ui.activity.WorkMultiVerticalEditActivity;
import com.weldevo.specialprint.utils.UtilOuer;

public class WorkSaveVerticalDialog extends BaseDialog {

	private EditText				mEdtName;
	private WorkMultiVerticalEditActivity	mActivity;
	/**
	 * Forwarded unchanged to commitCutAreaImages and read nowhere else in this class.
	 */
	private boolean					mIsMake;
	private boolean					mIsClose;
	
	public WorkSaveVerticalDialog(WorkMultiVerticalEditActivity activity, boolean make, boolean close) {
		super(activity);
		mActivity = activity;
		mIsMake = make;
		mIsClose = close;
	}
	
	public WorkSaveVerticalDialog(WorkMultiVerticalEditActivity activity, boolean make, boolean close, int theme) {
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
				// Finishing only on cancel with mIsClose set means a plain cancel returns the user
				// to the editor.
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
		// Uses the copy dialog's layout; the name field is read from it through R.id.name.
		setContentView(R.layout.dialog_work_copy);
	}

	@Override
	protected void initViews() {
		mEdtName = (EditText) findViewById(R.id.name);
		mEdtName.setText(OuerDatas.mWork.getName());
		if (UtilString.isNotBlank(OuerDatas.mWork.getName())) {
			mEdtName.setSelection(OuerDatas.mWork.getName().length());
		}
	}
	
	private void save(){
		String name = mEdtName.getText().toString().trim();
		if(UtilString.isBlank(name)){
			UtilOuer.toast(mContext, R.string.works_copy_name_hint);
		}else{
			// Writing the name before the commit means commitCutAreaImages works with the renamed
			// work. A blank name skips both steps, yet onRight still cancels the dialog without
			// finishing the activity.
			OuerDatas.mWork.setName(name);
			mActivity.commitCutAreaImages(mIsMake, mIsClose);
		}
	}
}
