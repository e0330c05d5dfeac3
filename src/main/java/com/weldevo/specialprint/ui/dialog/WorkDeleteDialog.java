/*
 * Confirms and then deletes a list of works by id. No custom layout is set; the title, message and
 * buttons are all set in initViews. Confirming cancels the dialog first and then starts
 * worksDelete for the whole mIds list. The request's listener shows the fragment's waiting dialog
 * on start, clears it on completion, error or no network, and reports success or failure by toast.
 */
package com.weldevo.specialprint.ui.dialog;

import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.ui.base.BaseActivity;
import com.torbeno.android.agm.lib.ui.base.BaseDialog;
import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.utils.UtilOuer;

import java.util.List;

public class WorkDeleteDialog extends BaseDialog {

	/**
	 * Ids of the works to delete. The list is kept as passed and sent in one worksDelete call, not
	 * one call per id.
	 */
	private List<String>	mIds;
	private BaseUIFragment		mFragment;
	
	public WorkDeleteDialog(BaseActivity activity, BaseUIFragment fragment, List<String> ids) {
		super(activity);
		mFragment = fragment;
		mIds = ids;
	}
	
	public WorkDeleteDialog(BaseActivity activity, BaseUIFragment fragment, List<String> ids, int theme) {
		super(activity, theme);
		mFragment = fragment;
		mIds = ids;
	}

	@Override
	protected void initLayout() {
	}

	@Override
	protected void initViews() {
		setTitle(R.string.works_delete_title);
		setMessage(R.string.works_delete_msg);
		setDouble(R.string.common_cancel, R.string.common_confirm);
		setOnDoubleListener(new OnLeftListener() {
			@Override
			public void onLeft() {
				cancel();
			}
		}, new OnRightListener() {
			@Override
			public void onRight() {
				// The dialog is cancelled before the request starts, so the callbacks below work
				// only through mFragment and mContext, and the future is handed to the fragment.
				cancel();
				AgnettyFuture future	= OuerApplication.mOuerFuture.worksDelete(mIds, new OuerFutureListener(mContext) {
					@Override
					public void onStart(AgnettyResult result) {
						super.onStart(result);
						mFragment.setWaitingDialog(true);
					}

					@Override
					public void onComplete(AgnettyResult result) {
						super.onComplete(result);
						mFragment.setWaitingDialog(false);
						UtilOuer.toast(mContext, R.string.works_delete_success);
					}

					@Override
					public void onException(AgnettyResult result) {
						super.onException(result);
						mFragment.setWaitingDialog(false);
						// The failure toast is built from the result together with the
						// works_delete_failure string.
						UtilOuer.showExceptionToast(mContext, result, R.string.works_delete_failure);
					}

					@Override
					public void onNetUnavaiable(AgnettyResult result) {
						super.onNetUnavaiable(result);
						mFragment.setWaitingDialog(false);
					}
				});
				mFragment.attachDestroyFutures(future);
			}
		});
	}
}
