/*
 * Shows the current user's groups in a pull-to-refresh list that loads pages of 20. initViews
 * first fills the adapter from the cached group list for the current user id, then always requests
 * page 0 from the server. The Boolean tag on mPtrView records whether rows are already on screen,
 * and that decides between the fragment's full-screen loading or retry state and the list's own
 * refresh indicator. mPage tracks the last page appended, and after each response the list mode
 * (disabled, pull-down only, or both) is reset from how many rows came back. Broadcasts create or
 * join a group, or patch, remove or adjust groups already in the adapter.
 */
package com.weldevo.specialprint.ui.fragment;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;
import com.torbeno.android.agm.lib.ui.base.MenuImg;
import com.torbeno.android.agm.lib.ui.base.defaults.fragment.BaseTopFragment;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Group;
import com.weldevo.specialprint.data.bean.base.PageResult;
import com.weldevo.specialprint.data.cache.DataCacheImpl;
import com.weldevo.specialprint.data.enums.EDirection;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.ui.adapter.GroupListAdapter;
import com.weldevo.specialprint.ui.dialog.GroupListDialog;
import com.weldevo.specialprint.utils.UtilOuer;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own refresh listener: pull-down reloads page 0 and pull-up requests the page after
 * mPage.
 */
public class GroupFragment extends BaseTopFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Values carried in the "type" extra of the dialog broadcast. onReceive creates on
     * GROUP_CREATE, which is also the default when the extra is missing, and joins on any other
     * value.
     */
    public static final int GROUP_CREATE = 100;
    public static final int GROUP_JOIN = 101;

    @Bind(R.id.list)
    PullToRefreshListView mPtrView;

    /**
     * Replaced on every click of the add menu item, so onReceive dismisses only the most recently
     * shown dialog; null until the first click.
     */
    private GroupListDialog mDialog;

    private GroupListAdapter mAdapter;

    /**
     * Index of the last page merged into the adapter. A refresh resets it to 0, and load-more
     * raises it by one only when the requested page returned rows. Example: at 0, a pull-up asks
     * for page 1; 20 rows move it to 1, while 0 rows leave it at 0, so the same page is asked for
     * next time.
     */
    private int mPage = 0;

    @Override
    protected void initTop() {
        setTitle(R.string.group_list_title);

        // Each click on the add icon shows a new GroupListDialog; onReceive dismisses it when the
        // dialog-cancel broadcast arrives.
        MenuImg menuImg = new MenuImg.MenuImgBuilder(mActivity).setIcon(R.drawable.group_ic_add)
            .setListener(new MenuItem.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem arg0) {

                    mDialog = new GroupListDialog();
                    mDialog.show(getFragmentManager(), GroupListDialog.class.getName());
                    return false;
                }

            })
            .build();
        addMenu(menuImg);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.fragment_group);
    }

    @Override
    protected void initViews() {
        // Binding must happen before mPtrView is used below; the generated binder uses
        // findRequiredView, which fails if R.id.list is absent from the layout.
        ButterKnife.bind(this, getView());

        // onReceive compares the intent action against exactly these five strings.
        registerAction("com.weldevo.specialprint.BROADCAST_ACTION.GROUP_DIALOG_CANCLE_ACTION");
        registerAction("com.weldevo.specialprint.BROADCAST_ACTION.GROUP_NAME_MODIFY_ACTION");
        registerAction("com.weldevo.specialprint.BROADCAST_ACTION.GROUP_AVATAR_MODIFY_ACTION");
        registerAction("com.weldevo.specialprint.BROADCAST_ACTION.GROUP_DISMISS_ACTION");
        registerAction("com.weldevo.specialprint.BROADCAST_ACTION.GROUP_MEMBER_DELETE_ACTION");

        mPtrView.setOnRefreshListener(this);
        // Pulling stays off until cached or fetched rows show how much data exists.
        mPtrView.setMode(PullToRefreshBase.Mode.DISABLED);

        mAdapter = new GroupListAdapter(mActivity);
        mPtrView.setAdapter(mAdapter);

        // The cached first page for the current user id lets rows appear before the network
        // answers; a null cache entry or an empty list falls through to the loading path.
        List<Group> datas = null;
        PageResult<Group> result = (PageResult<Group>) OuerApplication.mCacheFactory.getCache(DataCacheImpl.GroupListCache.class,
            OuerApplication.mUser.getUserId()).getData();
        if (result != null) {
            datas = result.getList();
        }

        if (UtilList.isNotEmpty(datas)) {
            // A true tag means rows are on screen, so getData's callbacks use the list's refresh
            // indicator instead of the full-screen loading and retry views.
            mPtrView.setTag(true);

            // With fewer than 20 cached rows only pull-down is offered. A full page or more also
            // enables load-more.
            if (UtilList.getCount(datas) < 20) {
                mPtrView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                mPtrView.setMode(PullToRefreshBase.Mode.BOTH);
            }

            mAdapter.setList(datas);
        } else {
            // With nothing to show, a failed first load leaves the fragment in its retry state,
            // and retrying requests page 0 again as a refresh.
            mPtrView.setTag(false);

            setOnRetryListener(new BaseUIFragment.OnRetryListener() {

                @Override
                public void onRetry() {
                    getData(0, 1);
                }
            });
        }

        // The server is queried even when the cache filled the list, so cached rows are replaced
        // by the fresh first page.
        getData(0, 1);
    }

    @Override
    protected void onReceive(Intent intent) {
        super.onReceive(intent);
        String action = intent.getAction();
        // The "code" extra is passed to groupCreate as the name or to groupJoin as the code, and
        // the dialog is dismissed before either request starts.
        if ("com.weldevo.specialprint.BROADCAST_ACTION.GROUP_DIALOG_CANCLE_ACTION".equals(action)) {
            int type = intent.getIntExtra("type", GROUP_CREATE);
            String name = intent.getStringExtra("code");

            if (mDialog != null) {
                mDialog.dismiss();
            }

            if (type == GROUP_CREATE) {
                groupCreate(name);
            } else {
                groupJoin(name);
            }
        } else if ("com.weldevo.specialprint.BROADCAST_ACTION.GROUP_NAME_MODIFY_ACTION".equals(action)) {
            Group group = (Group) intent.getSerializableExtra("group");

            // Name and avatar updates edit the matching Group object in the adapter's data in
            // place and stop at the first id match; if no row matches, nothing is redrawn.
            List<Group> groups = mAdapter.getData();
            if (UtilList.isNotEmpty(groups)) {
                for (Group gp : groups) {
                    if (gp.getId().equals(group.getId())) {
                        gp.setName(group.getName());

                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } else if ("com.weldevo.specialprint.BROADCAST_ACTION.GROUP_AVATAR_MODIFY_ACTION".equals(action)) {
            Group group = (Group) intent.getSerializableExtra("group");

            List<Group> groups = mAdapter.getData();
            if (UtilList.isNotEmpty(groups)) {
                for (Group gp : groups) {
                    if (gp.getId().equals(group.getId())) {
                        gp.setAvatarUrl(group.getAvatarUrl());

                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } else if ("com.weldevo.specialprint.BROADCAST_ACTION.GROUP_DISMISS_ACTION".equals(action)) {
            Group group = (Group) intent.getSerializableExtra("group");

            List<Group> groups = mAdapter.getData();
            if (UtilList.isNotEmpty(groups)) {
                Group removeG = null;
                for (Group g : groups) {
                    if (g.getId().equals(group.getId())) {
                        removeG = g;
                        break;
                    }
                }

                // A group is removed only if one with the same id is in the adapter. If that
                // leaves the adapter empty, pulling is disabled and the empty view is shown, the
                // same state an empty refresh produces.
                if (removeG != null) {
                    groups.remove(removeG);

                    if (mAdapter.getCount() == 0) {
                        mPtrView.setMode(PullToRefreshBase.Mode.DISABLED);
                        setEmpty(true);
                        setEmptyAppearance(R.string.group_list_empty, R.drawable.common_ic_empty);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else if ("com.weldevo.specialprint.BROADCAST_ACTION.GROUP_MEMBER_DELETE_ACTION".equals(action)) {
            String id = intent.getStringExtra("id");
            ArrayList<String> ids = intent.getStringArrayListExtra("ids");

            List<Group> groups = mAdapter.getData();

            // Every group with the given id loses one member per entry in "ids", and the adapter
            // is redrawn even if no group matched. Example: memberCnt 8 with 3 ids becomes 5.
            for (Group b : groups) {
                if (b.getId().equals(id)) {
                    b.setMemberCnt(b.getMemberCnt() - ids.size());
                }
            }

            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
        getData(0, 1);
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
        // Asks for the page after the last one merged; mPage itself changes only once the response
        // arrives.
        getData(mPage + 1, 2);
    }

    /**
     * Requests one page of 20 groups. Callers pass 1 for the first load, pull-down and after
     * create or join, and 2 for load-more; only a value equal to EDirection.REFRESH replaces the
     * list, and every other value appends. The future is passed to attachDestroyFutures once the
     * request is set up.
     */
    private void getData(final int page, final int direction) {
        AgnettyFuture future = OuerApplication.mOuerFuture.groupList(page, 20, new OuerFutureListener(mActivity) {

            @Override
            public void onStart(AgnettyResult result) {
                // initViews sets the tag to a Boolean before any request starts, so this unboxing
                // cast has a value.
                boolean isInited = (Boolean) mPtrView.getTag();
                if (!isInited) {
                    setLoading(true);
                }
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);

                // The first completed load flips the tag to true and removes the loading view;
                // later loads only end the pull indicator.
                boolean isInited = (Boolean) mPtrView.getTag();
                if (!isInited) {
                    mPtrView.setTag(true);
                    setLoading(false);
                } else {
                    mPtrView.onRefreshComplete();
                }

                // A null attachment leaves the rows and the mode unchanged; only the indicator
                // handling above has run.
                PageResult<Group> pageResult = (PageResult<Group>) result.getAttach();
                if (pageResult != null) {
                    List<Group> datas = pageResult.getList();

                    if (direction == EDirection.REFRESH) {
                        mPage = 0;
                        if (UtilList.isEmpty(datas)) {
                            mPtrView.setMode(PullToRefreshBase.Mode.DISABLED);
                            mAdapter.clearAll();
                            setEmpty(true);
                            setEmptyAppearance(R.string.group_list_empty, R.drawable.common_ic_empty);
                        } else {
                            // Fewer than 20 rows means there is no next page, so only pull-down
                            // stays on; a full page also enables pull-up. Example: 20 rows gives
                            // BOTH, 13 gives PULL_FROM_START.
                            if (UtilList.getCount(datas) < 20) {
                                mPtrView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                mPtrView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            setEmpty(false);
                            mAdapter.setList(datas);
                        }
                    } else {
                        int count = UtilList.getCount(datas);
                        if (count != 0) {
                            mPage += 1;
                        }
                        // A short page ends load-more by switching to pull-down only, while a full
                        // page keeps the current mode so another pull-up is possible; whatever
                        // came back is appended either way.
                        if (count < 20) {
                            mPtrView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }

                        mAdapter.addList(datas);
                    }
                }
            }

            @Override
            public void onNetUnavaiable(AgnettyResult result) {
                super.onNetUnavaiable(result);
                // Before any rows are shown, a network or server failure switches to the retry
                // view; afterwards the existing rows stay and only the pull indicator is stopped.
                // onException below follows the same rule.
                boolean isInited = (Boolean) mPtrView.getTag();
                if (!isInited) {
                    setRetry(true);
                } else {
                    mPtrView.onRefreshComplete();
                }
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                boolean isInited = (Boolean) mPtrView.getTag();
                if (!isInited) {
                    setRetry(true);
                } else {
                    mPtrView.onRefreshComplete();
                }
            }

        });
        attachDestroyFutures(future);
    }

    /**
     * Creates a group with the given name while a waiting dialog is shown. On success it opens the
     * feed screen for the returned group and reloads page 0 of this list; on failure it shows a
     * create-failure toast.
     */
    private void groupCreate(final String name) {
        AgnettyFuture future = OuerApplication.mOuerFuture.groupCreate(name, new OuerFutureListener(mActivity) {
            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);
                setWaitingDialog(true);
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                setWaitingDialog(false);

                Group group = (Group) result.getAttach();
                OuerDispatcher.goGroupFeedActivity(mActivity, group);
                GroupFragment.this.getData(0, 1);
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                setWaitingDialog(false);

                UtilOuer.showExceptionToast(mActivity, result, R.string.group_new_group_failure);
            }

            @Override
            public void onNetUnavaiable(AgnettyResult result) {
                super.onNetUnavaiable(result);
                setWaitingDialog(false);
            }
        });
        attachDestroyFutures(future);
    }

    /**
     * Same flow as groupCreate, but joins by code and adds a success toast that includes the
     * joined group's name.
     */
    private void groupJoin(final String code) {
        AgnettyFuture future = OuerApplication.mOuerFuture.groupJoin(code, new OuerFutureListener(mActivity) {

            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);
                setWaitingDialog(true);
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                setWaitingDialog(false);

                Group group = (Group) result.getAttach();
                UtilOuer.toast(mActivity, GroupFragment.this.getString(R.string.group_join_group_sucess, group.getName()));
                OuerDispatcher.goGroupFeedActivity(mActivity, group);
                GroupFragment.this.getData(0, 1);
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                setWaitingDialog(false);

                UtilOuer.showExceptionToast(mActivity, result, R.string.group_join_group_failure);
            }

            @Override
            public void onNetUnavaiable(AgnettyResult result) {
                super.onNetUnavaiable(result);
                setWaitingDialog(false);
            }
        });
        attachDestroyFutures(future);
    }

}
