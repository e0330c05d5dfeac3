/*
 * Confirmation dialog for signing out. Confirm closes it and starts the logout task on the shared
 * application future, then hands the returned future to the activity through attachDestroyFutures.
 */
package com.weldevo.specialprint.ui.dialog;

import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.ui.base.BaseActivity;
import com.torbeno.android.agm.lib.ui.base.BaseDialog;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.system.global.OuerApplication;

public class ExitDialog extends BaseDialog {

    public ExitDialog(BaseActivity context) {
        super(context);
        mActivity = context;
    }

    public ExitDialog(BaseActivity context, int theme) {
        super(context, theme);
        mActivity = context;
    }
    private BaseActivity mActivity;

    @Override
    protected void initLayout() {
    }

    @Override
    protected void initViews() {
        setTitle(R.string.setting_sign_out);
        setMessage(R.string.setting_exit_tips);
        setDouble(R.string.common_cancel, R.string.common_confirm);
        setOnDoubleListener(new OnLeftListener() {
            @Override
            public void onLeft() {
                ExitDialog.this.cancel();
            }
        }, new OnRightListener() {
            @Override
            public void onRight() {
                // The dialog closes before the logout task starts.
                ExitDialog.this.cancel();

                // A null listener is passed, so this dialog gets no callback when the task
                // finishes.
                AgnettyFuture future = OuerApplication.mOuerFuture.exitLogin(null);
                mActivity.attachDestroyFutures(future);
            }
        });
    }
}
