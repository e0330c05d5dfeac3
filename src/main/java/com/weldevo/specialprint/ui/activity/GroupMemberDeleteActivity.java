/*
 * Lets a user pick group members to remove and sends the removal. initViews copies every non-owner
 * user of the group extra into the adapter's list with its check cleared. The confirm menu opens
 * the confirmation dialog only when something is checked. groupMemberDelete then reads the checked
 * ids from the adapter again and sends them with the group id; on success it broadcasts the same
 * ids and closes. mGroup and mAdapter are shared state: both the menu listener and
 * groupMemberDelete read them after initViews has run.
 */
package com.weldevo.specialprint.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.torbeno.android.agm.lib.ui.base.MenuTxt;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseTopActivity;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Group;
import com.weldevo.specialprint.data.bean.base.User;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.ui.adapter.GroupMemberAdapter;
import com.weldevo.specialprint.ui.dialog.GroupMemberDeleteDialog;
import com.weldevo.specialprint.utils.UtilOuer;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除群成员: lists the members of the "group" extra (the owner left out) with a check box each;
 * the confirm action asks through GroupMemberDeleteDialog, which calls groupMemberDelete.
 */
public class GroupMemberDeleteActivity extends BaseTopActivity {

    private PullToRefreshListView mPtrView;

    /**
     * Group read from the "group" extra. Its id keys the request and the broadcast, and its users
     * fill the list, so the launching intent must carry it.
     */
    private Group mGroup;
    /**
     * Holds which members are checked; getSelectUserIds is read both before the dialog opens and
     * again in groupMemberDelete.
     */
    private GroupMemberAdapter mAdapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        mGroup = (Group) getIntent().getSerializableExtra("group");
    }

    @Override
    protected void initSystemBar() {
    }

    @Override
    protected void initTop() {
        setTitle(R.string.group_member_delete_dialog_title);
        setNavigation(R.drawable.common_ic_left_nav);
        MenuTxt menu = new MenuTxt.MenuTxtBuilder(this)
                .setTitle(R.string.common_confirm)
                .setListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Nothing checked, nothing to ask.
                        if (UtilList.isNotEmpty(mAdapter.getSelectUserIds())) {
                            new GroupMemberDeleteDialog(GroupMemberDeleteActivity.this).show();
                        }
                        // Returning false leaves the click unconsumed, so the usual menu handling
                        // still runs after the dialog is shown.
                        return false;
                    }
                }).build();
        addMenu(menu);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.layout_common_pulltorefresh_list);
    }

    @Override
    protected void initViews() {
        mPtrView = (PullToRefreshListView) findViewById(R.id.list);
        mPtrView.setMode(PullToRefreshBase.Mode.DISABLED);
        mAdapter = new GroupMemberAdapter(this);
        mPtrView.setAdapter(mAdapter);

        // Example: users owner A, member B and member C give the rows B and C. The role test is an
        // exact, case-sensitive match on "OWNER", so a user with a null or any other role is
        // listed.
        List<User> members = new ArrayList<User>();
        if (UtilList.isNotEmpty(mGroup.getUsers())) {
            for (User user : mGroup.getUsers()) {
                if (!"OWNER".equals(user.getRole())) {
                    // Clears any check left on the User object so every row starts unchecked.
                    user.setSelect(false);
                    members.add(user);
                }
            }
        }
        mAdapter.setList(members);
    }

    /**
     * 删除选中的成员，由GroupMemberDeleteDialog确认后调用
     */
    public void groupMemberDelete() {
        // Read again here rather than passed in from the menu, so the checks as they are now are
        // what gets sent; this final list is also what the completion broadcast reports.
        final ArrayList<String> ids = mAdapter.getSelectUserIds();
        // Repeats the menu's check, so a direct call with nothing checked does nothing.
        if (UtilList.isEmpty(ids)) {
            return;
        }
        AgnettyFuture future = OuerApplication.mOuerFuture.groupMemberDelete(mGroup.getId(), ids,
                new OuerFutureListener(this) {
                    @Override
                    public void onStart(AgnettyResult result) {
                        super.onStart(result);
                        setWaitingDialog(true);
                    }

                    @Override
                    public void onComplete(AgnettyResult result) {
                        super.onComplete(result);
                        setWaitingDialog(false);
                        // Tells other screens which ids left which group, before this screen
                        // closes.
                        OuerDispatcher.sendGroupMemberDeleteBroadcast(GroupMemberDeleteActivity.this, mGroup.getId(), ids);
                        finish();
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        super.onException(result);
                        setWaitingDialog(false);
                        // The screen stays open with its checks intact, so the user can confirm
                        // again.
                        UtilOuer.showExceptionToast(GroupMemberDeleteActivity.this, result, R.string.group_member_delete_failure);
                    }

                    @Override
                    public void onNetUnavaiable(AgnettyResult result) {
                        super.onNetUnavaiable(result);
                        // Only the waiting dialog is cleared here; this override shows no message
                        // of its own.
                        setWaitingDialog(false);
                    }
                });
        attachDestroyFutures(future);
    }
}
