/*
 * Shows a home screen: a grid of works under a header that holds an auto-advancing banner carousel
 * and a horizontal list of product types. onCreateView wires everything in a fixed order. initData
 * must come first, because it creates the executors, context and user that later steps read.
 * setUpGridView must run before setUpBanner, because it inflates the header the banner lives in.
 * Works load in pages on one single-thread executor, with lastWorkId as the cursor, and banners
 * load on a second executor. A main-thread Handler message loop moves the banner, and a broadcast
 * receiver shows or hides the camera button on login and logout.
 */
package com.weldevo.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.weldevo.Constent.GlobleInt;
import com.weldevo.Constent.GlobleStrings;
import com.weldevo.Models.Banner;
import com.weldevo.Models.User;
import com.weldevo.Models.Work;
import com.weldevo.Util.BannerViewPager;
import com.weldevo.Util.CacheClass;
import com.weldevo.Util.CheckStateUtil;
import com.weldevo.Util.GetDataClass;
import com.weldevo.Util.JsonUtil;
import com.weldevo.Util.ShareWidget;
import com.weldevo.Util.ToastUtil;
import com.weldevo.View.HeaderGridView;
import com.weldevo.View.HorizontalListView;
import com.weldevo.View.ShowHideOnScroll;
import com.weldevo.adapter.NoScrollGirdViewAdapter;
import com.weldevo.adapter.ResAdapter;
import com.weldevo.specialprint.MainActivity;
import com.weldevo.specialprint.MessageActivity;
import com.weldevo.specialprint.MyCameraActivity;
import com.weldevo.specialprint.PhotoDetail;
import com.weldevo.specialprint.PrintDetail;
import com.weldevo.specialprint.R;
import com.weldevo.supportv4r20.SwipeRefreshLayout;
import com.weldevo.supportv4r20.SwipeRefreshLayout.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class HomeFragment extends Fragment {
	
	private View rootView;
	private List<Work> works;
	private Context context;
	private ImageView imageBtn,moreBtn;
	private NoScrollGirdViewAdapter adapter;
	private GetDataClass getWorks;
	/**
	 * Paging cursor sent with each works request: empty for the first page, then the id of the
	 * last work received.
	 */
	private String lastWorkId;
	private ImageView topBtn;
	private List<Banner> banners;
	private BannerViewPager mBannerViewPager;
	/**
	 * isRun blocks a second scroll-triggered load while one is queued or running; isShow turns
	 * true once an empty page arrives and stops bottom loads until a pull-to-refresh clears it.
	 */
	private Boolean isRun,isShow;
	/**
	 * Each executor has one thread, so requests of the same kind run one at a time, in submit
	 * order.
	 */
	private ExecutorService WorkPool,BannerPool;
	private TextView refreshText;
	private String[] refreshTexts;
	private int[] refreshColor;
	private HeaderGridView cardGirdView;
	private View homeHeader;
	private HorizontalListView Hlistview;
	private SwipeRefreshLayout swipeRefreshLayout;
	private User user;
	/**
	 * While true, message 1 neither moves the banner nor reschedules itself, so auto-advance
	 * pauses during a touch.
	 */
	private Boolean isTouch = false;
	/**
	 * Direction of the next automatic banner step, +1 or -1.
	 */
	private int gap = 1;
	private CacheClass cacheClass;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_home, container, false);
		initData();
		ShareWidget.ShowMenu(rootView,(MainActivity)getActivity());
		imageBtn = (ImageView) rootView.findViewById(R.id.image_btn);
		imageBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, MyCameraActivity.class));
			}
		});
		moreBtn = (ImageView) rootView.findViewById(R.id.more_btn);
		moreBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), MessageActivity.class));
				getActivity().overridePendingTransition(R.anim.slide_in, R.anim.staystill);
			}
		});
		// An id of -1 is treated as no logged-in user, so the camera button is hidden.
		if (user.getId()==-1) {
			imageBtn.setVisibility(View.GONE);
		}
		// Order matters: the grid and header must exist before setUpBanner, and swipeRefreshLayout
		// must exist before getHomeWorks reads it.
		setUpPullToRefresh(rootView);
		setUpGridView(rootView);
		setUpBanner();
		getBannerPhoto();
		getHomeWorks();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(GlobleStrings.BOARDCAST_ACTION_LOGIN);
		intentFilter.addAction(GlobleStrings.BOARDCAST_ACTION_QUIT);
		// Paired with unregisterReceiver in onDestroy.
		getActivity().registerReceiver(broadcastReceiver, intentFilter);
		return rootView;
	}
	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}
	@Override
	public void onDestroyView() {
		// Shutting down stops new tasks, but a running request still finishes, which is why the
		// runnables check getActivity() for null before posting to the UI.
		WorkPool.shutdown();
		BannerPool.shutdown();
		super.onDestroyView();
	}
	
	/**
	 * 获取轮播图
	 */
	private void getBannerPhoto() {
		// With no network the banner request is skipped silently, unlike the works request, which
		// shows a toast.
		if (CheckStateUtil.isNetConnect(context)) {	
			BannerPool.execute(getBannerRunnable);
		}
	}
	/**
	 * 获取轮播图获取后加载到轮播图默认界面中
	 */
	private void setUpBanner() {
		// The first call receives the empty list from initData; getBannerRunnable calls this again
		// with the fetched list and replaces the pager instance.
		mBannerViewPager = new BannerViewPager(homeHeader, getActivity(), banners);
		mBannerViewPager.getViewPager().setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On up or cancel, pending messages are removed before one new one is queued, so
				// only one advance loop stays pending; returning false lets the ViewPager still
				// handle the swipe.
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					isTouch = true;	
				} else if(event.getAction() == MotionEvent.ACTION_UP) {				
					mHandler.removeMessages(1);
					isTouch = false;
					mHandler.sendEmptyMessageDelayed(1, GlobleInt.ChangeTime);
				} else if(event.getAction() == MotionEvent.ACTION_CANCEL) {
					isTouch = false;
					mHandler.removeMessages(1);
					mHandler.sendEmptyMessageDelayed(1, GlobleInt.ChangeTime);
				}
				return false;
			}
		});
	}
	/**
	 * 界面初始化方法
	 */
	private void initData() {
		banners = new ArrayList<Banner>();
		BannerPool = Executors.newSingleThreadExecutor();
		context = getActivity();
		getWorks = new GetDataClass();
		isRun = false;
		isShow = false;
		WorkPool = Executors.newSingleThreadExecutor();
		cacheClass = new CacheClass(getActivity());
		user = cacheClass.getUserCache();
	}
	
	private void getHomeWorks() {	
		// Stops the spinner when offline so a pull-to-refresh does not spin forever.
		if(!CheckStateUtil.isNetConnect(context)) {
			ToastUtil.ToastNetError(context);
			if(swipeRefreshLayout.isRefreshing()) {
				swipeRefreshLayout.setRefreshing(false);
			}
		}else {
			// Unlike the scroll path, this path leaves isRun untouched.
			WorkPool.execute(getWorkRunnable);
		}
	}
	/**
	 * 显示界面作品类别适配与点击
	 * @param rootView
	 */
	private void setUpGridView(View rootView) {
		works = new ArrayList<Work>();
		lastWorkId = "";
		adapter = new NoScrollGirdViewAdapter(context, works);
		cardGirdView = (HeaderGridView) rootView.findViewById(R.id.card_grid);
		// The header is inflated without a parent because addHeaderView attaches it below.
		homeHeader = LayoutInflater.from(getActivity()).inflate(R.layout.header_home, null);
		Hlistview = (HorizontalListView) homeHeader.findViewById(R.id.hListview);
		TypedArray item = getResources().obtainTypedArray(R.array.home_list);
		ResAdapter resAdapter = new ResAdapter(item, context);
		Hlistview.setAdapter(resAdapter);
		Hlistview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				Intent i = new Intent(getActivity(), PrintDetail.class);
				// The tapped list position, as a string, is passed on as the product type.
				i.putExtra("productType", String.valueOf(position));
				startActivity(new Intent(i));
				getActivity().overridePendingTransition(R.anim.slide_in, R.anim.staystill);
			}
		});
		Hlistview.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Keeps parent views from intercepting horizontal drags, so the list scrolls
				// sideways inside the vertical grid.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}

		});
		// The show/hide-on-scroll behaviour applies only to logged-in users; the receiver attaches
		// or removes it later.
		if (user.getId()!=-1) {
			cardGirdView.setOnTouchListener(new ShowHideOnScroll(imageBtn));
		}
		cardGirdView.addHeaderView(homeHeader, null, false);
		cardGirdView.setAdapter(adapter);
		cardGirdView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent i = new Intent();
				i.setClass(context, PhotoDetail.class);
				// Subtracts 2 to skip the cells before the first work, so position 2 maps to
				// works.get(0).
				i.putExtra("workId", String.valueOf(works.get(position-2).getId()));
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.slide_in, R.anim.staystill);
			}
		});
		cardGirdView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// 当不滚动时(0)
				case OnScrollListener.SCROLL_STATE_IDLE:
					// 判断滚动到底部
					if (view.getLastVisiblePosition() == (view.getCount() - 1) && !isShow && !isRun) {
						if (!CheckStateUtil.isNetConnect(context)) 
							ToastUtil.ToastNetError(context);
						else {
							// Set before submitting, so repeated idle events at the bottom cannot
							// queue duplicate requests; the runnable clears it.
							isRun = true;
							WorkPool.execute(getWorkRunnable);
						}
					}
					break;
				default:
					break;
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {}
		});
		topBtn = (ImageView) rootView.findViewById(R.id.top_btn);
		topBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v){
				cardGirdView.smoothScrollToPositionFromTop(0, 0, 400); 
			}
		});
	}
	
	private void setUpPullToRefresh(View rootView) {
		refreshText = (TextView) rootView.findViewById(R.id.refresh_text);
		refreshTexts = getResources().getStringArray(R.array.refresh_item);
		refreshColor = getResources().getIntArray(R.array.fresh_back_color);
		swipeRefreshLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_container);
		swipeRefreshLayout.setRefreshTextView(refreshText);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resets the cursor and the end flag and empties the list, so the next response
				// starts again from the first page.
				isShow = false;
				lastWorkId = "";
				works.clear();
				adapter.notifyDataSetChanged();
				getHomeWorks();
			}
		});
		randomHint();
	}
	
	/**
	 * Message 1 bounces the banner between its ends: with 3 images the pager goes 0→1→2, gap flips
	 * to -1 at 2 (→1→0), and flips back to +1 at 0. The loop reschedules itself only while the
	 * pager exists and no touch is active.
	 */
	private Handler mHandler = new Handler(){public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			//SetViewpaperCurrentItem
			if (mBannerViewPager != null && !isTouch) {
				int totalcount = mBannerViewPager.getImageViewLength();
				int currentitem = mBannerViewPager.getViewPager().getCurrentItem();
				if(currentitem == totalcount -1){
					gap = -1;
				}else if(currentitem == 0){
					gap = 1;
				}
				int toItem = currentitem + gap;
				mBannerViewPager.getViewPager().setCurrentItem(toItem, true);
				sendEmptyMessageDelayed(1, GlobleInt.ChangeTime);
			}
			break;
		default:
			break;
		}
	}};
	
	@Override
	public void onResume() {
		// Starts the auto-advance loop; onPause and onStop remove the pending message to stop it.
		mHandler.sendEmptyMessageDelayed(1, GlobleInt.ChangeTime);
		super.onResume();
	}
	@Override
	public void onPause() {
		mHandler.removeMessages(1);
		super.onPause();
	}
	@Override
	public void onStop() {
		mHandler.removeMessages(1);
		super.onStop();
	}
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Login shows the camera button and attaches the scroll listener; quit hides it and
			// detaches the listener. The null checks skip both if the views were never created.
			if (action.equals(GlobleStrings.BOARDCAST_ACTION_LOGIN)) {
				if (imageBtn != null && cardGirdView != null) {
					imageBtn.setVisibility(View.VISIBLE);
					cardGirdView.setOnTouchListener(new ShowHideOnScroll(imageBtn));
				}
			} else if (action.equals(GlobleStrings.BOARDCAST_ACTION_QUIT)) {
				if (imageBtn != null && cardGirdView != null) {
					imageBtn.setVisibility(View.GONE);
					cardGirdView.setOnTouchListener(null);
				}
			}
		}
	};
	
	 //刷新提示语
	private void randomHint() {
		// The text and the background colour are picked independently, each from its own resource
		// array.
		Random Random = new Random();
        int index = Random.nextInt(refreshTexts.length);
        refreshText.setText(refreshTexts[index]);
        int index2 = Random.nextInt(refreshColor.length);
        refreshText.setBackgroundColor(refreshColor[index2]);
	}
	
	private Runnable getBannerRunnable = new Runnable() {
		
		@Override
		public void run() {
			try {
				String json = getWorks.getBanner(GlobleStrings.getBanner, "0");
				JSONObject checkCode = JSONObject.parseObject(json);
				// Only REQUEST_OK leads to parsing "content"; any other code posts a request-error
				// toast.
				if (checkCode.get("code").toString().equals(GlobleStrings.REQUEST_OK)) {
					final Activity host = getActivity();
					if (host != null) {
						// banners is reassigned on the worker thread before setUpBanner, posted to
						// the UI thread, reads it.
						banners = JsonUtil.parseArray(checkCode
								.get("content").toString(), Banner.class);
						host.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								setUpBanner();
							}
						});
					}
				} else if (!checkCode.get("code").toString().equals(GlobleStrings.REQUEST_OK)){
					final Activity host = getActivity();
					if (host != null) {
						host.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								ToastUtil.ToastRequestError(context);
							}
						});
					}
				}
			} catch (IOException e) {
				// On IOException the failure is only logged and the current banner stays.
				e.printStackTrace();
			}
		}
	};
	private Runnable getWorkRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				String json = getWorks.getHomeWork(GlobleStrings.homeWork, lastWorkId);	
				JSONObject checkCode = JSONObject.parseObject(json);
				if (checkCode.get("code").toString().equals(GlobleStrings.REQUEST_OK)) {	
					final List<Work> mWorks = JsonUtil.parseArray(checkCode
							.get("content").toString(), Work.class);
					if (mWorks != null && mWorks.size() != 0) {
						// The cursor advances on the worker thread before the UI appends the page:
						// a page ending with id 57 makes the next request send "57".
						lastWorkId = String.valueOf(mWorks.get(mWorks.size()-1).getId());
						final Activity host = getActivity();
						if (host != null) host.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								works.addAll(mWorks);
								adapter.notifyDataSetChanged();
							}
						});
					} else if(mWorks != null && mWorks.size() == 0) {
						final Activity host = getActivity();
						if (host != null) host.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(context, "没有更多数据了", Toast.LENGTH_SHORT).show();
								isShow = true;
							}
						});
					}
				} else {
					// On an error code the spinner stops and an error toast is posted.
					final Activity host = getActivity();
					if (host != null) host.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (swipeRefreshLayout.isRefreshing()) {
								swipeRefreshLayout.setRefreshing(false);
							}
						}
					});
					if (host != null) host.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							ToastUtil.ToastRequestError(context);
						}
					});
				}
				// Cleared in both the success and IOException paths, so the next bottom scroll can
				// load again.
				isRun = false;
			} catch (IOException e) {
				e.printStackTrace();
				isRun = false;
			}
			// This final UI post picks a new hint only when a refresh was showing, so a
			// bottom-scroll load leaves the hint text alone.
			final Activity doneHost = getActivity();
			if (doneHost != null) {
				doneHost.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (swipeRefreshLayout.isRefreshing()) {
							swipeRefreshLayout.setRefreshing(false);
							randomHint();
						}
					}
				});
			}
		}
	};
}
