/*
 * Shows another user's profile and lists their photo works and prints, with a follow toggle.
 * Profile data, both lists and follow changes are fetched on background executors, and each result
 * is applied back on the UI thread. Works and prints are loaded a page at a time: the id of the
 * last item received is sent with the next request, and a page with no items stops further loading
 * for that tab. A header with two tabs switches the grid between the works adapter in two columns
 * and the prints adapter in one. onCreate's call order prepares the state, lists and views before
 * any request is queued.
 */
package com.weldevo.specialprint;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.weldevo.Constent.GlobleStrings;
import com.weldevo.Models.Print;
import com.weldevo.Models.User;
import com.weldevo.Models.Work;
import com.weldevo.SwipeBack.SwipeBackActivity;
import com.weldevo.Util.CacheClass;
import com.weldevo.Util.CheckStateUtil;
import com.weldevo.Util.GetDataClass;
import com.weldevo.Util.JsonUtil;
import com.weldevo.Util.ToastUtil;
import com.weldevo.View.CircleImageView;
import com.weldevo.View.HeaderGridView;
import com.weldevo.adapter.SelfPrintAdapter;
import com.weldevo.adapter.WorkAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 用户详细信息
 */
public class UserDetail extends SwipeBackActivity {

	// 其他用户
	private User user;
	// 当前用户
	private User mUser;
	/**
	 * Holds the logged-in user's cached record; the follow task writes the updated watch count
	 * back through it.
	 */
	private CacheClass userCache;
	/**
	 * Id of the profile being shown, read from the "targetUserId" intent extra and sent with every
	 * profile and list request.
	 */
	private String targetUserId;

	// Other Query
	private String lastWorkId;
	/**
	 * Paging cursors: each holds the id of the last item of the latest non-empty page and starts
	 * as an empty string.
	 */
	private String lastPrintId;
	/**
	 * Set to true once a request returns an empty page, which stops the scroll listener from
	 * asking for more items of that tab.
	 */
	private Boolean isShow;
	private Boolean isShowPrint;

	// 是否已关注
	private Boolean hasFollow;
	// 照片显示
	private Boolean isPhotoShow = true;

	/**
	 * The activity itself, used for toasts, network checks and intents, including inside listeners
	 * and runnables.
	 */
	private Context context;

	/**
	 * Three separate single-thread executors, so a slow list request never delays the profile or
	 * follow request, while tasks on the same executor run one after another.
	 */
	private ExecutorService UserPool;
	private ExecutorService WorkPool;
	private ExecutorService FollowPool;

	/**
	 * Backing lists for the two adapters; runnables add to them only inside runOnUiThread, because
	 * the grid reads them on that thread.
	 */
	private ArrayList<Work> works;
	private WorkAdapter adapter;
	private ArrayList<Print> prints;
	private SelfPrintAdapter printAdapter;
	private GetDataClass getData;

	private CircleImageView avatar;
	private TextView username, motto, follow_num, fan_num;
	private TextView follow_btn;
	private ImageView sex;
	private HeaderGridView workList;
	private RelativeLayout photo;
	private RelativeLayout print;
	private ImageView icon1;
	private ImageView icon2;
	private TextView text1;
	private TextView text2;

	private RelativeLayout backBtn;

	/**
	 * initData must run first, because the other steps use the context, executors, cached user and
	 * target id it sets, and setUpList must create the adapters and lists before any fetch result
	 * arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);

		initData();
		setUpList();
		getUserInfo();
		getData();
		setEdgeFromLeft();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shutdown stops new tasks from being accepted but does not interrupt a request already
		// running or cancel queued ones.
		UserPool.shutdown();
		WorkPool.shutdown();
		FollowPool.shutdown();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		context = this;
		getData = new GetDataClass();
		userCache = new CacheClass(context);
		mUser = userCache.getUserCache();
		// Executors are created here, so nothing may call execute before initData.
		UserPool = Executors.newSingleThreadExecutor();
		WorkPool = Executors.newSingleThreadExecutor();
		FollowPool = Executors.newSingleThreadExecutor();
		targetUserId = getIntent().getStringExtra("targetUserId");
		isShow = false;
		isShowPrint = false;
		hasFollow = false;
		// An empty cursor makes the first work or print request ask for the first page.
		lastWorkId = "";
		lastPrintId = "";
	}

	/**
	 * 获取网络数据
	 */
	private void getData() {
		if (CheckStateUtil.isNetConnect(context) == false) {
			ToastUtil.ToastNetError(context);
		} else {
			// WorkPool has one thread, so the prints request starts only after the works request
			// has finished.
			WorkPool.execute(getWorkRunnable);
			WorkPool.execute(getPrintRunnable);
		}
	}

	/**
	 * 设置视图
	 */
	private void setUpList() {
		View selfHeader = LayoutInflater.from(this).inflate(
				R.layout.header_user, null);
		workList = (HeaderGridView) findViewById(R.id.work_list);
		// The header is added as not selectable, but it still occupies grid positions, which the
		// item click handler must subtract.
		workList.addHeaderView(selfHeader, null, false);
		avatar = (CircleImageView) selfHeader.findViewById(R.id.avater);
		username = (TextView) selfHeader.findViewById(R.id.username);
		motto = (TextView) selfHeader.findViewById(R.id.motto_text);
		follow_num = (TextView) selfHeader.findViewById(R.id.follow_num);
		fan_num = (TextView) selfHeader.findViewById(R.id.fans_num);
		follow_btn = (TextView) selfHeader.findViewById(R.id.follow_button);
		sex = (ImageView) selfHeader.findViewById(R.id.sex);
		photo = (RelativeLayout) selfHeader.findViewById(R.id.photo);
		print = (RelativeLayout) selfHeader.findViewById(R.id.print);
		icon1 = (ImageView) selfHeader.findViewById(R.id.icon1);
		icon2 = (ImageView) selfHeader.findViewById(R.id.icon2);
		text1 = (TextView) selfHeader.findViewById(R.id.text1);
		text2 = (TextView) selfHeader.findViewById(R.id.text2);
		// Photo tab: highlights its icon and text, greys the print tab, clears isShow and puts the
		// works adapter back in two columns.
		photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				icon1.setImageResource(R.drawable.home_photo_a);
				icon2.setImageResource(R.drawable.home_print);
				text1.setTextColor(getResources().getColor(R.color.banner));
				text2.setTextColor(Color.parseColor("#999999"));
				isShow = false;
				isPhotoShow = true;
				workList.setAdapter(adapter);
				workList.setNumColumns(2);
			}
		});
		// Print tab: the same swap in the other direction, showing prints in a single column.
		print.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				icon2.setImageResource(R.drawable.home_print_a);
				icon1.setImageResource(R.drawable.home_photo);
				text2.setTextColor(getResources().getColor(R.color.banner));
				text1.setTextColor(Color.parseColor("#999999"));
				isShow = false;
				isPhotoShow = false;
				workList.setAdapter(printAdapter);
				workList.setNumColumns(1);
			}
		});
		backBtn = (RelativeLayout) selfHeader.findViewById(R.id.back_button);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollToFinishActivity();
			}
		});
		works = new ArrayList<Work>();
		adapter = new WorkAdapter(this, works);
		workList.setAdapter(adapter);
		prints = new ArrayList<Print>();
		printAdapter = new SelfPrintAdapter(this, prints);
		// Opens PhotoDetail only while the works tab is shown; taps on print rows are ignored.
		workList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (isPhotoShow) {
					Intent i = new Intent();
					i.setClass(context, PhotoDetail.class);
					// 头部视图在两列网格中占两个位置
					i.putExtra("workId",
							String.valueOf(works.get(position - 2).getId()));
					startActivity(i);
					overridePendingTransition(R.anim.slide_in,
							R.anim.staystill);
				}
			}
		});
		fan_num.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// user is null until getUserRunnable has parsed the profile, so taps before that
				// do nothing.
				if (user == null) {
					return;
				}
				intent.putExtra("userId", String.valueOf(user.getId()));
				intent.setClass(UserDetail.this, Fans.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in,
						R.anim.staystill);
			}
		});
		follow_num.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if (user == null) {
					return;
				}
				intent.putExtra("userId", String.valueOf(user.getId()));
				intent.setClass(UserDetail.this, Follow.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in,
						R.anim.staystill);
			}
		});
		workList.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
		workList.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only the moment scrolling stops is handled; the last visible position equal to
				// getCount() - 1 means the final cell, header cells included, is on screen.
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					// isPhotoShow picks which list to extend; each tab has its own end-of-data
					// flag and cursor, and both requests go through WorkPool.
					if (isPhotoShow) {
						if (view.getLastVisiblePosition() == view.getCount() - 1) {
							if (isShow == false) {
								if (CheckStateUtil.isNetConnect(context) == false) {
									ToastUtil.ToastNetError(context);
								} else {
									WorkPool.execute(getWorkRunnable);
								}
							}
						}
					} else {
						if (view.getLastVisiblePosition() == view.getCount() - 1) {
							if (isShowPrint == false) {
								if (CheckStateUtil.isNetConnect(context) == false) {
									ToastUtil.ToastNetError(context);
								} else {
									WorkPool.execute(getPrintRunnable);
								}
							}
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
		// The flag is flipped before the request so followRunnable reads the new state; if the
		// request fails, followRunnable flips it back.
		follow_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CheckStateUtil.isNetConnect(context) == false) {
					ToastUtil.ToastNetError(context);
				} else {
					hasFollow = !hasFollow;
					if (user != null) {
						FollowPool.execute(followRunnable);
					}
				}
			}
		});
	}

	/**
	 * 更新关注状态
	 */
	private void updateFollow() {
		// Shows the button text for the current flag; called only after the server has accepted a
		// follow change.
		if (hasFollow == false) {
			follow_btn.setText("关注");
		} else {
			follow_btn.setText("已关注");
		}
	}

	/**
	 * 获取用户数据
	 */
	private void getUserInfo() {
		if (CheckStateUtil.isNetConnect(context) == false) {
			ToastUtil.ToastNetError(context);
		} else {
			UserPool.execute(getUserRunnable);
		}
	}

	/**
	 * Fills the header from user and must run on the UI thread after getUserRunnable has set user.
	 */
	private void updateUser() {
		// An empty thumbnail URL shows the bundled default face instead of starting an image load.
		if(user.getHeadportrait().getThumbnail().equals("")){
			avatar.setImageResource(R.drawable.default_face);
		}else{
			ImageLoader.getInstance().displayImage(
					user.getHeadportrait().getThumbnail(), avatar);	
		}
		username.setText(user.getScreenName());
		// Gender 0 selects ic_name_f; any other value selects ic_name.
		if (user.getGender() == 0) {
			sex.setImageResource(R.drawable.ic_name_f);
		} else {
			sex.setImageResource(R.drawable.ic_name);
		}
		fan_num.setText(String.valueOf(user.getFansCount()));
		follow_num.setText(String.valueOf(user.getWatchCount()));
		// Starts hasFollow from the server's state, so the first tap on the follow button sends
		// the opposite of it.
		if (user.isHasWatch() == true) {
			follow_btn.setText("已关注");
			hasFollow = true;
		} else {
			follow_btn.setText("关注");
			hasFollow = false;
		}
		motto.setText(user.getMotto());
	}

	/**
	 * Fetches the next page of works after lastWorkId; a response whose code is not REQUEST_OK
	 * shows a request-error toast, and an IOException is only printed.
	 */
	private Runnable getWorkRunnable = new Runnable() {
		@Override
		public void run() {
			try {

				String result = getData.getWork(GlobleStrings.getWork,
						targetUserId, lastWorkId,
						String.valueOf(mUser.getId()), mUser.getAccessToken());
				JSONObject isExist = JSONObject.parseObject(result);
				// The code field is compared as a string, so the response must contain "code" and
				// "content" keys.
				if (isExist.get("code").toString()
						.equals(GlobleStrings.REQUEST_OK)) {
					final List<Work> mWorks = JsonUtil.parseArray(isExist
							.get("content").toString(), Work.class);
					if (mWorks != null && mWorks.size() != 0) {
						// The cursor moves to the last item of this page; for example, if a page
						// ends with a work whose id is 57, the next request sends "57".
						lastWorkId = String.valueOf(mWorks.get(
								mWorks.size() - 1).getId());
						// The list change and the adapter notification happen together on the UI
						// thread, so the grid never sees the list change without being told.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								works.addAll(mWorks);
								adapter.notifyDataSetChanged();
							}
						});
					} else if (mWorks != null && mWorks.size() == 0) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, "没有更多数据了",
										Toast.LENGTH_SHORT).show();
								// Set on the UI thread, so the next idle scroll at the bottom
								// stops requesting works.
								isShow = true;
							}
						});
					}
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtil.ToastRequestError(context);
						}
					});
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Same paging flow as getWorkRunnable for prints, except that an IOException also shows the
	 * network-error toast.
	 */
	private Runnable getPrintRunnable = new Runnable() {
		@Override
		public void run() {
			try {

				String result = getData.getPrintWork(GlobleStrings.getWork,
						targetUserId, lastPrintId,
						String.valueOf(mUser.getId()), mUser.getAccessToken());
				JSONObject isExist = JSONObject.parseObject(result);
				if (isExist.get("code").toString()
						.equals(GlobleStrings.REQUEST_OK)) {
					// A successful page is added to prints and printAdapter; an empty page sets
					// isShowPrint.
					final List<Print> mWorks = JsonUtil.parseArray(isExist
							.get("content").toString(), Print.class);
					if (mWorks != null && mWorks.size() != 0) {
						lastPrintId = String.valueOf(mWorks.get(
								mWorks.size() - 1).getId());
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								prints.addAll(mWorks);
								printAdapter.notifyDataSetChanged();
							}
						});
					} else if (mWorks != null && mWorks.size() == 0) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, "没有更多数据了",
										Toast.LENGTH_SHORT).show();
								isShowPrint = true;
							}
						});
					}
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtil.ToastRequestError(context);
						}
					});
				}
			} catch (IOException e) {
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

	/**
	 * Sends the follow change for the shown user, using hasFollow as already flipped by the
	 * button.
	 */
	private Runnable followRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				String watch;
				// true sends "0" and false sends "1" as the watch parameter.
				if (hasFollow == true) {
					watch = "0";
				} else {
					watch = "1";
				}
				String result = getData.follow(GlobleStrings.follow,
						String.valueOf(user.getId()), watch,
						String.valueOf(mUser.getId()), mUser.getAccessToken());
				JSONObject isExist = JSONObject.parseObject(result);
				// On success the logged-in user's watch count goes up by one for a follow and down
				// by one for an unfollow, and is saved to the cache before the broadcast.
				if (isExist.get("code").toString()
						.equals(GlobleStrings.REQUEST_OK)) {
					int newFollowNum = mUser.getWatchCount();
					if (hasFollow == true) {
						newFollowNum = newFollowNum + 1;
						mUser.setWatchCount(newFollowNum);
						userCache.setUserCache(mUser);
					} else {
						newFollowNum = newFollowNum - 1;
						mUser.setWatchCount(newFollowNum);
						userCache.setUserCache(mUser);
					}
					// Broadcasts BOARDCAST_ACTION_UPDATE so other screens can reload the changed
					// watch count.
					Intent mIntent = new Intent(
							GlobleStrings.BOARDCAST_ACTION_UPDATE);
					UserDetail.this.sendBroadcast(mIntent);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							updateFollow();
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Reverts the flip made when the button was tapped, so hasFollow again
							// matches the server state.
							hasFollow = !hasFollow;
							ToastUtil.ToastDataError(context);
						}
					});
				}
			} catch (IOException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hasFollow = !hasFollow;
						ToastUtil.ToastNetError(context);
					}
				});
			}
		}
	};

	/**
	 * Loads the shown user's profile with the logged-in user's id and access token.
	 */
	private Runnable getUserRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				String result = getData.getUserDetail(
						GlobleStrings.getUserDetail, targetUserId,
						String.valueOf(mUser.getId()), mUser.getAccessToken());
				JSONObject isExist = JSONObject.parseObject(result);
				if (isExist.get("code").toString()
						.equals(GlobleStrings.REQUEST_OK)) {
					// user is assigned on the worker thread and read by updateUser, which runs
					// afterwards on the UI thread.
					user = JsonUtil.parseObject(isExist.get("content")
							.toString(), User.class);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							updateUser();
						}
					});
				} else if (isExist.get("code").toString()
						.equals(GlobleStrings.USER_NOT_EXIST)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtil.ToastUserNotExistError(context);
						}
					});
				}

			} catch (IOException e) {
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
}
