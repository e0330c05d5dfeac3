/*
 * Confirmation dialog for removing group members. Confirm closes it and calls groupMemberDelete on
 * the GroupMemberDeleteActivity that opened it, while cancel only closes it.
 */
package com.weldevo.specialprint.ui.dialog;

import com.torbeno.android.agm.lib.ui.base.BaseDialog;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.ui.activity.GroupMemberDeleteActivity;

public class GroupMemberDeleteDialog extends BaseDialog {

    public GroupMemberDeleteDialog(GroupMemberDeleteActivity context) {
        super(context);
        mActivity = context;
    }

    public GroupMemberDeleteDialog(GroupMemberDeleteActivity context, int theme) {
        super(context, theme);
        mActivity = context;
    }
    private GroupMemberDeleteActivity mActivity;

    @Override
    protected void initLayout() {
    }

    @Override
    protected void initViews() {
        setTitle(R.string.group_member_delete_dialog_title);
        setMessage(R.string.group_member_delete_dialog_tip);
        setDouble(R.string.common_cancel, R.string.common_confirm);
        setOnDoubleListener(new OnLeftListener() {

            @Override
            public void onLeft() {
                GroupMemberDeleteDialog.this.cancel();
            }
        }, new OnRightListener() {

            @Override
            public void onRight() {
                GroupMemberDeleteDialog.this.cancel();
                // No argument is passed, because the dialog holds no member data; what gets
                // deleted is decided by the activity.
                mActivity.groupMemberDelete();
            }
        });
    }
}
