/*
 * Confirmation dialog for deleting one group feed. Confirm closes it and passes the feed given at
 * construction to groupFeedDelete on the GroupFeedActivity that opened it.
 */
package com.weldevo.specialprint.ui.dialog;

import com.torbeno.android.agm.lib.ui.base.BaseDialog;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.GroupFeed;
import com.weldevo.specialprint.ui.activity.GroupFeedActivity;

public class GroupFeedDeleteDialog extends BaseDialog {

    public GroupFeedDeleteDialog(GroupFeedActivity context, GroupFeed feed) {
        super(context);
        mActivity = context;
        mGroupFeed = feed;
    }

    public GroupFeedDeleteDialog(GroupFeedActivity context, int theme, GroupFeed feed) {
        super(context, theme);
        mActivity = context;
        mGroupFeed = feed;
    }
    private GroupFeedActivity mActivity;
    /**
     * Set at construction, so each dialog is bound to this one feed.
     */
    private GroupFeed mGroupFeed;

    @Override
    protected void initLayout() {
    }

    @Override
    protected void initViews() {
        setTitle(R.string.group_feed_delete_dialog_title);
        setMessage(R.string.group_feed_delete_tip);
        setDouble(R.string.common_cancel, R.string.common_confirm);
        setOnDoubleListener(new OnLeftListener() {

            @Override
            public void onLeft() {
                GroupFeedDeleteDialog.this.cancel();
            }
        }, new OnRightListener() {

            @Override
            public void onRight() {
                // The dialog closes before the activity carries out the deletion.
                GroupFeedDeleteDialog.this.cancel();
                mActivity.groupFeedDelete(mGroupFeed);
            }
        });
    }
}
