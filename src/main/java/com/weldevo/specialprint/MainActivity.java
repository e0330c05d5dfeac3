/*
 * Hosts the app's main screen: a left drawer with a header and four entries, and a content frame
 * where five fragments are swapped by hiding all of them and showing one. Login state comes from
 * the cached user in initData and must be set before initDrawer and setDefaultFragment read it.
 * Drawer clicks, the default choice and registered broadcasts all go through changeFragment, which
 * also recolours the drawer rows. Login and logout broadcasts flip isLogin and refresh the drawer
 * header from the cache. Sliding the drawer shifts the content frame by the same distance.
 */
package com.weldevo.specialprint;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldevo.Constent.GlobleStrings;
import com.weldevo.Models.NavDrawerItem;
import com.weldevo.Models.User;
import com.weldevo.Util.CacheClass;
import com.weldevo.Util.GetViewByPosition;
import com.weldevo.adapter.NavDrawerListAdapter;
import com.weldevo.fragment.HomeFragment;
import com.weldevo.fragment.LoginFragment;
import com.weldevo.fragment.PayFragment;
import com.weldevo.fragment.SaleFragment;
import com.weldevo.fragment.SelfFragment;

import java.util.ArrayList;

public class MainActivity extends Activity {

	private DrawerLayout mDrawerLayout;// 菜单整体控件
	private ListView mDrawerList;// Drawer中的list view
	private ActionBarDrawerToggle mDrawerToggle;// ActionBar的小图标，用于切换的
	/**
	 * Content container that holds every fragment and is translated while the drawer slides.
	 */
	private FrameLayout frame;

	private HomeFragment mHome;// 首页
	private LoginFragment mLogin;// 登陆页
	private SaleFragment mSale;// 销售页
	private PayFragment mPay;// 支付页
	private SelfFragment mSelf;// 个人中心页

	/**
	 * Only used below API 11, so each zero-length animation starts where the previous one ended.
	 */
	private float lastTranslate = 0.0f;// 抽屉滑动距离

	/**
	 * Boxed value, so it must be set by initData before anything unboxes it; a null here would
	 * throw.
	 */
	private Boolean isLogin;// 是否登陆标志

	// drawer控件变量
	private ImageView drawerHead; // 头像
	private TextView drawerUsername; // 昵称

	private Context context;
	private NavDrawerListAdapter adapter;
	private CacheClass userCache;
	private User mUser;

	private View menuHeader;
	private String[] navMenuTitles; // 抽屉中的菜单文字
	private String[] navMenuTitlesEnglish;
	private TypedArray navMenuIcons; // 抽屉中的图标
	private ArrayList<NavDrawerItem> navDrawerItems;// drawer种子数据变量

	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		PushManager.getInstance().initialize(this.getApplicationContext());

		initData();
		// After a recreation the fragment manager still holds the old fragments, so they are
		// looked up by the same tags changeFragment uses; otherwise changeFragment would add
		// duplicates on top of them.
		if (savedInstanceState != null) {
			FragmentManager fm = getFragmentManager();
			mHome = (HomeFragment) fm.findFragmentByTag("home");
			mLogin = (LoginFragment) fm.findFragmentByTag("login");
			mSale = (SaleFragment) fm.findFragmentByTag("sale");
			mPay = (PayFragment) fm.findFragmentByTag("pay");
			mSelf = (SelfFragment) fm.findFragmentByTag("self");
		}
		initDrawer();
		setDrawerClick();

		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(GlobleStrings.BOARDCAST_ACTION_LOGIN);
		myIntentFilter.addAction(GlobleStrings.BOARDCAST_ACTION_QUIT);
		myIntentFilter.addAction(GlobleStrings.BOARDCAST_ACTION_UPDATE);
		myIntentFilter.addAction(GlobleStrings.BOARDCAST_ENTER_HOME);
		myIntentFilter.addAction(GlobleStrings.BOARDCAST_ENTER_SALE);
		// Registered here and unregistered in onDestroy, so broadcasts are only handled while this
		// activity exists.
		registerReceiver(broadcastReceiver, myIntentFilter);
		setDefaultFragment();
		
	}

	private void initData() {
		context = this;
		userCache = new CacheClass(context);
		mUser = userCache.getUserCache();
		
		// An id of -1 from the cache marks that no user is stored, so the app starts logged out.
		if(mUser.getId() == -1){
			isLogin = false;
		}else{
			isLogin = true;
		}

	}

	private void initDrawer() {
		navMenuTitles = getResources().getStringArray(
				R.array.nav_drawer_items);
		navMenuTitlesEnglish = getResources().getStringArray(
				R.array.nav_drawer_items_english);
		navMenuIcons = getResources()
				.obtainTypedArray(R.array.nav_drawer_icons);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		// A transparent scrim keeps the content visible and undimmed while it slides alongside the
		// drawer.
		mDrawerLayout.setScrimColor(getResources().getColor(
				android.R.color.transparent));

		// 侧边栏操作
		menuHeader = LayoutInflater.from(this).inflate(R.layout.menu_header,
				null);

		drawerHead = (ImageView) menuHeader.findViewById(R.id.avater);
		drawerUsername = (TextView) menuHeader.findViewById(R.id.username);

		updateDrawerData();

		mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
		mDrawerList.addHeaderView(menuHeader, null, false);// 必须在add adapter之前添加头部

		// Because the header is added as non-selectable, it takes list position 0 and these four
		// items sit at positions 1 to 4: home, sale, me, pay. changeFragment and setTextColor use
		// exactly that numbering, so reordering these adds changes what each click opens.
		navDrawerItems = new ArrayList<NavDrawerItem>();

		// adding nav drawer items to array
		// 首页
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[1],
				navMenuTitlesEnglish[1], navMenuIcons.getResourceId(1, -1)));
		// 销售
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[2],
				navMenuTitlesEnglish[2], navMenuIcons.getResourceId(2, -1)));
		// 我
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[0],
				navMenuTitlesEnglish[0], navMenuIcons.getResourceId(0, -1)));
		// 支付
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[3],
				navMenuTitlesEnglish[3], navMenuIcons.getResourceId(3, -1)));

		// Recycle the typed array
		navMenuIcons.recycle();

		adapter = new NavDrawerListAdapter(context, navDrawerItems);

		mDrawerList.setAdapter(adapter);

	}

	private void setDrawerClick() {
		frame = (FrameLayout) findViewById(R.id.frame_container);
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.drawer_switch, R.string.app_name, R.string.app_name) {
			// 抽屉滑动时内容区域随之平移
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// The content moves by the drawer's visible width, e.g. a 600px list at offset 0.5
				// shifts the frame 300px.
				float moveFactor = (mDrawerList.getWidth() * slideOffset);

				if (Build.VERSION.SDK_INT >= 11) {
					frame.setTranslationX(moveFactor);
				} else {
					// Older platforms lack setTranslationX, so a zero-duration animation with
					// fill-after holds the frame at the new offset.
					TranslateAnimation anim = new TranslateAnimation(
							lastTranslate, moveFactor, 0.0f, 0.0f);
					anim.setDuration(0);
					anim.setFillAfter(true);
					frame.startAnimation(anim);

					lastTranslate = moveFactor;
				}

			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// 抽屉每一个item的点击事件
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The position arrives already offset by the header, matching changeFragment's
				// cases.
				changeFragment(position);
				mDrawerLayout.closeDrawer(Gravity.LEFT);
			}
		});
	}

	/**
	 * 更新drawer数据
	 */
	private void updateDrawerData() {

		// Re-read on every call so that login and update broadcasts show the latest name and
		// avatar.
		mUser = userCache.getUserCache();

		if (isLogin) {
			drawerUsername.setText(mUser.getScreenName());

			// An empty avatar address skips loading and leaves whatever image is already shown.
			if (!mUser.getHeadportrait().getOrigin().equals("")) {
				ImageLoader.getInstance().displayImage(
						mUser.getHeadportrait().getOrigin(), drawerHead);
			}
		} else {
			drawerUsername.setText("未登录");
			drawerHead.setImageResource(R.drawable.default_face);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);// 取消注册广播接收器
	}

	/**
	 * Time of the last back press that showed the exit hint; starting at 0 means the first press
	 * always shows it.
	 */
	private long exitTime = 0;

	@Override
	public void onBackPressed() {
		if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
			mDrawerLayout.closeDrawer(Gravity.LEFT);
		} else {
			// Two presses within 2000 ms exit, e.g. a hint at t and a press at t+1500 give 1500,
			// which is not over 2000, so the activity finishes.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(this, "再按一次，退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				super.onBackPressed();
			}
		}
	}

	/**
	 * 设置默认Fragment
	 */
	private void setDefaultFragment() {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();

		 // When logged out, position 3 resolves to the login fragment inside changeFragment.
		 if (isLogin) {
		 changeFragment(1);
		 } else {
		 changeFragment(3);
		 }

		transaction.commit();
	}

	/**
	 * 监听头部的menu点击事件
	 */
	public void showMenu() {
		mDrawerLayout.openDrawer(Gravity.LEFT);// 打开菜单
	}

	/**
	 * 给左侧的菜单进行染色
	 */
	private void setTextColor(int position) {

		// Each drawer row from 1 to the adapter count is looked up in the list; the row matching
		// position gets the highlight colour and its "_a" icon, and every other row gets the
		// normal colour and its "_d" icon. An unmatched position, such as 0, leaves all rows
		// unhighlighted.
		adapter.setTrigger(true);

		for (int i = 1; i <= adapter.getCount(); ++i) {
			View v = GetViewByPosition.getViewByPosition(i, mDrawerList);
			TextView title = (TextView) v.findViewById(R.id.title);
			TextView titleEnglish = (TextView) v
					.findViewById(R.id.title_english);
			ImageView icon = (ImageView) v.findViewById(R.id.icon);
			if (i == position) {
				title.setTextColor(getResources().getColor(R.color.nav_text_a));
				titleEnglish.setTextColor(getResources().getColor(
						R.color.nav_text_a));
				switch (i) {
				case 1:
					icon.setImageResource(R.drawable.own_a);
					break;
				case 2:
					icon.setImageResource(R.drawable.share_a);
					break;
				case 3:
					icon.setImageResource(R.drawable.sold_a);
					break;
				case 4:
					icon.setImageResource(R.drawable.pay_a);
					break;
				}
			} else {
				title.setTextColor(getResources().getColor(R.color.nav_text));
				titleEnglish.setTextColor(getResources().getColor(
						R.color.nav_text));
				switch (i) {
				case 1:
					icon.setImageResource(R.drawable.own_d);
					break;
				case 2:
					icon.setImageResource(R.drawable.share_d);
					break;
				case 3:
					icon.setImageResource(R.drawable.sold_d);
					break;
				case 4:
					icon.setImageResource(R.drawable.pay_d);
					break;
				}
			}
		}
	}

	/**
	 * 改变Fragment
	 * 
	 * @param postion
	 */
	private void changeFragment(int postion) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();

		// Everything is hidden first so exactly the chosen fragment stays visible; an unknown
		// position leaves the frame empty.
		hideFragments(transaction);
		switch (postion) {
		// Fragments are created lazily on first use and kept afterwards, and their tags must match
		// the lookups in onCreate.
		case 1:
			if (mHome == null) {
				mHome = new HomeFragment();
				transaction.add(R.id.frame_container, mHome, "home");
			}
			transaction.show(mHome);
			break;
		case 2:
			// Positions 2 to 4 need a login; without one they share the single login fragment.
			if (isLogin) {
				if (mSale == null) {
					mSale = new SaleFragment();
					transaction.add(R.id.frame_container, mSale, "sale");
				}
				transaction.show(mSale);
			} else {
				if (mLogin == null) {
					mLogin = new LoginFragment();
					transaction.add(R.id.frame_container, mLogin, "login");
				}
				transaction.show(mLogin);
			}
			break;
		case 3:
			if (isLogin) {
				if (mSelf == null) {
					mSelf = new SelfFragment();
					transaction.add(R.id.frame_container, mSelf, "self");
				}
				transaction.show(mSelf);
			} else {
				if (mLogin == null) {
					mLogin = new LoginFragment();
					transaction.add(R.id.frame_container, mLogin, "login");
				}
				transaction.show(mLogin);
			}
			break;
		case 4:
			if (isLogin) {
				if (mPay == null) {
					mPay = new PayFragment();
					transaction.add(R.id.frame_container, mPay, "pay");
				}
				transaction.show(mPay);
			} else {
				if (mLogin == null) {
					mLogin = new LoginFragment();
					transaction.add(R.id.frame_container, mLogin, "login");
				}
				transaction.show(mLogin);
			}
			break;
		}

		// Allowing state loss lets a broadcast switch fragments even after the activity's state
		// has been saved, where a plain commit would throw.
		transaction.commitAllowingStateLoss();
		// Recolouring runs after the commit so the drawer always reflects the last request, even
		// if it fell back to the login fragment.
		setTextColor(postion);
	}

	private void hideFragments(FragmentTransaction transaction) {

		if (mHome != null)
			transaction.hide(mHome);
		if (mLogin != null)
			transaction.hide(mLogin);
		if (mSale != null)
			transaction.hide(mSale);
		if (mPay != null)
			transaction.hide(mPay);
		if (mSelf != null)
			transaction.hide(mSelf);
	}

	/**
	 * 广播接收器
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 收到对应的广播则进行相应的处理
			if (action.equals(GlobleStrings.BOARDCAST_ACTION_LOGIN)) {
				// After login the drawer header is refreshed from the cache and the home page is
				// shown.
				isLogin = true;
				updateDrawerData();
				changeFragment(1);
			} else if (action.equals(GlobleStrings.BOARDCAST_ACTION_QUIT)) {
				// On logout, position 3 now maps to the login fragment because isLogin is false.
				isLogin = false;
				updateDrawerData();
				changeFragment(3);
			} else if (action.equals(GlobleStrings.BOARDCAST_ACTION_UPDATE)) {
				// Only the drawer header changes; the visible fragment stays.
				updateDrawerData();
			} else if (action.equals(GlobleStrings.BOARDCAST_ENTER_HOME)) {
				changeFragment(1);// 首页
			} else if (action.equals(GlobleStrings.BOARDCAST_ENTER_SALE)) {
				changeFragment(2);// 佣金
			}
		}

	};

	/**
	 * Handles an update check result in three cases: a ready install path installs at once,
	 * available update info prompts the user to download it, and neither shows a toast saying the
	 * app is current.
	 */
	private class MyCPCheckUpdateCallback implements CPCheckUpdateCallback {

		public MyCPCheckUpdateCallback() {
		}

		@Override
		public void onCheckUpdateCallback(AppUpdateInfo info,
				AppUpdateInfoForInstall infoForInstall) {
			if (infoForInstall != null
					&& !TextUtils.isEmpty(infoForInstall.getInstallPath())) {
				// 安装应用
				BDAutoUpdateSDK.cpUpdateInstall(getApplicationContext(),
						infoForInstall.getInstallPath());
			} else if (info != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setTitle("更新提示").setMessage("有新版本,升级到最新版本?")
						.setPositiveButton("升级", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// The download reports back to UpdateDownloadCallback, which
								// installs the file when it completes.
								BDAutoUpdateSDK.cpUpdateDownload(
										MainActivity.this, info,
										new UpdateDownloadCallback());
							}
						});
				builder.setNegativeButton("取消", null);
				builder.create().show();
			} else {
				Toast.makeText(getApplicationContext(), "当前已是最新版!",
						Toast.LENGTH_SHORT).show();
			}
		}

	};

	/**
	 * Only failure and completion act: failure shows a toast, and completion installs the
	 * downloaded file at the given path.
	 */
	private class UpdateDownloadCallback implements CPUpdateDownloadCallback {

		@Override
		public void onStart() {
		}

		@Override
		public void onPercent(int percent, long rcvLen, long fileSize) {
		}

		@Override
		public void onStop() {
		}

		@Override
		public void onFail(Throwable error, String content) {
			Toast.makeText(context, "更新失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onDownloadComplete(String apkPath) {
			// 下载完成后，开始安装应用
			BDAutoUpdateSDK.cpUpdateInstall(getApplicationContext(), apkPath);
		}
	}

}
