/*
 * Confirmation dialog for the multi-vertical edit screen. Cancel only closes the dialog. Confirm
 * opens the work edit screen for the same work id, finishes the calling activity and then closes
 * the dialog.
 */
package com.weldevo.specialprint.ui.dialog;

import android.os.Bundle;

import com.torbeno.android.agm.lib.ui.base.BaseDialog;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.ui.activity.WorkMultiVerticalEditActivity;

public class WorkUnlockVerticalDialog extends BaseDialog {

    /**
     * Kept as the concrete activity type so that confirm can finish it. mContext is used to start
     * the next screen.
     */
    private WorkMultiVerticalEditActivity mActivity;

    private String mWorkId;

    public WorkUnlockVerticalDialog(WorkMultiVerticalEditActivity context, String workId) {
        super(context);
        mActivity = context;
        mWorkId = workId;
    }

    public WorkUnlockVerticalDialog(WorkMultiVerticalEditActivity context, String workId, int theme) {
        super(context, theme);
        mActivity = context;
        mWorkId = workId;
    }

    /**
     * Left empty because the dialog's content is set in onCreate through setTitle, setMessage and
     * setDouble.
     */
    @Override
    protected void initLayout() {

    }

    @Override
    protected void initViews() {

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

                // The new screen is started before the current activity is finished and before the
                // dialog is cancelled. The numeric and boolean arguments are passed exactly as
                // given.
                OuerDispatcher.goWorkEditActivity(mContext, mWorkId,
                        0.5F, true);

                mActivity.finish();

                cancel();
            }
        });
    }
}
