/*
 * Lists the user's works in a pull-to-refresh list, 20 per page, first from the work-list cache
 * and then from the network through the application's future. The boolean tag on the list view
 * records whether content is already showing: while it is false, loads use the full-screen loading
 * and retry states, and once it is true they only end the pull indicator. The adapter keeps the
 * selection that delete, buy and select-all act on. Any of four registered broadcasts reloads from
 * page 0. showShareDialog stores the chosen work, which onClick later shares.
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
import com.weldevo.specialprint.ui.adapter.WorkBuyListAdapter;
import com.weldevo.specialprint.ui.base.BaseSocialShareNavActivity;
import com.weldevo.specialprint.ui.dialog.ShareDialog;
import com.weldevo.specialprint.ui.dialog.WorkDeleteDialog;
import com.weldevo.specialprint.utils.UtilOuer;

import java.util.ArrayList;
import java.util.List;

/**
 * OnRefreshListener2 gives separate callbacks for pull-down (reload) and pull-up (next page).
 */
public class WorkBuyFragment extends BaseFullFragment implements PullToRefreshBase.OnRefreshListener2<ListView>{

    @Bind(R.id.list)
    PullToRefreshListView mPtrView;
    @Bind(R.id.choice_all)
    TextView mTvAll;

    private WorkBuyListAdapter mAdapter;
    /**
     * Set only by showShareDialog and read by onClick, so it is null until a share dialog has been
     * opened.
     */
    private SimpleWork mSimpleWork;
    /**
     * Index of the last page loaded. A reload resets it to 0, and an append raises it only when
     * the new page holds items.
     */
    private int mPage = 0;

    @Override
    protected void initLayout() {
        setContentView(R.layout.fragment_work_buy);
    }

    @Override
    protected void initViews() {

        // Binding needs the inflated view, so it runs here after setContentView has been called in
        // initLayout.
        ButterKnife.bind(this,getView());
        // Each of these four actions is handled in onReceive by a fresh reload.
        registerAction("com.weldevo.specialprint.BROADCAST_ACTION.WORK_DELETE_ACTION");
        registerAction("com.weldevo.specialprint.BROADCAST_ACTION.WORK_CREATE_ACTION");
        registerAction("com.weldevo.specialprint.BROADCAST_ACTION.ORDER_CONFIRM_COMMIT_ACTION");
        registerAction("com.weldevo.specialprint.BROADCAST_ACTION.ORDER_STATUS_UPDATE_ACTION");

        mPtrView.setOnRefreshListener(this);
        // No pull gesture is allowed until the cache or the first load decides which directions
        // make sense.
        mPtrView.setMode(PullToRefreshBase.Mode.DISABLED);
        mAdapter = new WorkBuyListAdapter(mActivity,this);
        mPtrView.setAdapter(mAdapter);

        // The cache is read with the key String.valueOf(true), the string "true", so the list can
        // show before the network answers.
        PageResult<SimpleWork> pageResult = (PageResult<SimpleWork>) OuerApplication.mCacheFactory.getCache(DataCacheImpl.WorkListCache.class,String.valueOf(true)).getData();
        List<SimpleWork> works = null;
        if(pageResult != null){
            works = pageResult.getList();
        }

        if(UtilList.isNotEmpty(works)){
            // A tag of true means content is visible, so the first load only ends the refresh
            // indicator and does not cover the list with a loading view.
            mPtrView.setTag(true);
            // A cached list of fewer than 20 items allows only pull-down. For example, 20 cached
            // items enable pull-up.
            if(UtilList.getCount(works) < 20){
                mPtrView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }else{
                mPtrView.setMode(PullToRefreshBase.Mode.BOTH);
            }
            mAdapter.setList(works);
        }else{
            mPtrView.setTag(false);
            // The retry hook is set only when nothing was cached, because only then can the
            // full-screen retry state appear.
            setOnRetryListener(new BaseUIFragment.OnRetryListener() {
                @Override
                public void onRetry() {
                    getData(0,1);
                }
            });
        }
        // A fresh first page is fetched even when cached works are showing, and the cached list is
        // replaced when it arrives.
        getData(0,1);
    }

    @Override
    protected void onReceive(Intent intent) {
        super.onReceive(intent);

        String action = intent.getAction();
        if("com.weldevo.specialprint.BROADCAST_ACTION.WORK_DELETE_ACTION".equals(action)){
            // The empty view is hidden before reloading, so a list that comes back non-empty is
            // not left behind it.
            setEmpty(false);
            getData(0,1);
        }
        else if("com.weldevo.specialprint.BROADCAST_ACTION.ORDER_CONFIRM_COMMIT_ACTION".equals(action)){
            setEmpty(false);
            getData(0,1);
        }
        else if("com.weldevo.specialprint.BROADCAST_ACTION.WORK_CREATE_ACTION".equals(action)){
            setEmpty(false);
            getData(0,1);
        }
        else if("com.weldevo.specialprint.BROADCAST_ACTION.ORDER_STATUS_UPDATE_ACTION".equals(action)){
            setEmpty(false);
            getData(0,1);
        }

    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        getData(0,1);

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        // This asks for the page after mPage. mPage itself changes only in onComplete, so a failed
        // pull-up requests the same page again.
        getData(mPage + 1,2);
    }
    @OnClick(R.id.delete)
    public void delete(){
        // These are the ids of the works checked in the adapter. With none checked, a toast is
        // shown and no dialog opens.
        ArrayList<String> workIds = mAdapter.getSelectWork();
        if(UtilList.isEmpty(workIds)){
            UtilOuer.toast(mActivity,R.string.works_delete_list_empty);
        }else{
            WorkDeleteDialog workDeleteDialog = new WorkDeleteDialog(mActivity,this,workIds);
            workDeleteDialog.show();
        }
    }
    @OnClick(R.id.buy)
    public void buy(){
        ArrayList<String> workIds = mAdapter.getSelectWork();
        if(UtilList.isEmpty(workIds)){
            UtilOuer.toast(mActivity, R.string.works_buy_list_empty);
        }else{
            // The last argument to goOrderConfirmActivity is false only when the adapter reports
            // every selected item as having no template.
            if(mAdapter.isAllNoTemplete()){
                OuerDispatcher.goOrderConfirmActivity(mActivity, workIds, false, false);
            }else{
                OuerDispatcher.goOrderConfirmActivity(mActivity, workIds, false, true);
            }
        }
    }

    // pullDirection: 1 reloads from the first page, 2 appends the next page
    private void getData(final int page,final int pullDirection){

        // The page size of 20 matches the under-20 checks that decide whether pull-up stays
        // available.
        AgnettyFuture future = OuerApplication.mOuerFuture.workList(true, page, 20, new OuerFutureListener(mActivity) {
            @Override
            public void onStart(AgnettyResult result) {
                // The tag is always set in initViews before any load starts, so the boolean cast
                // finds a value here.
                boolean isFirst = (boolean) mPtrView.getTag();
                if(!isFirst){
                    setLoading(true);
                }
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                // The first completed load sets the tag to true, so every later load just ends the
                // pull indicator.
                boolean isFirst = (boolean) mPtrView.getTag();
                if(!isFirst){
                    mPtrView.setTag(true);
                    setLoading(false);
                }else{
                    mPtrView.onRefreshComplete();
                }
                PageResult<SimpleWork> pageResult = (PageResult<SimpleWork>) result.getAttach();
                // The attached PageResult is used without a null check. Only its list is treated
                // as possibly null, and a null list becomes empty.
                List<SimpleWork> works = pageResult.getList();
                if(works == null){
                    works = new ArrayList<SimpleWork>();
                }
                // A reload replaces the adapter contents. An empty result shows the empty view and
                // disables pulling.
                if(pullDirection == EDirection.REFRESH){
                    mPage = 0;
                    if(UtilList.isEmpty(works)){
                        mPtrView.setMode(PullToRefreshBase.Mode.DISABLED);
                        mAdapter.clearAll();
                        setEmpty(true);
                        setEmptyAppearance(R.string.works_buy_empty,R.drawable.common_ic_empty);
                    }else{
                        if(UtilList.getCount(works) < 20){
                            mPtrView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }else{
                            mPtrView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        mAdapter.setList(works);
                    }

                }else{
                    // Starting from mPage 0, a full page of 20 items sets mPage to 1 and keeps
                    // both pull directions. A page of 7 sets mPage to 1 and switches to
                    // pull-from-start only, which ends paging. A page of 0 leaves mPage at 0 and
                    // also ends paging.
                    int count = UtilList.getCount(works);
                    if(count != 0){
                        mPage += 1;
                    }
                    if(count < 20){
                        mPtrView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    mAdapter.addList(works);
                }
            }

            @Override
            public void onNetUnavaiable(AgnettyResult result) {
                super.onNetUnavaiable(result);
                boolean isFirst = (boolean) mPtrView.getTag();
                // With nothing shown, the retry view appears. Otherwise the list already shown
                // stays, and only the spinner stops.
                if(!isFirst){
                    setRetry(true);
                }else{
                    mPtrView.onRefreshComplete();
                }
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                boolean isFirst = (boolean) mPtrView.getTag();
                // This uses the same split as the no-network case: full-screen retry before any
                // content, and just ending the pull indicator afterwards.
                if(!isFirst){
                    setRetry(true);
                }else {
                    mPtrView.onRefreshComplete();
                }
            }
        });
        attachDestroyFutures(future);
    }

    /**
     * The ShareDialog gets this fragment as its click listener, so its platform buttons arrive
     * here and share the work that showShareDialog saved.
     */
    @Override
    public void onClick(View v){
        super.onClick(v);
        switch (v.getId()){
            case R.id.share_id_qq:
                shareWork(SHARE_MEDIA.QQ,mSimpleWork);
                break;
            case R.id.share_id_qzone:
                shareWork(SHARE_MEDIA.QZONE,mSimpleWork);
                break;
            case R.id.share_id_wechat:
                shareWork(SHARE_MEDIA.WEIXIN,mSimpleWork);
                break;
            case R.id.share_id_circle:
                shareWork(SHARE_MEDIA.WEIXIN_CIRCLE,mSimpleWork);
                break;
            case R.id.share_id_sina:
                shareWork(SHARE_MEDIA.SINA,mSimpleWork);
                break;

        }

    }
    private void shareWork(SHARE_MEDIA type,SimpleWork simpleWork){

         // The thumbnail is null when the work has no image; otherwise it uses the image's small
         // URL.
         String thumbImage = simpleWork.getWorkImage() != null ?simpleWork.getWorkImage().getSmallUrl():null;
         // The cast requires the host activity to be a BaseSocialShareNavActivity, because that
         // class performs the share.
         BaseSocialShareNavActivity baseSocialShareActivity = (BaseSocialShareNavActivity)mActivity;
         baseSocialShareActivity.share(type,getString(R.string.common_app_name),simpleWork.getName(),simpleWork.getShareUrl(),thumbImage);

    }
    public void showShareDialog(SimpleWork simpleWork){

        mSimpleWork = simpleWork;
        ShareDialog window = new ShareDialog(mActivity,this);
        // The popup is centred over the list view, which acts only as the anchor window.
        window.showAtLocation(mPtrView, Gravity.CENTER, 0, 0);

    }
    @OnClick(R.id.choice_all)
    public void setSelectAll(){
        // This inverts the adapter's current select-all state. For example, if everything is
        // selected, the next tap clears it all.
        boolean isSelectAll = mAdapter.getSelectAll();
        if(!isSelectAll){
            isSelectAll = true;
        }else{
            isSelectAll = false;
        }
        // The checkbox icon is updated first, then the adapter applies the same state to its
        // items.
        setSelectUi(isSelectAll);
        mAdapter.setSelectAll(isSelectAll);
    }
    /**
     * The icon is the pressed checkbox when isSelect is true and the normal one when it is false.
     */
    public void setSelectUi(boolean isSelect){
        if(isSelect){
            mTvAll.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_cb_select_pressed2,0,0,0);
        }else{
            mTvAll.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_cb_select_normal,0,0,0);
        }
    }


}
