/*
 * Builds one tab per product category; each tab hosts a ProductListFragment whose bundle carries
 * the category id under "id". initViews shows cached categories at once when there are any, then
 * always fetches fresh ones. mFlag records whether tabs are already on screen, and that decides
 * whether the loading and retry views are used. On a first load, an empty result shows retry. Once
 * tabs exist, an empty result reaches updateCategory, which ignores it, so the current tabs
 * remain.
 */
package com.weldevo.specialprint.ui.fragment;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;
import com.torbeno.android.agm.lib.ui.base.defaults.fragment.BaseTabFragment;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Category;
import com.weldevo.specialprint.data.cache.DataCacheImpl;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;

import java.util.List;

public class ProductCategoryFragment extends BaseTabFragment {

	/**
	 * True once category tabs are showing, whether they came from the cache or from a successful
	 * fetch.
	 */
	private boolean mFlag;
	
	@Override
	protected void initTop() {
		setTitle(R.string.product_category_title);
		setNavigation(R.drawable.common_ic_left_nav);
	}
	
	@Override
	protected void initTabs() {
		setAppTabMode(0);
	}

	@Override
	protected void initLayout() {}

	@Override
	protected void initViews() {
		ButterKnife.bind(mActivity);
		
		List<Category> datas = (List<Category>) OuerApplication.mCacheFactory.getCache(DataCacheImpl.ProductCategoryCache.class).getData();
		if(UtilList.isNotEmpty(datas)) {
			mFlag = true;
			updateCategory(datas);
		} else {
			mFlag = false;
			// A retry handler is needed only when no cached categories exist, since retry is shown
			// only while mFlag is false.
			setOnRetryListener(new BaseUIFragment.OnRetryListener() {
				@Override
				public void onRetry() {
					getProductCategory();
				}});
		}
		
		// Runs even after cached tabs are shown, so the tabs are rebuilt from server data.
		getProductCategory();
	}

	/**
	 * Removes every tab and adds one per category in list order. index never changes, so each
	 * rebuild selects the first tab; for example, 3 cached tabs replaced by 4 fetched ones end
	 * with tab 0 selected.
	 */
	private void updateCategory(List<Category> datas) {
		if(!UtilList.isEmpty(datas)) {
			clearAppTabs();
			int index = 0;
			for(int i=0, count = datas.size(); i<count; i++) {
				Category category = datas.get(i);
				Bundle bundle = new Bundle();
				bundle.putString("id", category.getId());
				addAppTab(category.getName(), ProductListFragment.class, bundle);
			}
			refreshAppTabs();
			setAppTabIndex(index);
		}
	}
	
	private void getProductCategory() {
		AgnettyFuture future = OuerApplication.mOuerFuture.productCategory(new OuerFutureListener(mActivity){
			@Override
			public void onStart(AgnettyResult result) {
				super.onStart(result);
				if(!mFlag) {
					setLoading(true);
				}
			}
			@Override
			public void onComplete(AgnettyResult result) {
				super.onComplete(result);
				List<Category> datas = (List<Category>) result.getAttach();
				// On a first load, the loading view is removed; an empty list then shows retry and
				// skips the tab rebuild.
				if(!mFlag) {
					setLoading(false);
					if(UtilList.isEmpty(datas)) {
						setRetry(true);
						return;
					}
					mFlag = true;
				}
				updateCategory(datas);
			}
			@Override
			public void onException(AgnettyResult result) {
				super.onException(result);
				// Once tabs are shown, a failed refresh leaves them as they are, with no retry
				// screen.
				if(!mFlag) {
					setRetry(true);
				}
			}
			@Override
			public void onNetUnavaiable(AgnettyResult result) {
				super.onNetUnavaiable(result);
				if(!mFlag) {
					setRetry(true);
				}
			}
		});
		attachDestroyFutures(future);
	}
}
