/*
 * Confirmation dialog for clearing the cache. The confirm button closes it and starts a
 * cache-clearing task on the shared application future, and a toast follows once the task
 * completes. The returned future is handed to the activity through attachDestroyFutures.
 */
package com.weldevo.specialprint.ui.dialog;

import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.ui.base.BaseActivity;
import com.torbeno.android.agm.lib.ui.base.BaseDialog;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.utils.UtilOuer;

public class ClearCacheDialog extends BaseDialog {

    public ClearCacheDialog(BaseActivity context) {
        super(context);
        mActivity = context;
    }

    public ClearCacheDialog(BaseActivity context, int theme) {
        super(context, theme);
        mActivity = context;
    }
    /**
     * Typed as BaseActivity because attachDestroyFutures is called on it.
     */
    private BaseActivity mActivity;

    @Override
    protected void initLayout() {
    }

    @Override
    protected void initViews() {
        setTitle(R.string.setting_other_clear);
        setMessage(R.string.setting_other_clear_tips);
        setDouble(R.string.common_cancel, R.string.common_confirm);
        setOnDoubleListener(new OnLeftListener() {

            @Override
            public void onLeft() {
                ClearCacheDialog.this.cancel();
            }
        }, new OnRightListener() {

            @Override
            public void onRight() {
                // The dialog closes before the task starts, so completion is reported only by the
                // toast.
                ClearCacheDialog.this.cancel();

                AgnettyFuture future = OuerApplication.mOuerFuture.clearCache(new OuerFutureListener(mActivity){

                    @Override
                    public void onComplete(AgnettyResult result) {
                        super.onComplete(result);

                        // Shown only from onComplete, and this listener shows no toast for any
                        // other outcome.
                        UtilOuer.toast(mActivity, R.string.setting_other_clear_suceess);
                    }
                });
                mActivity.attachDestroyFutures(future);
            }
        });
    }
}
