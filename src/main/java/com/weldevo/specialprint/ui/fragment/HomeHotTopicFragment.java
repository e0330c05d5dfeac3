/*
 * Hot topic list page that shows cached topics first, then loads pages of 20 from the network into
 * a RecyclerView inside a pull-to-refresh wrapper. The wrapper's Boolean tag records whether
 * content is already on screen. While the tag is false, request callbacks drive the fragment's
 * full-page loading and retry states; once it is true, they only end the pull animation. getData
 * serves both a reload from page 0 and loading the next page. The adapter reads mDatas directly,
 * so each change to that list is followed by notifyDataSetChanged.
 */
package com.weldevo.specialprint.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;
import com.torbeno.android.agm.lib.ui.base.defaults.fragment.BaseFullFragment;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.PageResult;
import com.weldevo.specialprint.data.bean.base.Topic;
import com.weldevo.specialprint.data.cache.DataCacheImpl;
import com.weldevo.specialprint.data.enums.EDirection;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 热门话题
 */
public class HomeHotTopicFragment extends BaseFullFragment implements PullToRefreshBase.OnRefreshListener2<RecyclerView> {

/**********
 * views *
**********/

	@Bind(R.id.list)    PullToRefreshRecyclerView mPtrView;

/********
 * data *
********/

	private HomeHotTopicAdapter	mAdapter;

	/**
	 * Index of the last page loaded. A reload resets it to 0, and loading more requests mPage + 1.
	 */
	private int	mPage = 0;

	/**
	 * Backing list for the adapter. It is replaced on reload and appended to when more pages
	 * arrive.
	 */
	private List<Topic> mDatas = new ArrayList<Topic> ();

/****************
 * base fragment *
****************/

	@Override
	protected void initLayout() {
		this.setContentView(R.layout.fragment_home_hot_topic);
	}

	@Override
	protected void initViews() {

		ButterKnife.bind(this, this.getView());

		mPtrView.setOnRefreshListener(this);
		// Pulling starts disabled and switches to load-more from the end only once a full page is
		// on screen.
		mPtrView.setMode(PullToRefreshBase.Mode.DISABLED);

		mAdapter = new HomeHotTopicAdapter();
		RecyclerView recyclerView = mPtrView.getRefreshableView();
		recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
		recyclerView.setHasFixedSize(true);
		recyclerView.setAdapter(mAdapter);

		List<Topic> datas = null;
		PageResult<Topic> pageResult = (PageResult<Topic>) OuerApplication
				.mCacheFactory.getCache(DataCacheImpl.HomeHotTopicCache.class).getData();
		if (pageResult != null) {
			datas = pageResult.getList();
		}
		if (UtilList.isNotEmpty(datas)) {
			// The tag must be set before getData runs, because the request callbacks cast it to
			// Boolean.
			mPtrView.setTag(true);
			// Page size is 20; a full page of cached items means another page may follow.
			if (UtilList.getCount(datas) < 20) {
				mPtrView.setMode(PullToRefreshBase.Mode.DISABLED);
			} else {
				mPtrView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			}
			mDatas = datas;
			mAdapter.notifyDataSetChanged();
		} else {
			// No cached topics: requests use the full-page loading and retry views, and a retry
			// reloads page 0.
			mPtrView.setTag(false);
			this.setOnRetryListener(new BaseUIFragment.OnRetryListener() {
				
				@Override
				public void onRetry() {
					getData(0, 1);
				}
			});
		}

		//do
		this.getData(0,1);
	}

/************************
 * implements listeners *
************************/

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
		getData(0, 1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
		// Requests the page after the last one loaded, for example page 2 when mPage is 1. mPage
		// itself advances only when that page returns items.
		getData(mPage + 1, 2);
	}

/**********
 * future *
**********/

	private void getData(final int page, final int direction){
		// Requests a page of 20 topics. direction is compared with EDirection.REFRESH, and any
		// other value appends to the list.
		AgnettyFuture future = OuerApplication.mOuerFuture.homeHotTopic(page, 20, new OuerFutureListener(mActivity){
			@Override
			public void onStart(AgnettyResult attach) {
				boolean isRefresh = (Boolean)mPtrView.getTag();
				if (!isRefresh){
					setLoading(true);
				}
			}
			@Override
			public void onComplete(AgnettyResult attach) {
				super.onComplete(attach);
				boolean isRefresh = (Boolean)mPtrView.getTag();
				// The first successful load sets the tag to true, so later failures only end the
				// pull animation instead of showing the retry view.
				if (!isRefresh){
					mPtrView.setTag(true);
					setLoading(false);
				}else{
					mPtrView.onRefreshComplete();
				}
				PageResult<Topic> pageResult = (PageResult<Topic>) attach.getAttach();
				List<Topic> datas = pageResult.getList();
				// A reload resets the page index and replaces the list. An empty result clears the
				// list and shows the empty view instead.
				if (direction == EDirection.REFRESH){
					mPage = 0;
					if (UtilList.isEmpty(datas)) {
						mPtrView.setMode(PullToRefreshBase.Mode.DISABLED);
						mDatas.clear();
						mAdapter.notifyDataSetChanged();
						setEmpty(true);
						setEmptyAppearance(R.string.common_empty_data, R.drawable.common_ic_empty);
					}else{
						// Fewer than 20 items means this was the last page, so pulling for more is
						// turned off.
						if (UtilList.getCount(datas) < 20){
							mPtrView.setMode(PullToRefreshBase.Mode.DISABLED);
						}else{
							mPtrView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
						}
						mDatas = datas;
						mAdapter.notifyDataSetChanged();
					}
				}else{
					// With mPage at 1, a page of 20 sets mPage to 2 and keeps load-more on. A page
					// of 7 also sets mPage to 2 but disables load-more.
					int count = UtilList.getCount(datas);
					if (count != 0){
						mPage++;
					}
					if (count < 20){
						mPtrView.setMode(PullToRefreshBase.Mode.DISABLED);
					}
					mDatas.addAll(datas);
					mAdapter.notifyDataSetChanged();
				}
			}
			@Override
			public void onNetUnavaiable(AgnettyResult attach) {
				super.onNetUnavaiable(attach);
				boolean isRefresh = (Boolean)mPtrView.getTag();
				// With nothing on screen, a network failure shows the retry view. With content
				// showing, it only stops the refresh animation.
				if (!isRefresh){
					setRetry(true);
				}else{
					mPtrView.onRefreshComplete();
				}
			}
			@Override
			public void onException(AgnettyResult attach) {
				super.onException(attach);
				boolean isRefresh = (Boolean)mPtrView.getTag();
				if (!isRefresh){
					setRetry(true);
				}else{
					mPtrView.onRefreshComplete();
				}
			}
		});
		this.attachDestroyFutures(future);
	}

/***************
 * ViewHolder *
***************/

	class DefaultViewHolder extends RecyclerView.ViewHolder{
		
	/*******
	 * views *
	*******/
		public SimpleDraweeView mSdvImage;
		public TextView mTvTitle;
		public TextView mTvContent;

	/*********
	 * constructor *
	*********/
		public DefaultViewHolder(View view){
			super(view);
			mSdvImage   = (SimpleDraweeView)view.findViewById(R.id.image);
			mTvTitle 	= (TextView)view.findViewById(R.id.title);
			mTvContent 	= (TextView)view.findViewById(R.id.content);
		}
	}

/**********
 * Adapter *
**********/
	class HomeHotTopicAdapter extends RecyclerView.Adapter<DefaultViewHolder>{

		@Override
		public void onBindViewHolder(DefaultViewHolder holder, int position) {

			final Topic data = mDatas.get(position);

			// The click listener captures this topic, so a recycled holder opens the topic it was
			// last bound to.
			OuerApplication.mImageLoader.loadImage(holder.mSdvImage, data.getImage().getMediumUrl());
			holder.mSdvImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OuerDispatcher.goTopicDetailActivity(mActivity, data.getId());
				}
			});
			holder.mTvTitle.setText(data.getTitle());
			holder.mTvContent.setText(data.getSubTitle());
		}

		@Override
		public DefaultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// The item is inflated against the parent for its layout params but not attached,
			// since RecyclerView adds it itself.
			View rootView = LayoutInflater.from(mActivity).inflate(R.layout.layout_home_hot_topic_item,
					parent, false);
			return new DefaultViewHolder(rootView);
		}

		@Override
		public int getItemCount() {
			return mDatas.size();
		}
	}

}
