/*
 * Shows the current user's collected products in a pull-to-refresh list, fetched 20 at a time.
 * initViews first fills the list from a per-user cache and then always requests page 0. Pulling
 * down or receiving an add or delete collection broadcast reloads page 0, and pulling up loads
 * page mPage + 1. The list view's tag holds a Boolean saying whether data is on screen. While it
 * is false, loading and failures use full-screen loading and retry states; once it is true they
 * only stop the pull indicator. The pull mode switches between BOTH and PULL_FROM_START depending
 * on whether the last page was full.
 */
package com.weldevo.specialprint.ui.fragment;

import android.content.Intent;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;
import com.torbeno.android.agm.lib.ui.base.defaults.fragment.BaseFullFragment;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.PageResult;
import com.weldevo.specialprint.data.bean.base.Product;
import com.weldevo.specialprint.data.cache.DataCacheImpl;
import com.weldevo.specialprint.data.enums.EDirection;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.ui.adapter.ProductListAdapter;

import java.util.List;

public class CollectionProductFragment extends BaseFullFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	@Bind(R.id.list)
	PullToRefreshListView mPtrView;

	private ProductListAdapter mAdapter;

	/**
	 * Index of the last page shown. Refresh resets it to 0, and it grows only when a load-more
	 * returns items.
	 */
	private int mPage = 0;

	@Override
	protected void initLayout() {
		setContentView(R.layout.fragment_product_list);
	}

	@Override
	protected void initViews() {
		ButterKnife.bind(this, getView());

		// Registering these actions is what routes the matching broadcasts to onReceive.
		registerAction("com.weldevo.specialprint.BROADCAST_ACTION.PRODUCT_ADD_COLLECTION_ACTION");
		registerAction("com.weldevo.specialprint.BROADCAST_ACTION.PRODUCT_DEL_COLLECTION_ACTION");

		mPtrView.setOnRefreshListener(this);
		mPtrView.setMode(PullToRefreshBase.Mode.BOTH);

		mAdapter = new ProductListAdapter(mActivity);
		mPtrView.setAdapter(mAdapter);

		// ------------- 数据初始化 -------------
		List<Product> datas = null;
		PageResult<Product> result = (PageResult<Product>) OuerApplication.mCacheFactory
				.getCache(DataCacheImpl.CollectionProductCache.class,
						OuerApplication.mUser.getUserId()).getData();
		if (result != null) {
			datas = result.getList();
		}
		if (UtilList.isNotEmpty(datas)) {
			// The tag must be set before getData runs, because every callback unboxes it as a
			// Boolean. True here means the cached list is visible, so later loads skip the
			// full-screen states.
			mPtrView.setTag(true);

			// A short cache means there is no further page. For example, 12 cached items set
			// PULL_FROM_START and turn pull-up off.
			if (UtilList.getCount(datas) < 20) {
				mPtrView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				mPtrView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			mAdapter.setList(datas);
		} else {
			mPtrView.setTag(false);

			// A retry hook is only needed when nothing could be shown from the cache.
			setOnRetryListener(new BaseUIFragment.OnRetryListener() {
				@Override
				public void onRetry() {
					getData(0, 1);
				}
			});
		}
		// Runs even when the cache filled the list, so stale cached items are replaced by the
		// server's first page.
		getData(0, 1);
	}

	@Override
	protected void onReceive(Intent intent) {
		super.onReceive(intent);

		String action = intent.getAction();
		if ("com.weldevo.specialprint.BROADCAST_ACTION.PRODUCT_ADD_COLLECTION_ACTION"
				.equals(action)
				|| "com.weldevo.specialprint.BROADCAST_ACTION.PRODUCT_DEL_COLLECTION_ACTION"
						.equals(action)) {
			getData(0, 1);
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getData(0, 1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Asks for the page after the last one loaded. onComplete appends it unless direction
		// equals EDirection.REFRESH.
		getData(mPage + 1, 2);
	}

	/**
	 * Always requests 20 items. direction decides whether onComplete replaces the list and resets
	 * mPage, or appends.
	 */
	private void getData(int page, final int direction) {
		AgnettyFuture future = OuerApplication.mOuerFuture
				.collectionProductList(page, 20,
						new OuerFutureListener(mActivity) {

							@Override
							public void onStart(AgnettyResult result) {
								boolean initDataOk = (Boolean) mPtrView.getTag();
								if (!initDataOk) {
									setLoading(true);
								}
							}

							@Override
							public void onComplete(AgnettyResult result) {
								super.onComplete(result);

								// The first load that completes flips the tag to true and hides
								// the loading state. Later loads only stop the refresh indicator.
								boolean initDataOk = (Boolean) mPtrView.getTag();
								if (!initDataOk) {
									mPtrView.setTag(true);
									setLoading(false);
								} else {
									mPtrView.onRefreshComplete();
								}

								PageResult<Product> pageResult = (PageResult<Product>) result
										.getAttach();
								// A null attachment leaves the list, the page counter and the pull
								// mode unchanged.
								if (pageResult != null) {

									List<Product> datas = pageResult.getList();

									if (direction == EDirection.REFRESH) {
										mPage = 0;
										if (UtilList.isEmpty(datas)) {
											// An empty first page turns off both pulls, clears the
											// adapter and shows the empty view.
											mPtrView.setMode(PullToRefreshBase.Mode.DISABLED);
											mAdapter.clearAll();

											setEmpty(true);
											setEmptyAppearance(
													R.string.collection_manager_product_empty,
													R.drawable.common_ic_empty);
										} else {
											if (UtilList.getCount(datas) < 20) {
												mPtrView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
											} else {
												mPtrView.setMode(PullToRefreshBase.Mode.BOTH);
											}
											setEmpty(false);
											mAdapter.setList(datas);
										}
									} else {
										// The page counter advances only when items arrive, so an
										// empty page is not skipped past. For example, if mPage is
										// 2 and 8 items arrive, mPage becomes 3 and the mode
										// becomes PULL_FROM_START. A full page of 20 leaves the
										// mode as it is.
										int size = UtilList.getCount(datas);
										if (size != 0) {
											++mPage;
										}

										if (size < 20) {
											mPtrView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
										}

										mAdapter.addList(datas);
									}
								}
							}

							@Override
							public void onNetUnavaiable(AgnettyResult result) {
								super.onNetUnavaiable(result);

								// A failure before any data was shown switches to the retry state.
								// Otherwise the visible list stays and only the indicator stops.
								boolean initDataOk = (Boolean) mPtrView.getTag();
								if (!initDataOk) {
									setRetry(true);
								} else {
									mPtrView.onRefreshComplete();
								}
							}

							@Override
							public void onException(AgnettyResult result) {
								super.onException(result);

								boolean initDataOk = (Boolean) mPtrView.getTag();
								if (!initDataOk) {
									setRetry(true);
								} else {
									mPtrView.onRefreshComplete();
								}
							}
						});
		attachDestroyFutures(future);
	}
}
