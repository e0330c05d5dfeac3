/*
 * Shows a paged list of notice messages in a pull-to-refresh list. initViews first fills the
 * adapter from a per-user cache and then always requests page 0 through getData, which asks for 20
 * items per page. Pull-down reloads page 0, and pull-up requests mPage + 1. The list view's
 * Boolean tag records whether content is already shown. While it is false, requests use the
 * full-screen loading and retry states; once it is true, they end by closing the pull indicator.
 * Each load sets the refresh mode, and pull-up is turned off once a page returns fewer than 20
 * items.
 */
package com.weldevo.specialprint.ui.activity;

import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.torbeno.android.agm.lib.ui.base.BaseUIActivity;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseTopActivity;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Message;
import com.weldevo.specialprint.data.bean.base.PageResult;
import com.weldevo.specialprint.data.cache.DataCacheImpl;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.ui.adapter.NoticeMessagesAdapter;

import java.util.List;

/***
 * 系统通知界面
 *
 */
public class MessageActivity extends BaseTopActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{
	@Bind(R.id.list)
	PullToRefreshListView							mPtrView;
	
	/** 适配器***/
	private NoticeMessagesAdapter					mAdapter;
	
	/**
	 * Index of the last page shown. It is reset to 0 on every reload and advanced only when a
	 * load-more returns items.
	 */
	private int										mPage = 0;
	
	@Override
	protected void initSystemBar() {
	}

	@Override
	protected void initTop() {
		setTitle(R.string.message_title);
        setNavigation(R.drawable.common_ic_left_nav);
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.layout_common_pulltorefresh_list);
	}

	@Override
	protected void initViews() {
		ButterKnife.bind(this);
		
		mPtrView.setOnRefreshListener(this);
		// Pulls stay off until there is data, so an empty screen offers no gestures.
		mPtrView.setMode(Mode.DISABLED);
		
		mAdapter = new NoticeMessagesAdapter(this);
		mPtrView.setAdapter(mAdapter);
		
		
		List<Message> datas = null;
		@SuppressWarnings("unchecked")
		PageResult<Message> result = (PageResult<Message>) OuerApplication.mCacheFactory.getCache(
				DataCacheImpl.NoticeMessagesCache.class,OuerApplication.mUser.getUserId()).getData();
		if (null != result) {
			datas = result.getList();
		}
		if (UtilList.isNotEmpty(datas)) {
			// Cached content is visible, so the following request refreshes quietly through the
			// list indicator instead of the loading screen.
			mPtrView.setTag(true);
			// Page size is 20. A cached list of fewer than 20 items allows only pull-down.
			if (UtilList.getCount(datas) < 20) {
				mPtrView.setMode(Mode.PULL_FROM_START);
			} else {
				mPtrView.setMode(Mode.BOTH);
			}
			mAdapter.setList(datas);
		} else {
			// With nothing to show, a false tag makes getData use the loading and retry screens;
			// retrying reloads page 0.
			mPtrView.setTag(false);
			this.setOnRetryListener(new BaseUIActivity.OnRetryListener() {
				@Override
				public void onRetry() {
					getData(0, 1);
				}
			});
		}
		// Page 0 is fetched even when the cache filled the list, so cached items are replaced by
		// fresh ones.
		getData(0, 1);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getData(0, 1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// For example, after two successful load-mores mPage is 2, so this asks for page 3.
		getData(mPage + 1, 2);
	}
	
	/*****
	 * 功能描述：获取数据
	 * 
	 * @param type
	 *            1:为下拉刷新,从0页开始 2:为上提加载更多
	 */
	private void getData(int page, final int type) {
		AgnettyFuture future = OuerApplication.mOuerFuture.noticeMessages(
				page, 20, new OuerFutureListener(this) {
					@Override
					public void onStart(AgnettyResult attach) {
						// This cast relies on initViews having set the tag before its first
						// getData call.
						boolean pulltorefresh = (Boolean) mPtrView.getTag();
						if (pulltorefresh == false) {
							setLoading(true);
						}
					}

					@Override
					public void onComplete(AgnettyResult attach) {
						super.onComplete(attach);
						boolean pulltorefresh = (Boolean) mPtrView.getTag();
						if (pulltorefresh == false) {
							// After the first success, later failures only stop the indicator
							// instead of covering the list with a retry screen.
							mPtrView.setTag(true);
							setLoading(false);
						} else {
							mPtrView.onRefreshComplete();
						}

						@SuppressWarnings("unchecked")
						PageResult<Message> result = (PageResult<Message>) attach.getAttach();
						// A null result leaves the list and the paging state unchanged.
						if (null != result) {
							List<Message> datas = result.getList();
							if (type == 1) {
								mPage = 0;
								// An empty first page clears the list, disables pulls and shows
								// the empty view.
								if (UtilList.isEmpty(datas)) {
									mPtrView.setMode(Mode.DISABLED);
									mAdapter.clearAll();
									setEmpty(true);
									setEmptyAppearance(R.string.message_empty,R.drawable.common_ic_empty);
								} else {
									// For example, 12 items allow pull-down only, while 20 items
									// also allow pull-up for page 1.
									if (UtilList.getCount(datas) < 20) {
										mPtrView.setMode(Mode.PULL_FROM_START);
									} else {
										mPtrView.setMode(Mode.BOTH);
									}
									mAdapter.setList(datas);
								}
							} else {
								// An empty page leaves mPage where it was. A short page, such as 7
								// items, marks the end, so pull-up is switched off.
								int count = UtilList.getCount(datas);
								if (count != 0) {
									mPage++;
								}
								if (count < 20) {
									mPtrView.setMode(Mode.PULL_FROM_START);
								}
								mAdapter.addList(datas);
							}
						}
					}

					@Override
					public void onNetUnavaiable(AgnettyResult attach) {
						super.onNetUnavaiable(attach);
						boolean pulltorefresh = (Boolean) mPtrView.getTag();
						if (pulltorefresh == false) {
							// With no content yet, the retry screen is shown; with content, only
							// the indicator stops and the list is kept.
							setRetry(true);
						} else {
							mPtrView.onRefreshComplete();
						}
					}

					@Override
					public void onException(AgnettyResult attach) {
						super.onException(attach);
						boolean pulltorefresh = (Boolean) mPtrView.getTag();
						if (pulltorefresh == false) {
							setRetry(true);
						} else {
							mPtrView.onRefreshComplete();
						}
					}
				});
		// Ties the request to the activity's lifetime so it is handled when the activity is
		// destroyed.
		this.attachDestroyFutures(future);
	}

}
