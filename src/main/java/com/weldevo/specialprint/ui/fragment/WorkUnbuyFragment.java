/*
 * Shows the user's unpaid works as a paged pull-to-refresh list of twenty per page, with
 * select-all, delete, buy and share actions. initViews fills the list from the work list cache
 * when it has entries and then requests page 0. getData is the only loader; pull-down, pull-up,
 * retry and the six broadcasts in onReceive all call it. The list view's tag holds a Boolean that
 * every request callback reads: false until the first load has something to show, which selects
 * the full-screen loading and retry views, and true afterwards, which selects the pull indicator.
 */
package com.weldevo.specialprint.ui.fragment;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;
import com.torbeno.android.agm.lib.ui.base.defaults.fragment.BaseFullFragment;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.PageResult;
import com.weldevo.specialprint.data.bean.base.SimpleWork;
import com.weldevo.specialprint.data.cache.DataCacheImpl;
import com.weldevo.specialprint.data.enums.EDirection;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.ui.adapter.WorkUnbuyListAdapter;
import com.weldevo.specialprint.ui.base.BaseSocialShareNavActivity;
import com.weldevo.specialprint.ui.dialog.ShareDialog;
import com.weldevo.specialprint.ui.dialog.WorkDeleteDialog;
import com.weldevo.specialprint.utils.UtilOuer;

import java.util.ArrayList;
import java.util.List;

/**
 * 未付款作品
 */
public class WorkUnbuyFragment extends BaseFullFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView> {
    @Bind(R.id.list) PullToRefreshListView mPtrView;
    @Bind(R.id.choice_all) TextView mTvAll;

    /**
     * Index of the last page shown. A refresh resets it to 0, and a load-more raises it by one
     * only when that page returned at least one work.
     */
    private int mPage = 0;
    private WorkUnbuyListAdapter mAdapter;
    /**
     * Work chosen in showShareDialog. The share branches of onClick read it, so it must be set
     * before any share button is clicked.
     */
    private SimpleWork mSimpleWork;

    @Override
    protected void initLayout() {
        setContentView(R.layout.fragment_work_unbuy);
    }

    @Override
    protected void initViews() {
        // Must run before any use of mPtrView or mTvAll, which are null until bound.
        ButterKnife.bind(this, getView());

        // All six actions matched in onReceive are registered here.
        registerAction("com.weldevo.specialprint.BROADCAST_ACTION.WORK_COPY_ACTION");
        registerAction("com.weldevo.specialprint.BROADCAST_ACTION.WORK_DELETE_ACTION");
        registerAction("com.weldevo.specialprint.BROADCAST_ACTION.WORK_CREATE_ACTION");
        registerAction("com.weldevo.specialprint.BROADCAST_ACTION.ORDER_CONFIRM_COMMIT_ACTION");
        registerAction("com.weldevo.specialprint.BROADCAST_ACTION.GROUP_WORK_DOWNLOAD_ACTION");
        registerAction("com.weldevo.specialprint.BROADCAST_ACTION.ORDER_STATUS_UPDATE_ACTION");

        mPtrView.setOnRefreshListener(this);
        // Pulling stays off until the cache or the first result shows how many works there are.
        mPtrView.setMode(PullToRefreshBase.Mode.DISABLED);

        mAdapter = new WorkUnbuyListAdapter(mActivity, this);
        mPtrView.setAdapter(mAdapter);

        List<SimpleWork> datas = null;
        // The cache key is String.valueOf(false), the same flag value that getData passes to
        // workList.
        PageResult<SimpleWork> pageResult = (PageResult<SimpleWork>) OuerApplication.mCacheFactory.getCache(
                DataCacheImpl.WorkListCache.class, String.valueOf(false)).getData();

        if (pageResult != null) {
            datas = pageResult.getList();
        }

        if (UtilList.isNotEmpty(datas)) { // have cache.
            // Tag true: cached works are on screen, so the request below refreshes them behind the
            // pull indicator instead of a full-screen loading view.
            mPtrView.setTag(true);

            // A cached list of fewer than 20 allows only pull-down. A full or longer cached list
            // also enables load-more.
            if (UtilList.getCount(datas) < 20) {
                mPtrView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                mPtrView.setMode(PullToRefreshBase.Mode.BOTH);
            }

            mAdapter.setList(datas);
        } else {
            // Tag false: nothing to show yet, so getData's callbacks use full-screen loading and,
            // on failure, the retry view, whose listener reloads page 0.
            mPtrView.setTag(false);
            setOnRetryListener(new BaseUIFragment.OnRetryListener() {
                @Override
                public void onRetry() {
                    getData(0, 1);
                }
            });
        }

        // Runs in both branches, so cached works are followed by a fresh request for page 0.
        getData(0, 1);
    }

    @Override
    protected void onReceive(Intent intent) {
        // Each matched action is handled the same way: hide the empty view and reload page 0 as a
        // refresh. Other actions are seen only by the base class.
        super.onReceive(intent);

        String action = intent.getAction();

        if ("com.weldevo.specialprint.BROADCAST_ACTION.WORK_COPY_ACTION".equals(action)) {
            setEmpty(false);
            getData(0, 1);
        } else if ("com.weldevo.specialprint.BROADCAST_ACTION.WORK_DELETE_ACTION".equals(action)) {
            setEmpty(false);
            getData(0, 1);
        } else if ("com.weldevo.specialprint.BROADCAST_ACTION.ORDER_CONFIRM_COMMIT_ACTION".equals(action)) {
            setEmpty(false);
            getData(0, 1);
        } else if ("com.weldevo.specialprint.BROADCAST_ACTION.WORK_CREATE_ACTION".equals(action)) {
            setEmpty(false);
            getData(0, 1);
        } else if ("com.weldevo.specialprint.BROADCAST_ACTION.GROUP_WORK_DOWNLOAD_ACTION".equals(action)) {
            setEmpty(false);
            getData(0, 1);
        } else if ("com.weldevo.specialprint.BROADCAST_ACTION.ORDER_STATUS_UPDATE_ACTION".equals(action)) {
            setEmpty(false);
            getData(0, 1);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        getData(0, 1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Asks for the page after the last one appended, for example page 1 when mPage is 0.
        // Direction 2 makes onComplete append instead of replace.
        getData(mPage + 1, 2);
    }

    @OnClick(R.id.delete)
    public void delete() {
        // Ids of the works selected in the adapter. With none selected only a toast is shown;
        // otherwise WorkDeleteDialog gets the ids and this fragment.
        ArrayList<String> ids = mAdapter.getSelectWork();

        if (UtilList.isEmpty(ids)) {
            UtilOuer.toast(mActivity, R.string.works_delete_list_empty);
        } else {
            WorkDeleteDialog dialog = new WorkDeleteDialog(mActivity, this, ids);
            dialog.show();
        }
    }

    @OnClick(R.id.buy)
    public void buy() {
        ArrayList<String> ids = mAdapter.getSelectWork();

        if (UtilList.isEmpty(ids)) {
            UtilOuer.toast(mActivity, R.string.works_buy_list_empty);
        } else {
            // The last argument to goOrderConfirmActivity is false when the adapter's
            // isAllNoTemplete check holds and true otherwise; the third is false in both calls.
            if (mAdapter.isAllNoTemplete()) {
                OuerDispatcher.goOrderConfirmActivity(mActivity, ids, false, false);
            } else {
                OuerDispatcher.goOrderConfirmActivity(mActivity, ids, false, true);
            }
        }
    }

    /**
     * Requests one page of 20 works with the false flag. page is the page index, and direction
     * decides in onComplete whether to replace or append. Callers pass 1 when reloading page 0 and
     * 2 for the next page.
     */
    private void getData(final int page, final int direction) {
        AgnettyFuture future = OuerApplication.mOuerFuture.workList(
                false, page, 20, new OuerFutureListener(mActivity) {
                    @Override
                    public void onStart(AgnettyResult result) {
                        // Only a load that starts with nothing on screen gets the full-screen
                        // loading view.
                        boolean flag = (Boolean) mPtrView.getTag();

                        if (!flag) {
                            setLoading(true);
                        }
                    }

                    @Override
                    public void onComplete(AgnettyResult result) {
                        super.onComplete(result);

                        boolean flag = (Boolean) mPtrView.getTag();

                        // The first completion sets the tag to true and removes the loading view;
                        // later completions stop the pull indicator instead.
                        if (!flag) {
                            mPtrView.setTag(true);
                            setLoading(false);
                        } else {
                            mPtrView.onRefreshComplete();
                        }

                        PageResult<SimpleWork> pageResult = (PageResult<SimpleWork>) result.getAttach();
                        List<SimpleWork> datas = pageResult.getList();

                        // A null list is treated as empty, so the counts below see 0.
                        if (datas == null) {
                            datas = new ArrayList<>();
                        }

                        // Refresh replaces the list. For example, 20 works enable both pulls, 7
                        // allow only pull-down, and 0 disable pulling, clear the adapter and show
                        // the empty view.
                        if (direction == EDirection.REFRESH) { // refresh.
                            mPage = 0;

                            if (UtilList.isEmpty(datas)) {
                                mPtrView.setMode(PullToRefreshBase.Mode.DISABLED);
                                mAdapter.clearAll();
                                setEmpty(true);
                                setEmptyAppearance(R.string.works_unbuy_empty, R.drawable.common_ic_empty);
                            } else {
                                if (UtilList.getCount(datas) < 20) {
                                    mPtrView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    mPtrView.setMode(PullToRefreshBase.Mode.BOTH);
                                }

                                mAdapter.setList(datas);
                            }
                        } else { // load more.
                            // Load-more appends. With mPage 0, a page of 12 raises mPage to 1 and
                            // leaves only pull-down, because fewer than 20 means no further page.
                            // A page of 20 raises mPage and keeps the current mode. An empty page
                            // leaves mPage at 0 and drops pull-up.
                            int count = UtilList.getCount(datas);

                            if (count != 0) {
                                mPage++;
                            }

                            if (count < 20) {
                                mPtrView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }

                            mAdapter.addList(datas);
                        }
                    }

                    @Override
                    public void onNetUnavaiable(AgnettyResult result) {
                        super.onNetUnavaiable(result);

                        // If nothing is shown yet the retry view appears; otherwise the list stays
                        // and only the pull indicator stops. onException below does the same.
                        boolean flag = (Boolean) mPtrView.getTag();

                        if (!flag) {
                            setRetry(true);
                        } else {
                            mPtrView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        super.onException(result);
                        boolean flag = (Boolean) mPtrView.getTag();

                        if (!flag) {
                            setRetry(true);
                        } else {
                            mPtrView.onRefreshComplete();
                        }
                    }
                }
        );
        attachDestroyFutures(future);
    }

    @Override
    public void onClick(View v) {
        // Maps the share dialog's button ids to social platforms, each sharing mSimpleWork; other
        // ids reach only the base class.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.share_id_qq: {
                shareWork(SHARE_MEDIA.QQ, mSimpleWork);
                break;
            }
            case R.id.share_id_qzone: {
                shareWork(SHARE_MEDIA.QZONE, mSimpleWork);
                break;
            }
            case R.id.share_id_wechat: {
                shareWork(SHARE_MEDIA.WEIXIN, mSimpleWork);
                break;
            }
            case R.id.share_id_circle: {
                shareWork(SHARE_MEDIA.WEIXIN_CIRCLE, mSimpleWork);
                break;
            }
            case R.id.share_id_sina: {
                shareWork(SHARE_MEDIA.SINA, mSimpleWork);
                break;
            }
        }
    }

    private void shareWork(SHARE_MEDIA platform, SimpleWork work) {
        // Uses the small image URL when the work has an image, otherwise null.
        String image = work.getWorkImage() != null ? work.getWorkImage().getSmallUrl() : null ;

        // The host activity must be a BaseSocialShareNavActivity. It gets the app name, the work's
        // name, its share URL and the image.
        BaseSocialShareNavActivity activity = (BaseSocialShareNavActivity) mActivity;
        activity.share(platform, getString(R.string.common_app_name), work.getName(),
                work.getShareUrl(), image);
    }

    public void showShareDialog(SimpleWork work) {
        mSimpleWork = work;
        ShareDialog dialog = new ShareDialog(mActivity, this);
        // The dialog is centred over the list and is given this fragment, whose onClick handles
        // the share ids.
        dialog.showAtLocation(mPtrView, Gravity.CENTER, 0, 0);
    }

    @OnClick(R.id.choice_all)
    public void setSelectAll() {
        boolean flag;

        // Toggles the selection: if the adapter is not all-selected, everything is selected,
        // otherwise everything is cleared. The icon is updated before the adapter state.
        if (!mAdapter.getSelectAll()) {
            flag = true;
        } else {
            flag = false;
        }

        setSelectUi(flag);
        mAdapter.setSelectAll(flag);
    }

    public void setSelectUi(boolean flag) {

        // true shows the pressed checkbox icon on the left of the select-all text; false shows the
        // normal one.
        if (flag) {
            mTvAll.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_cb_select_pressed2, 0, 0, 0);
        } else {
            mTvAll.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_cb_select_normal, 0, 0, 0);
        }
    }
}
