/*
 * Home screen fragment with a custom header, a banner area and two tabbed child pages. initViews
 * binds the views, sizes the banner and builds the tab list through addAppTab. It then shows any
 * cached banners and requests fresh ones, which are cached and shown through the same
 * setHomeBanner path. Banner auto-scroll starts in onResume and stops in onPause. One banner is
 * shown as a single clickable image, while several go into a looping pager whose selection
 * listener keeps the dot indicator in step.
 */
package com.weldevo.specialprint.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilDevice;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.torbeno.android.agm.lib.base.utils.UtilLog;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;
import com.torbeno.android.agm.lib.ui.base.FragmentTab;
import com.torbeno.android.agm.lib.ui.base.FragmentTabAdapter;
import com.torbeno.android.agm.lib.ui.base.defaults.fragment.BaseCustomTopFragment;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Banner;
import com.weldevo.specialprint.data.cache.DataCacheImpl;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.ui.adapter.HomeBannerAdapter;
import com.weldevo.specialprint.ui.views.looppager.BaseViewPager;
import com.weldevo.specialprint.ui.views.looppager.LoopPageIndicator;
import com.weldevo.specialprint.ui.views.looppager.LoopViewPager;
import com.weldevo.specialprint.ui.views.looppager.LoopViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 首页
 */
public class HomeFragment extends BaseCustomTopFragment {

	// views
	@Bind(R.id.tabs) 		TabLayout mTabLayout;
	@Bind(R.id.viewpager) 	ViewPager mViewPager;

	@Bind(R.id.banner_root)		RelativeLayout	mRlBannerRoot;
	@Bind(R.id.image)			SimpleDraweeView mSdvImage;
	@Bind(R.id.banner)      	LoopViewPager 	mLvpPager;
	@Bind(R.id.indicator)		LoopPageIndicator mLvpIndicator;
	/**
	 * Wraps the banner item adapter so the loop pager can page endlessly. It is replaced each time
	 * two or more banners arrive.
	 */
	private LoopViewPagerAdapter	mPagerAdapter;

	// base
	private List<FragmentTab>		mAppTabs;

	// data
	private HomeBannerAdapter mImageAdapter;

/****************
 * base fragment *
****************/

	@Override
	protected void initTop() {
		this.setCustomTop(R.layout.layout_home_header);
	}

	@Override
	protected void initLayout() {
		this.setContentView(R.layout.fragment_home);
	}

	@Override
	protected void initViews() {

		// Binding must come first, because every later step and addAppTab's null check read the
		// bound fields.
		ButterKnife.bind(this, this.getView());

		//banner
		int screenWidth = UtilDevice.getDevice(mActivity).getWidth();
		// Keeps the banner at a 2.2:1 aspect ratio. A 1080 px wide screen gives 1080 / 2.2 =
		// 490.9, truncated to 490 px.
		mRlBannerRoot.getLayoutParams().height = (int) (screenWidth / 2.2f);
		mLvpPager.setAutoScroll(true);

		//tab
		this.addAppTab(R.string.home_hot, HomeHotTopicFragment.class);
		// Tabs keep the order they are added in: index 0 is hot topics and index 1 is categories.
		this.addAppTab(R.string.home_category, HomeProductCategoryFragment.class);
		
		FragmentTabAdapter tabAdapter = new FragmentTabAdapter(getChildFragmentManager(),
				mAppTabs);
		mViewPager.setAdapter(tabAdapter);
		mTabLayout.setupWithViewPager(mViewPager);
		// Index 1 is the category tab, so the pager opens there rather than on the hot-topic tab.
		mViewPager.setCurrentItem(1);

		// Custom tab views are set after setupWithViewPager, which creates the tabs that getTabAt
		// returns.
		mTabLayout.getTabAt(0).setCustomView(getTabView(R.drawable.home_ic_topic, R.string.home_hot));
		mTabLayout.getTabAt(1).setCustomView(getTabView(R.drawable.home_ic_category, R.string.home_category));

		//data
		List<Banner> datas = (List<Banner>) OuerApplication.mCacheFactory.getCache(DataCacheImpl.HomeBannerCache.class).getData();
		// Cached banners from an earlier request are shown at once. The request below replaces
		// them when it completes.
		setHomeBanner(datas);

		//do
		this.homeBanner();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Auto-scroll runs only while the fragment is resumed. onPause cancels it again.
		mLvpPager.startScroll();
	}

	@Override
	public void onPause() {
		super.onPause();
		mLvpPager.cancelScroll();
	}

/***************
 * base action *
***************/

	@OnClick(R.id.search)
	public void search() {
		OuerDispatcher.goSearchActivity(mActivity);
	}

/**********
 * future *
**********/

	private void homeBanner(){
		// On success the banner list is written to the banner cache before it is shown, so a later
		// start begins from it. The future is registered with the fragment through
		// attachDestroyFutures.
		AgnettyFuture future = OuerApplication.mOuerFuture.homeBanner(new OuerFutureListener(mActivity){
			
			@Override
			public void onStart(AgnettyResult attach) {
				super.onStart(attach);
			}
			
			@Override
			public void onNetUnavaiable(AgnettyResult attach) {

			}
			
			@Override
			public void onComplete(AgnettyResult attach) {
				super.onComplete(attach);
				List<Banner> datas = (List<Banner>)attach.getAttach();
				OuerApplication.mCacheFactory.getCache(DataCacheImpl.HomeBannerCache.class).save(datas);
				setHomeBanner(datas);
			}
		});
		this.attachDestroyFutures(future);
	}

/***********
 * banner *
***********/

	private void setHomeBanner(List<Banner> datas){

		// A null or empty list returns early and leaves whatever banner is already shown, so an
		// empty result does not blank the cached one.
		if (UtilList.isEmpty(datas)) {
			return;
		}

		// Exactly one banner skips the loop pager and is shown as a single image with its own
		// click handling.
		if (UtilList.getCount(datas) == 1) {
			final Banner data = datas.get(0);
			OuerApplication.mImageLoader.loadImage(mSdvImage, data.getImage().getMediumUrl());
			mSdvImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The target URL's path chooses the screen. /product and /topic open their
					// detail screens with the id query parameter, and any other path opens the
					// whole URL in the web screen. Any exception while parsing or dispatching is
					// logged, and the click then does nothing.
					try {
						Uri uri = Uri.parse(data.getTargetUrl());
						String path = uri.getPath();
						if ("/product".equals(path)) {
							String id = uri.getQueryParameter("id");
							OuerDispatcher.goProductDetailActivity(mActivity, id);
						} else if ("/topic".equals(path)) {
							String id = uri.getQueryParameter("id");
							OuerDispatcher.goTopicDetailActivity(mActivity, id);
						} else {
							OuerDispatcher.goWebActivity(mActivity, data.getTargetUrl(), null);
						}
					} catch (Exception e) {
						UtilLog.e("error targetUrl: " + e.getMessage());
					}
				}
			});
		} else {
			// Two or more banners: the indicator gets one dot per banner with index 0 focused, and
			// a fresh looping adapter and listener replace any earlier ones.
			mLvpIndicator.initIndicator(0, datas.size(), R.drawable.common_ic_indicator_dot_normal,
					R.drawable.common_ic_indicator_dot_focus);

			mImageAdapter = new HomeBannerAdapter(mActivity, datas);
			mPagerAdapter = new LoopViewPagerAdapter(mImageAdapter);
			mLvpPager.setInfinateAdapter(mPagerAdapter);
			mLvpPager.setOnPageChangeListener(new BannerPageChangeListener(datas.size()));
		}
	}

	/**
	 * Maps the loop pager's page position back to a banner index for the dot indicator. Only
	 * onPageSelected does any work.
	 */
	private class BannerPageChangeListener implements BaseViewPager.OnPageChangeListener{

/**************
 * base field *
**************/

		public final static int SCROLL_STATE_IDLE     = 0;
		public final static int SCROLL_STATE_DRAGGING = 1;
		public final static int SCROLL_STATE_SETTLING = 2;

/*************
 * constructor *
 *************/

		private int mSize;

		public BannerPageChangeListener(int size) {
			mSize = size;
		}

/********************
 * override methods *
 ********************/

		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
				case SCROLL_STATE_IDLE:
					break;
				case SCROLL_STATE_DRAGGING:
					break;
				case SCROLL_STATE_SETTLING:
					break;
			}
		}

		@Override
		public void onPageScrolled(int position, float posiontionOffset, int positionOlffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// mSize is at least 2 here, because this listener is created only for lists of more
			// than one banner. With 3 banners, position 7 gives index 1.
			int index = position % mSize;
			mLvpIndicator.refreshIndicator(index);
		}
	}

/***********
 * methods *
***********/

	private View getTabView(int imgRes, int txtRes) {

		View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_home_tab, null);

		TextView tvName = (TextView) view.findViewById(R.id.tab_txt);
		tvName.setText(txtRes);
		ImageView ivIcon = (ImageView) view.findViewById(R.id.tab_img);
		ivIcon.setImageResource(imgRes);

		return view;
	}

	/**
	 * The overloads all lead to the four-argument form, turning string resources into titles and
	 * defaulting args to null.
	 */
	public void addAppTab(@StringRes int txtRes, Class<? extends BaseUIFragment> cls) {

		this.addAppTab(this.getString(txtRes), cls, null);
	}

	public void addAppTab(String title, Class<? extends BaseUIFragment> cls) {

		this.addAppTab(title, cls, null);
	}

	public void addAppTab(@StringRes int txtRes, Class<? extends BaseUIFragment> cls, Bundle args) {

		this.addAppTab(this.getString(txtRes), cls, args);
	}

	public void addAppTab(String title, Class<? extends BaseUIFragment> cls, Bundle args) {

		// Nothing is added before the views are bound or when the title is blank, so a call made
		// before ButterKnife.bind silently adds no tab.
		if (mTabLayout == null || !UtilString.isNotBlank(title)) {
			return;
		}

		// Builds the page by class name, with args as its arguments bundle. The list is created
		// with room for 4 tabs on first use.
		BaseUIFragment fragment = (BaseUIFragment) Fragment.instantiate(mActivity, cls.getName(), args);

		if (mAppTabs == null) {
			mAppTabs = new ArrayList<FragmentTab> (4);
		}

		FragmentTab tab = new FragmentTab();
		tab.setTitle(title);
		tab.setFragment(fragment);
		mAppTabs.add(tab);
	}

}
