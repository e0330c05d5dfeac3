/*
 * Shows a paged list of users for the account passed in the "userId" extra, loaded through
 * getWatchList with "1" as its second argument (Follow does the same with "0" and its own layout).
 * onCreate sets up state in initData, binds an adapter over the users list in setUpList, then
 * queues the first load through getData. Each load runs getWatchRunnable on the single-thread
 * WatchPool and posts list changes and toasts back to the UI thread. page and isShow carry the
 * paging state between loads: a non-empty page advances page, and an empty one sets isShow and
 * stops scroll-triggered loads.
 */
package com.weldevo.specialprint;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.weldevo.Constent.GlobleStrings;
import com.weldevo.Models.User;
import com.weldevo.SwipeBack.SwipeBackActivity;
import com.weldevo.Util.CacheClass;
import com.weldevo.Util.CheckStateUtil;
import com.weldevo.Util.GetDataClass;
import com.weldevo.Util.JsonUtil;
import com.weldevo.Util.ToastUtil;
import com.weldevo.adapter.FollowAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 粉丝列表
 */
public class Fans extends SwipeBackActivity {

	private ListView mList;
	private List<User> users;
	private FollowAdapter adapter;
	private RelativeLayout backBtn;

	private Context context;
	private ExecutorService WatchPool;
	private GetDataClass getData;
	private User mUser;
	private CacheClass cacheClass;
	private String userId;
	/**
	 * Zero-based index of the next page to request. The first load asks for page 0 and each
	 * non-empty result moves it on, so after two successful loads the third asks for page 2.
	 */
	private int page;
	/**
	 * Becomes true only when the server returns an empty page and is never reset, so after that no
	 * scroll to the bottom queues another load while this activity lives.
	 */
	private Boolean isShow;

	/**
	 * 获取关注列表线程
	 */
	private Runnable getWatchRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				// mUser is the cached login read in initData; its id and access token go with
				// every page request.
				String result = getData.getWatchList(
						GlobleStrings.getWatchList, "1", String.valueOf(page),
						String.valueOf(mUser.getId()), userId,
						mUser.getAccessToken());

				JSONObject getWatchObject = JSONObject.parseObject(result);

				// Only REQUEST_OK and USER_NOT_EXIST are handled; any other code leaves the list
				// and page unchanged and shows nothing.
				if (getWatchObject.get("code").toString()
						.equals(GlobleStrings.REQUEST_OK)) {
					final List<User> mUsers = JsonUtil.parseArray(getWatchObject.get(
							"content").toString(), User.class);
					if (mUsers != null && mUsers.size() != 0) {
						// users is the same list the adapter was built over, so appending to it is
						// all the adapter needs; the append and notifyDataSetChanged both run on
						// the UI thread.
						// This runs on the pool thread. WatchPool has one thread, so loads queued
						// by repeated scrolls run one after another, and each sees the previous
						// increment.
						page++;
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								users.addAll(mUsers);
								adapter.notifyDataSetChanged();
							}
						});

					} else if (mUsers != null && mUsers.size() == 0) {
						// An empty list marks the end of the data; a null parse result matches
						// neither branch and changes nothing.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(context, "没有更多数据了",
										Toast.LENGTH_SHORT).show();
								isShow = true;
							}
						});
					}
				} else if (getWatchObject.get("code").toString()
						.equals(GlobleStrings.USER_NOT_EXIST)) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							ToastUtil.ToastUserNotExistError(context);
						}
					});
				}
			} catch (IOException e) {
				// Shows a network error; page is unchanged, so the next scroll to the bottom
				// retries the same page.
				e.printStackTrace();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ToastUtil.ToastNetError(context);
					}
				});
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fans);

		backBtn = (RelativeLayout) findViewById(R.id.back_button);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scrollToFinishActivity();
			}
		});

		// initData must run before the list setup and the first load, because the listeners and
		// getWatchRunnable use the context, WatchPool, mUser and paging fields it sets.
		initData();
		setUpList();
		getData();
		setEdgeFromLeft();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		context = this;
		getData = new GetDataClass();
		WatchPool = Executors.newSingleThreadExecutor();
		userId = getIntent().getStringExtra("userId");
		page = 0;
		isShow = false;
		cacheClass = new CacheClass(context);
		mUser = cacheClass.getUserCache();
	}

	/**
	 * 设置list
	 */
	private void setUpList() {
		mList = (ListView) findViewById(R.id.follow_list);
		users = new ArrayList<User>();
		adapter = new FollowAdapter(this, users);
		mList.setAdapter(adapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(Fans.this, UserDetail.class);
				// position can index users directly because the adapter is built over that same
				// list.
				intent.putExtra("targetUserId",
						String.valueOf(users.get(position).getId()));
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in, R.anim.staystill);
			}
		});
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// Example: with 20 rows loaded, stopping with row 19 as the last visible one
				// matches count - 1 and queues a load. An empty list gives -1 on both sides, so it
				// matches too.
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 判断滚动到底部
					if (view.getLastVisiblePosition() == (view.getCount() - 1)
							&& !isShow) {
						if (!CheckStateUtil.isNetConnect(context)) {
							ToastUtil.ToastNetError(context);
						} else {
							WatchPool.execute(getWatchRunnable);
						}
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		if (!CheckStateUtil.isNetConnect(context)) {
			ToastUtil.ToastNetError(context);
		} else {
			WatchPool.execute(getWatchRunnable);
		}
	}

	@Override
	protected void onDestroy() {
		// Queued loads are dropped here instead of running after the activity is gone.
		WatchPool.shutdownNow();
		super.onDestroy();
	}
}
