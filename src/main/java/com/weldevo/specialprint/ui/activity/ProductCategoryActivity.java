/*
 * Shows product categories as tabs, each a ProductListFragment given its category id in an "id"
 * argument. On start it builds tabs from cached categories if there are any. It then always
 * requests fresh categories and rebuilds the tabs from the result. mFlag records whether tabs are
 * already showing: while it is false, the request shows the loading view and failures show retry.
 * Once it is true, later requests run silently and failures leave the existing tabs in place. The
 * "id" intent extra chooses which tab is selected.
 */
package com.weldevo.specialprint.ui.activity;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.base.BaseUIActivity;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseTabActivity;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Category;
import com.weldevo.specialprint.data.cache.DataCacheImpl;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.ui.fragment.ProductListFragment;

import java.util.List;

public class ProductCategoryActivity extends BaseTabActivity {

    /**
     * True once tabs have been filled, from the cache or from the first successful request.
     */
    private boolean mFlag;
    /**
     * The category id to select, read from the intent; null or blank means select the first tab.
     */
    private String mId;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        mId = this.getIntent().getStringExtra("id");
    }

    @Override
    protected void initSystemBar() {

    }

    @Override
    protected void initTop() {
        setTitle(R.string.product_category_title);
        setNavigation(R.drawable.common_ic_left_nav);
    }

    @Override
    protected void initTabs() {
        this.setAppTabMode(0);
    }

    @Override
    protected void initLayout() {
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);

        // The cache returns an untyped value that is cast to a category list here.
        List<Category> datas = (List<Category>) OuerApplication.mCacheFactory
                .getCache(DataCacheImpl.ProductCategoryCache.class).getData();
        if (UtilList.isNotEmpty(datas)) {
            mFlag = true;

            this.updateCategory(datas);

        } else {
            mFlag = false;

            // The retry listener is set only when there was nothing cached, since only then can
            // the retry view appear.
            this.setOnRetryListener(new BaseUIActivity.OnRetryListener() {
                @Override
                public void onRetry() {
                    getProductCategory();
                }
            });
        }

        // The request runs even when the cache had data, so cached tabs are replaced by the
        // server's list when it arrives.
        getProductCategory();
    }

    /**
     * An empty list leaves the current tabs untouched. Otherwise every tab is removed and one is
     * re-added per category, in list order. The selected index is the last position whose id
     * equals mId, defaulting to 0; for example, categories a, b, c with mId "b" select index 1,
     * and no match selects index 0.
     */
    private void updateCategory(List<Category> datas) {
        if (!UtilList.isEmpty(datas)) {
            this.clearAppTabs();
            int index = 0;
            int count = datas.size();
            for (int i = 0; i < count; i++) {
                Category category = datas.get(i);
                Bundle bundle = new Bundle();
                bundle.putString("id", category.getId());
                this.addAppTab(category.getName(), ProductListFragment.class, bundle);

                if (UtilString.isNotBlank(mId) && mId.equals(category.getId())) {
                    index = i;
                }
            }
            // The tabs are refreshed before the index is set, so the index refers to the rebuilt
            // tab list.
            this.refreshAppTabs();
            this.setAppTabIndex(index);
        }
    }

    private void getProductCategory() {
        AgnettyFuture future = OuerApplication.mOuerFuture
                .productCategory(new OuerFutureListener(this) {
                    @Override
                    public void onStart(AgnettyResult result) {
                        super.onStart(result);

                        if (!mFlag) {
                            ProductCategoryActivity.this.setLoading(true);
                        }
                    }

                    @Override
                    public void onComplete(AgnettyResult result) {
                        super.onComplete(result);

                        // Only the first load has a loading view to hide; after it, mFlag stays
                        // true and later completions skip this block.
                        if (!mFlag) {
                            ProductCategoryActivity.this.setLoading(false);
                            mFlag = true;
                        }

                        // The result's attachment is cast to a category list and goes through the
                        // same rebuild as the cached data.
                        List<Category> datas = (List<Category>) result.getAttach();
                        updateCategory(datas);
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        super.onException(result);

                        // A failure after tabs are shown does nothing visible here; the retry view
                        // is used only when there is no content yet.
                        if (!mFlag) {
                            ProductCategoryActivity.this.setRetry(true);
                        }
                    }

                    @Override
                    public void onNetUnavaiable(AgnettyResult result) {
                        super.onNetUnavaiable(result);

                        if (!mFlag) {
                            ProductCategoryActivity.this.setRetry(true);
                        }
                    }
                });
        this.attachDestroyFutures(future);
    }

}
