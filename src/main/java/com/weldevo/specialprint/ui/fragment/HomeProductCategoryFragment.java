/*
 * Shows a pageable list of product categories. Each row has a category image and, when the
 * category has products, a horizontal strip of them. initViews first fills the list from the
 * cached category page, then always requests page 0 from the network, and pulling up requests the
 * next page. Every request goes through getData, whose listener replaces the list on a refresh and
 * appends otherwise; pull-up paging is switched on only after a full page of 20. The list view's
 * tag is state shared by these paths: false means nothing is on screen yet, so the fragment's
 * loading and retry views are used instead of the pull indicator.
 */
package com.weldevo.specialprint.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilDevice;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;
import com.torbeno.android.agm.lib.ui.base.defaults.fragment.BaseFullFragment;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Category;
import com.weldevo.specialprint.data.bean.base.PageResult;
import com.weldevo.specialprint.data.bean.base.Product;
import com.weldevo.specialprint.data.cache.DataCacheImpl;
import com.weldevo.specialprint.data.enums.EDirection;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.ui.adapter.CategoryProductAdapter;
import com.weldevo.specialprint.ui.views.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class HomeProductCategoryFragment extends BaseFullFragment implements PullToRefreshBase.OnRefreshListener2<RecyclerView> {

    @Bind(R.id.list)
    PullToRefreshRecyclerView mPtrView;

    private HomeProductCategoryAdapter mAdapter;

    /**
     * Index of the last page shown. A refresh resets it to 0, and an appended page advances it
     * only when that page holds items, so the first pull-up after a refresh requests page 1.
     */
    private int mPage = 0;

    /**
     * Backing list for the adapter. A refresh or the cache replaces it whole, an append grows it
     * in place, and every change is followed by notifyDataSetChanged.
     */
    private List<Category> mDatas = new ArrayList<Category>();

    @Override
    protected void initLayout() {
        setContentView(R.layout.fragment_home_product_category);
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this, getView());

        ButterKnife.bind(this, getView());

        mPtrView.setOnRefreshListener(this);
        // Paging starts off and is turned on below only when cached or loaded data fill a whole
        // page.
        mPtrView.setMode(PullToRefreshBase.Mode.DISABLED);

        mAdapter = new HomeProductCategoryAdapter();
        RecyclerView rv = mPtrView.getRefreshableView();
        rv.setLayoutManager(new LinearLayoutManager(mActivity));
        rv.setHasFixedSize(true);
        rv.setAdapter(mAdapter);

        // A null cache result leaves categorys null, which takes the no-content branch.
        PageResult<Category> homeResult = (PageResult<Category>) OuerApplication.mCacheFactory.getCache(
                DataCacheImpl.HomeProductCategoryCache.class).getData();

        List<Category> categorys = null;

        if (homeResult != null) {
            categorys = homeResult.getList();
        }

        // The tag records whether content is already shown (cached or loaded)
        if (UtilList.isNotEmpty(categorys)) {
            mPtrView.setTag(true);

            // With fewer than 20 cached items, paging stays off until the network reload decides.
            if (UtilList.getCount(categorys) < 20) {
                mPtrView.setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                mPtrView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }

            mDatas = categorys;
            mAdapter.notifyDataSetChanged();
        } else {
            // No content yet, so the first request shows the fragment's loading view. A failure
            // shows the retry view, whose listener repeats the page 0 request.
            mPtrView.setTag(false);

            setOnRetryListener(new BaseUIFragment.OnRetryListener() {

                @Override
                public void onRetry() {
                    getData(0, 1);
                }
            });
        }

        // Runs whether or not cached rows were shown, so cached rows are replaced once the network
        // answers.
        getData(0, 1);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        getData(0, 1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        // mPage only moves when the answer arrives, so a failed pull-up asks for the same page
        // again next time.
        getData(mPage + 1, 2);
    }

    /**
     * Starts an asynchronous request for one page of 20 categories. In onComplete,
     * EDirection.REFRESH makes the result replace mDatas, and any other direction appends it.
     */
    private void getData(int page, final int direction) {
        AgnettyFuture future = OuerApplication.mOuerFuture.homeProductCategory(page, 20,
                new OuerFutureListener(mActivity) {

                    @Override
                    public void onStart(AgnettyResult result) {
                        // The tag is cast to Boolean, so initViews must have set it before any
                        // request starts.
                        boolean isPulled = (Boolean) mPtrView.getTag();

                        if (!isPulled) {
                            setLoading(true);
                        }
                    }

                    @Override
                    public void onComplete(AgnettyResult result) {
                        super.onComplete(result);

                        boolean isPulled = (Boolean) mPtrView.getTag();

                        // First successful load: mark content as shown so later requests finish
                        // through the pull indicator, and leave the loading state.
                        if (!isPulled) {
                            mPtrView.setTag(true);

                            setLoading(false);
                        } else {
                            mPtrView.onRefreshComplete();
                        }

                        PageResult<Category> categoryResult = (PageResult<Category>) result.getAttach();
                        List<Category> categorys = categoryResult.getList();

                        if (direction == EDirection.REFRESH) {
                            mPage = 0;

                            // An empty first page clears the rows and shows the empty appearance
                            // instead of a blank list.
                            if (UtilList.isEmpty(categorys)) {
                                mPtrView.setMode(PullToRefreshBase.Mode.DISABLED);

                                mDatas.clear();
                                mAdapter.notifyDataSetChanged();

                                setEmpty(true);
                                setEmptyAppearance(R.string.common_empty_data, R.drawable.common_ic_empty);
                            } else {
                                // Example: 20 items fill the page, so pull-up is enabled to fetch
                                // page 1. 12 items mean there is nothing more, so paging stays
                                // off.
                                if (UtilList.getCount(categorys) < 20) {
                                    mPtrView.setMode(PullToRefreshBase.Mode.DISABLED);
                                } else {
                                    mPtrView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                                }

                                mDatas = categorys;
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // Example: at mPage 2 a pull-up fetches page 3. With 20 items mPage
                            // becomes 3 and paging stays on. With 5 items mPage becomes 3 and
                            // paging is turned off. With 0 items mPage stays 2 and paging is
                            // turned off.
                            int count = UtilList.getCount(categorys);

                            if (count != 0) {
                                mPage++;
                            }

                            if (count < 20) {
                                mPtrView.setMode(PullToRefreshBase.Mode.DISABLED);
                            }

                            mDatas.addAll(categorys);
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onNetUnavaiable(AgnettyResult result) {
                        super.onNetUnavaiable(result);

                        boolean isPulled = (Boolean) mPtrView.getTag();

                        // With content on screen it stays, and only the pull indicator stops. With
                        // nothing shown, the retry view appears.
                        if (!isPulled) {
                            setRetry(true);
                        } else {
                            mPtrView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        super.onException(result);

                        boolean isPulled = (Boolean) mPtrView.getTag();

                        // Handled the same way as an unavailable network.
                        if (!isPulled) {
                            setRetry(true);
                        } else {
                            mPtrView.onRefreshComplete();
                        }
                    }
                });
        attachDestroyFutures(future);
    }

    /**
     * Reads the fragment's mDatas field on every call, so a reassigned list is picked up after
     * notifyDataSetChanged.
     */
    class HomeProductCategoryAdapter extends RecyclerView.Adapter<DefaultViewHolder> {

        /**
         * Fixed pixel height for the product strip in every row, computed once from the screen
         * size.
         */
        private int mHeight;

        public HomeProductCategoryAdapter() {
            UtilDevice.Device device = UtilDevice.getDevice(mActivity);

            // Twice the screen width minus 40, divided by 11.2, plus 30 dp in pixels. Example:
            // width 1080 and density 3 give (2160 - 40) / 11.2 ≈ 189.3, plus 90, truncated to 279.
            mHeight = (int) ((device.getWidth() * 2 - 40) / 11.2f + (30.0f * device
                    .getDensity()));
        }

        @Override
        public void onBindViewHolder(DefaultViewHolder holder, int position) {
            // Listeners are set again on every bind because holders are recycled. Each listener
            // captures this row's category.
            final Category data = mDatas.get(position);

            OuerApplication.mImageLoader.loadImage(holder.mSdvImage, data.getImage().getMediumUrl());

            holder.mSdvImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    OuerDispatcher.goProductCategoryActivity(mActivity, data.getId());
                }
            });

            // The visibilities are set in both branches, so a recycled holder never keeps another
            // row's state.
            if (UtilList.isNotEmpty(data.getProducts())) {
                holder.mTvMore.setVisibility(View.VISIBLE);
                holder.mIvNav.setVisibility(View.VISIBLE);
                holder.mHlvProduct.setVisibility(View.VISIBLE);

                holder.mAdapter.setList(data.getProducts());
                holder.mHlvProduct.getLayoutParams().height = mHeight;
                holder.mHlvProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes the same product list given to the holder's adapter, so
                        // it names the tapped product.
                        String pid = ((Product) data.getProducts().get(position)).getId();

                        OuerDispatcher.goProductDetailActivity(mActivity, pid);
                    }
                });
            } else {
                holder.mTvMore.setVisibility(View.GONE);
                holder.mIvNav.setVisibility(View.GONE);
                holder.mHlvProduct.setVisibility(View.GONE);
            }
        }

        @Override
        public DefaultViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // attachToRoot is false because the RecyclerView adds the row itself.
            View vItem = LayoutInflater.from(mActivity).inflate(R.layout.layout_home_product_category_item, viewGroup, false);
            DefaultViewHolder dh = new DefaultViewHolder(vItem);

            return dh;
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }
    }

    /**
     * Holder for one category row. ButterKnife fills its four views through the generated binder.
     */
    class DefaultViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.image)
        public SimpleDraweeView mSdvImage;

        @Bind(R.id.product)
        public HorizontalListView mHlvProduct;

        @Bind(R.id.more)
        public TextView mTvMore;
        @Bind(R.id.nav)
        public ImageView mIvNav;

        public CategoryProductAdapter mAdapter;

        public DefaultViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            // The strip adapter is created once per holder and reused, and onBindViewHolder only
            // swaps its list.
            mAdapter = new CategoryProductAdapter(mActivity);
            mHlvProduct.setAdapter(mAdapter);
        }
    }
}
