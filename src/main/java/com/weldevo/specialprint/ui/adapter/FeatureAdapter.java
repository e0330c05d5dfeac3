/*
 * Pages through a fixed set of feature backgrounds, one fragment per page. Only the last page
 * shows a start button. getItem builds each FeatureFragment with a background and a last-page
 * flag. The fragment keeps those values across recreation through its saved state and shows or
 * hides the button in initViews. Tapping start saves the app's version code, opens the main screen
 * and closes the host activity.
 */
package com.weldevo.specialprint.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torbeno.android.agm.lib.ui.base.defaults.fragment.BaseFullFragment;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDispatcher;

public class FeatureAdapter extends FragmentPagerAdapter {
	private static final int[]	 FEATURES	  = { R.drawable.feature_background1,
			R.drawable.feature_background2, R.drawable.feature_background3 };

	/**
	 * The page count starts at the number of backgrounds, which is three, and setCount can change
	 * it.
	 */
	private int mCount = FEATURES.length;

	public FeatureAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// The background index wraps with the modulo, so the count can exceed the number of
		// backgrounds. With a count of 5, position 4 uses FEATURES[1] and is flagged as last.
		return FeatureFragment.newInstance(FEATURES[position % FEATURES.length],
				position == mCount - 1);
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "";
	}

	public void setCount(int count) {
		// Only counts from 1 to 10 are accepted; anything else is ignored and the pager is not
		// notified.
		if (count > 0 && count <= 10) {
			mCount = count;
			notifyDataSetChanged();
		}
	}

	public static final class FeatureFragment extends BaseFullFragment {

		private static final String KEY_FEATURE   = "feature";
		private static final String KEY_LAST	  = "last";

		@Bind(R.id.background)
		RelativeLayout				mRlBackground;

		@Bind(R.id.start)
		ImageView				   mIvStart;

		private int	mFeature;
		private boolean				mLast;
		
		/**
		 * Values are set on fields rather than in arguments, so after recreation they come only
		 * from the state saved in onSaveInstanceState.
		 */
		public static FeatureFragment newInstance(int feature, boolean last) {
			FeatureFragment fragment = new FeatureFragment();

			fragment.mFeature = feature;
			fragment.mLast = last;
			
			return fragment;
		}

		@Override
		protected void init(Bundle savedInstanceState) {
			super.init(savedInstanceState);
			// The saved values are restored only when both keys are present; otherwise the fields
			// keep what newInstance set.
			if (savedInstanceState != null && savedInstanceState.containsKey(KEY_FEATURE)
					&& savedInstanceState.containsKey(KEY_LAST)) {
				mFeature = savedInstanceState.getInt(KEY_FEATURE);
				mLast = savedInstanceState.getBoolean(KEY_LAST);
			}
		}

		@Override
		protected void initLayout() {
			setContentView(R.layout.layout_feature);
		}

		@Override
		protected void initViews() {
			// Binding happens here because the content view set in initLayout must already exist.
			ButterKnife.bind(this, getView());
			
			mRlBackground.setBackgroundResource(mFeature);
			if(mLast) {
				mIvStart.setVisibility(View.VISIBLE);
			}else {
				mIvStart.setVisibility(View.GONE);
			}
		}

		@OnClick(R.id.start)
		public void goStart() {
			// The current version code is saved before leaving.
			OuerApplication.mPreferences.setVersionCode(OuerApplication.mAppInfo.getVersionCode());
			OuerDispatcher.goMainActivity(mActivity);
			mActivity.finish();
		}
		
		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putInt(KEY_FEATURE, mFeature);
			outState.putBoolean(KEY_LAST, mLast);
		}
	}
}
