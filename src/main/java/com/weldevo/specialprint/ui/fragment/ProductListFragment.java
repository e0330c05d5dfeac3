/*
 * Shows a paged product list for the id passed in the arguments, with pull-down reload and pull-up
 * paging in pages of 20. initViews first fills the adapter from the cached list for that id, then
 * always asks the network for page 0. The boolean tag on mPtrView records whether rows are already
 * on screen. Every request callback reads that tag to choose between the full-screen loading and
 * retry states and the list's own refresh indicator. mPage holds the last page appended, so each
 * pull-up requests the page after it.
 */
package com.weldevo.specialprint.ui.fragment;

import android.os.Bundle;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.torbeno.android.agm.lib.base.utils.UtilLog;
import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;
import com.torbeno.android.agm.lib.ui.base.defaults.fragment.BaseFullFragment;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.PageResult;
import com.weldevo.specialprint.data.bean.base.Product;
import com.weldevo.specialprint.data.cache.DataCacheImpl;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.ui.adapter.ProductListAdapter;

import java.util.List;

public class ProductListFragment extends BaseFullFragment implements
		OnRefreshListener2<ListView> {
	@Bind(R.id.list)
	PullToRefreshListView mPtrView;

	private String mId;
	private ProductListAdapter mAdapter;

	/**
	 * Reset to 0 on every reload and raised only when a next-page request returns items.
	 */
	private int mPage = 0;

	@Override
	protected void init(Bundle bundle) {
		super.init(bundle);
		// getArguments() is used without a null check, so this fragment must be created with an
		// arguments bundle.
		mId = getArguments().getString("id");
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.fragment_product_list);
	}

	@Override
	protected void initViews() {
		ButterKnife.bind(this, getView());
		mPtrView.setOnRefreshListener(this);
		mPtrView.setMode(Mode.BOTH);

		mAdapter = new ProductListAdapter(mActivity);
		mPtrView.setAdapter(mAdapter);

		// The cached page for mId lets rows appear before the network request below returns.
		PageResult<Product> result = (PageResult) OuerApplication.mCacheFactory.getCache(
				DataCacheImpl.ProductListCache.class, mId).getData();
		List<Product> list = null;
		if (result != null) {
			list = result.getList();
		}
		if (UtilList.isNotEmpty(list)) {
			// The tag must be set before getData runs, because onStart unboxes it as a Boolean.
			mPtrView.setTag(true);
			int count = list.size();
			// 20 is the page size used in getData, so a short list means there is no further page.
			// For example, 12 cached items leave only pull-down enabled.
			if (count < 20) {
				mPtrView.setMode(Mode.PULL_FROM_START);
			} else {
				mPtrView.setMode(Mode.BOTH);
			}
			mAdapter.setList(list);
		} else {
			mPtrView.setTag(false);
			// Retry is only wired when nothing is shown, since only then do the failure callbacks
			// call setRetry.
			setOnRetryListener(new BaseUIFragment.OnRetryListener() {
				@Override
				public void onRetry() {
					getData(0, 1);
				}
			});
		}

		// Runs even when cached rows exist, and its result replaces them through the actionFlag 1
		// path.
		getData(0, 1);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getData(0, 1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With mPage at 2, this requests page 3.
		getData(mPage + 1, 2);
	}

	// actionFlag 1 reloads from the first page, 2 appends the next page
	private void getData(int page, final int actionFlag) {
		UtilLog.d("----" + mId);
		// The returned future is passed to attachDestroyFutures, which ties it to the fragment.
		AgnettyFuture future = OuerApplication.mOuerFuture.productList(mId,
				page, 20, new OuerFutureListener(mActivity) {
					@Override
					public void onStart(AgnettyResult result) {
						// The full-screen loading state is used only for a first load with nothing
						// on screen. Otherwise the pull indicator already shows progress.
						boolean cache = (Boolean) mPtrView.getTag();
						if (!cache) {
							setLoading(true);
						}
					}

					@Override
					public void onComplete(AgnettyResult result) {
						super.onComplete(result);
						boolean cache = (Boolean) mPtrView.getTag();
						// After the first completed load the tag becomes true, so later failures
						// keep the rows and just stop the indicator.
						if (!cache) {
							mPtrView.setTag(true);
							setLoading(false);
						} else {
							mPtrView.onRefreshComplete();
						}

						PageResult<Product> data = (PageResult<Product>) result
								.getAttach();
						// A result without a PageResult attachment leaves the list and paging
						// state unchanged.
						if (data != null) {
							List<Product> list = data.getList();
							if (actionFlag == 1) {
								mPage = 0;
								// An empty first page disables both pull directions, clears the
								// adapter and shows the empty view, so only the retry or empty UI
								// remains.
								if (UtilList.isEmpty(list)) {
									mPtrView.setMode(Mode.DISABLED);
									mAdapter.clearAll();
									setEmpty(true);
									setEmptyAppearance(
											R.string.product_list_empty,
											R.drawable.common_ic_empty);
								} else {
									int count = list.size();
									if (count < 20) {
										mPtrView.setMode(Mode.PULL_FROM_START);
									} else {
										mPtrView.setMode(Mode.BOTH);
									}
									mAdapter.setList(list);
								}
							} else {
								// An empty next page leaves mPage unchanged, and a short page
								// turns off pull-up. For example, with mPage 1 and 7 items
								// returned, mPage becomes 2 and the mode becomes PULL_FROM_START.
								int count = UtilList.getCount(list);
								if (count != 0) {
									mPage++;
								}
								if (count < 20) {
									mPtrView.setMode(Mode.PULL_FROM_START);
								}
								mAdapter.addList(list);
							}
						}
					}

					@Override
					public void onNetUnavaiable(AgnettyResult result) {
						super.onNetUnavaiable(result);
						boolean cache = (Boolean) mPtrView.getTag();
						// With no rows shown the retry view appears. Otherwise the existing rows
						// stay and only the refresh indicator stops.
						if (!cache) {
							setRetry(true);
						} else {
							mPtrView.onRefreshComplete();
						}
					}

					@Override
					public void onException(AgnettyResult result) {
						super.onException(result);
						boolean cache = (Boolean) mPtrView.getTag();
						// Handled the same way as an unavailable network.
						if (!cache) {
							setRetry(true);
						} else {
							mPtrView.onRefreshComplete();
						}
					}
				});
		attachDestroyFutures(future);
	}

}
