/*
 * Confirmation dialog for leaving or dismissing a group, with its wording chosen from the member's
 * role. Confirm closes it and calls groupDismiss on the GroupSettingActivity that opened it.
 */
package com.weldevo.specialprint.ui.dialog;

import com.torbeno.android.agm.lib.ui.base.BaseDialog;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.ui.activity.GroupSettingActivity;

public class GroupDismissDialog extends BaseDialog {

    public GroupDismissDialog(GroupSettingActivity context,  String role) {
        super(context);
        mActivity = context;
        mRole = role;
    }

    public GroupDismissDialog(GroupSettingActivity context, int theme,  String role) {
        super(context, theme);
        mActivity = context;
        mRole = role;
    }
    private GroupSettingActivity mActivity;
    /**
     * Compared with "OWNER" to choose the dismiss text over the leave text.
     */
    private String mRole;

    @Override
    protected void initLayout() {
    }

    @Override
    protected void initViews() {


        // "OWNER".equals accepts a null role, which falls to the leave text. Any other role
        // string, for example "MEMBER", also gets the leave text.
        if("OWNER".equals(mRole)) {
            setTitle(R.string.group_setting_dismiss);
            setMessage(R.string.group_setting_dismiss_tip);
        }else {
            setTitle(R.string.group_setting_exit);
            setMessage(R.string.group_setting_exit_tip);
        }
        setDouble(R.string.common_cancel, R.string.common_confirm);
        setOnDoubleListener(new OnLeftListener() {

            @Override
            public void onLeft() {
                GroupDismissDialog.this.cancel();
            }
        }, new OnRightListener() {

            @Override
            public void onRight() {
                // Both roles call the same groupDismiss, and only the text shown differs.
                GroupDismissDialog.this.cancel();
                mActivity.groupDismiss();
            }
        });
    }
}
