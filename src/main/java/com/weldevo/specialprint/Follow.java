/*
 * Lists users for the account in the "userId" extra, page by page, through getWatchList with "0"
 * as its second argument. onCreate runs initData, setUpList and then getData, which queues
 * getWatchRunnable on the single-thread WatchPool. The runnable fetches the page numbered by page,
 * parses the content array into User objects and posts the results to the UI thread. An idle
 * scroll to the bottom queues the next page until an empty page sets isShow.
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
 * 关注列表
 */
public class Follow extends SwipeBackActivity {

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
	 * Next page to request, starting at 0. It is raised only after a non-empty result, so a failed
	 * load retries the same page and an empty one ends paging without skipping any.
	 */
	private int page;
	/**
	 * Read by the scroll listener and set by the empty-page branch, both on the UI thread. Once
	 * true it stays true, so loading stops for good.
	 */
	private Boolean isShow;

	/**
	 * 获取关注列表线程
	 */
	private Runnable getWatchRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				String result = getData.getWatchList(
						GlobleStrings.getWatchList, "0", String.valueOf(page),
						String.valueOf(mUser.getId()), userId,
						mUser.getAccessToken());

				JSONObject getWatchObject = JSONObject.parseObject(result);

				if (getWatchObject.get("code").toString()
						.equals(GlobleStrings.REQUEST_OK)) {
					final List<User> mUsers = JsonUtil.parseArray(getWatchObject.get(
							"content").toString(), User.class);
					if (mUsers != null && mUsers.size() != 0) {
						// Raised before the UI post. Because WatchPool runs one task at a time, a
						// load queued by a second scroll sees this new value and asks for the
						// following page.
						page++;
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// users is the list the adapter was built over, so appending and
								// notifying is enough to show the new rows.
								users.addAll(mUsers);
								adapter.notifyDataSetChanged();
							}
						});

					} else if (mUsers != null && mUsers.size() == 0) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(context, "没有更多数据了",
										Toast.LENGTH_SHORT).show();
								// Only a result parsed as an empty list ends paging; a null parse
								// result changes nothing.
								isShow = true;
							}
						});

					}
				} else if (getWatchObject.get("code").toString()
						.equals(GlobleStrings.USER_NOT_EXIST)) {
					// This shows its toast but leaves page and isShow alone, so a later scroll
					// repeats the same request.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							ToastUtil.ToastUserNotExistError(context);
						}
					});
				}
			} catch (IOException e) {
				// page is untouched on a network error, so the next idle scroll at the bottom asks
				// for the same page again.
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
		setContentView(R.layout.activity_follow);

		backBtn = (RelativeLayout) findViewById(R.id.back_button);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scrollToFinishActivity();
			}
		});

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
				intent.setClass(Follow.this, UserDetail.class);
				// The tapped user's id is passed as a string, matching the String.valueOf use in
				// the list request.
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
				// matches count - 1 and queues a load. An empty list gives -1 on both sides and
				// also matches.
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
		// Queued loads are dropped and a running one is interrupted when the activity goes away.
		WatchPool.shutdownNow();
		super.onDestroy();
	}
}
