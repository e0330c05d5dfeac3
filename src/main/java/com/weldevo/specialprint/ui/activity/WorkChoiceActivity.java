/*
 * Lets the user pick one work from a paged grid and returns it to the calling screen. getData
 * fetches 20 works per page and is called with 1 to reload from page 0 or 2 to append the next
 * page. The callback treats a direction equal to EDirection.REFRESH as a reload and any other
 * value as an append. The grid's tag records whether the first load has succeeded, which decides
 * between the full-screen loading, retry and empty states and the grid's own refresh indicator.
 * Pulling starts disabled and is enabled according to the size of each result.
 */
package com.weldevo.specialprint.ui.activity;

import android.content.Intent;
import android.widget.GridView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.torbeno.android.agm.lib.ui.base.BaseUIActivity;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseTopActivity;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.PageResult;
import com.weldevo.specialprint.data.bean.base.SimpleWork;
import com.weldevo.specialprint.data.enums.EDirection;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.ui.adapter.WorkChoiceAdapter;

import java.util.List;

/**
 * 套版商品编辑作品选择
 */
public class WorkChoiceActivity extends BaseTopActivity implements PullToRefreshBase.OnRefreshListener2<GridView> {

    @Bind(R.id.grid)
    PullToRefreshGridView mPtrView;
    /**
     * Index of the last page shown. A load-more requests mPage + 1 and advances mPage only when
     * that page comes back non-empty.
     */
    private int mPage = 0;

    private WorkChoiceAdapter mAdapter;

    @Override
    protected void initSystemBar() {

    }

    @Override
    protected void initTop() {
        setTitle(R.string.work_choice_title);
        setNavigation(R.drawable.common_ic_left_nav);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_work_choice);
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);

        mPtrView.setOnRefreshListener(this);
        // Pulling stays off until the first result sets a mode.
        mPtrView.setMode(PullToRefreshBase.Mode.DISABLED);

        mAdapter = new WorkChoiceAdapter(this);
        mPtrView.setAdapter(mAdapter);

        // Must be set before the first getData, because every callback unboxes it.
        mPtrView.setTag(false);

        setOnRetryListener(new BaseUIActivity.OnRetryListener() {
            @Override
            public void onRetry() {
                getData(0, 1);
            }
        });

        getData(0, 1);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        getData(0, 1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Asks for the next page without touching mPage, so a failed load can be repeated by
        // pulling again.
        getData(mPage + 1, 2);
    }

    private void getData(final int page, final int direction) {
        AgnettyFuture future = OuerApplication.mOuerFuture.workListAll(page, 20,
                new OuerFutureListener(this) {
                    @Override
                    public void onStart(AgnettyResult result) {
                        boolean data = (boolean) mPtrView.getTag();
                        if (!data) {
                            setLoading(true);
                        }
                    }

                    @Override
                    public void onComplete(AgnettyResult result) {
                        super.onComplete(result);
                        // Before the first success the full-screen loading state is cleared. After
                        // that the call came from a pull or a retry, so the grid's indicator is
                        // stopped instead.
                        boolean data = (boolean) mPtrView.getTag();
                        if (!data) {
                            mPtrView.setTag(true);
                            setLoading(false);
                        } else {
                            mPtrView.onRefreshComplete();
                        }

                        PageResult<SimpleWork> pageResult = (PageResult<SimpleWork>) result.getAttach();
                        // A null attachment changes nothing further, though the loading state has
                        // already been updated above.
                        if (pageResult != null) {
                            List<SimpleWork> datas = pageResult.getList();
                            if (direction == EDirection.REFRESH) { //下拉刷新
                                mPage = 0;
                                // An empty first page clears the grid, shows the empty view and
                                // disables pulling.
                                if (UtilList.isEmpty(datas)) {
                                    mPtrView.setMode(PullToRefreshBase.Mode.DISABLED);
                                    mAdapter.clearAll();
                                    setEmpty(true);
                                    setEmptyAppearance(R.string.common_empty_data, R.drawable.common_ic_empty);
                                } else {
                                    int dataCount = UtilList.getCount(datas);
                                    // A short page means no more pages: 12 items allows only
                                    // pull-down, while exactly 20 also enables pull-up.
                                    if (dataCount < 20) {
                                        mPtrView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    } else {
                                        mPtrView.setMode(PullToRefreshBase.Mode.BOTH);
                                    }
                                    mAdapter.setList(datas);
                                }
                            } else { //上拉刷新
                                int dataCount = UtilList.getCount(datas);
                                // An empty page leaves mPage unchanged, and any page under 20
                                // turns load-more off. For example, 20 items and then 5 move mPage
                                // to 2 and stop further pull-ups.
                                if (dataCount != 0) {
                                    mPage++;
                                }
                                if (dataCount < 20) {
                                    mPtrView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }
                                mAdapter.addList(datas);
                            }
                        }
                    }

                    @Override
                    public void onNetUnavaiable(AgnettyResult result) {
                        super.onNetUnavaiable(result);
                        boolean data = (boolean) mPtrView.getTag();
                        // Before the first success the retry view takes the screen, and its
                        // listener reloads page 0. After that only the pull indicator stops, and
                        // the works already shown remain.
                        if (!data) {
                            setRetry(true);
                        } else {
                            mPtrView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        super.onException(result);
                        boolean data = (boolean) mPtrView.getTag();
                        if (!data) {
                            setRetry(true);
                        } else {
                            mPtrView.onRefreshComplete();
                        }
                    }
                });
        attachDestroyFutures(future);
    }

    @OnClick(R.id.commit)
    public void commit() {
        // Returns getSelectWork's value under the "work" extra with RESULT_OK, then closes the
        // screen.
        SimpleWork work = mAdapter.getSelectWork();

        Intent intent = new Intent();
        intent.putExtra("work", work);

        setResult(RESULT_OK, intent);
        finish();
    }
}
