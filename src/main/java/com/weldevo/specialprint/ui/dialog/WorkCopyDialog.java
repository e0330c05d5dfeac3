/*
 * Lets the user copy a saved work under a new name. The field is prefilled with the given name. On
 * confirm, copy() trims the entry: a blank result only shows a hint, while a non-blank one starts
 * the workCopy request for mId through the application-wide OuerApplication.mOuerFuture. The
 * request's listener shows the fragment's waiting dialog while the call runs and reports success
 * or failure by toast. The future is handed to the fragment because this dialog is cancelled right
 * after the request starts.
 */
package com.weldevo.specialprint.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.base.BaseDialog;
import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.utils.UtilOuer;

public class WorkCopyDialog extends BaseDialog {
	
	private EditText			mEdtName;
	private BaseUIFragment		mFragment;
	/**
	 * Id of the work being copied. It is sent to workCopy as given and is not shown to the user.
	 */
	private String				mId;
	private String				mName;
	
	public WorkCopyDialog(Activity activity, BaseUIFragment fragment, String name, String id) {
		super(activity);
		mFragment = fragment;
		mId = id;
		mName = name;
	}

	public WorkCopyDialog(Activity activity, BaseUIFragment fragment, String name, String id, int theme) {
		super(activity, theme);
		mFragment = fragment;
		mId = id;
		mName = name;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.works_copy_title);
		setDouble(R.string.common_cancel, R.string.works_copy);
		setOnDoubleListener(new OnLeftListener() {
			@Override
			public void onLeft() {
				cancel();
			}
		}, new OnRightListener() {
			@Override
			public void onRight() {
				copy();
				cancel();
			}
		});
	}
	
	@Override
	protected void initLayout() {
		setContentView(R.layout.dialog_work_copy);
	}

	@Override
	protected void initViews() {
		mEdtName = (EditText) findViewById(R.id.name);
		mEdtName.setText(mName);
		if (UtilString.isNotBlank(mName)) {
			// Puts the cursor at the end of the prefilled name so that typing appends to it
			// instead of inserting before it.
			mEdtName.setSelection(mName.length());
		}
	}
	
	private void copy(){
		String name = mEdtName.getText().toString().trim();
		if(UtilString.isBlank(name)){
			UtilOuer.toast(mContext, R.string.works_copy_name_hint);
		}else{
			AgnettyFuture	future	= OuerApplication.mOuerFuture.workCopy(mId, name, new OuerFutureListener(mContext) {
				@Override
				public void onStart(AgnettyResult result) {
					super.onStart(result);
					// Each ending callback below (complete, exception, network unavailable) turns
					// the waiting dialog off again, so it does not stay up whichever way the
					// request ends.
					mFragment.setWaitingDialog(true);
				}

				@Override
				public void onComplete(AgnettyResult result) {
					super.onComplete(result);
					mFragment.setWaitingDialog(false);
					UtilOuer.toast(mContext, R.string.works_copy_success);
				}

				@Override
				public void onException(AgnettyResult result) {
					super.onException(result);
					mFragment.setWaitingDialog(false);
					// The failure toast is built from the result together with the
					// works_copy_failure string.
					UtilOuer.showExceptionToast(mContext, result, R.string.works_copy_failure);
				}

				@Override
				public void onNetUnavaiable(AgnettyResult result) {
					super.onNetUnavaiable(result);
					mFragment.setWaitingDialog(false);
				}
			});
			// onRight cancels the dialog as soon as copy() returns, so the fragment rather than
			// the dialog keeps hold of the running future.
			mFragment.attachDestroyFutures(future);
		}
	}
}
