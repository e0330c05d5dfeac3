/*
 * Builds a fragment whose layout has a custom top area over a content container. initBaseViews
 * inflates the layout, lets the subclass place its top view in initTop, and then pads the content
 * below it unless clipToTopBar was already called.
 */
package com.torbeno.android.agm.lib.ui.base.defaults.fragment;

import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torbeno.android.agm.lib.ui.R;
import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;

public abstract class BaseCustomTopFragment extends BaseUIFragment {

	private View mCustomTopView;
	private View mLine;

	/**
	 * Becomes true once clipToTopBar runs with a custom top, which stops initBaseViews from
	 * applying its default.
	 */
	private boolean mClipTopBar;

	@Override
	protected View initBaseViews() {
		this.setSuperContentView(R.layout.res_activity_base_custom_top);
		View view = super.initBaseViews();
		mLine = view.findViewById(R.id.base_id_toolbar_line);
		initTop();
		if (!mClipTopBar) {
			this.clipToTopBar(true);
		}
		return view;
	}

	protected abstract void initTop();

	/** 可继承重写{@link #setTopBarResource(int)} 来改变top的背景色 */
	public void setCustomTop(@LayoutRes int layoutRes) {
		if (layoutRes > 0) {
			View view = LayoutInflater.from(mActivity).inflate(layoutRes, null);
			this.setCustomTop(view);
		}
	}

	/** 可继承重写{@link #setTopBarResource(int)} 来改变top的背景色 */
	public void setCustomTop(View view) {
		this.mCustomTopView = view;
		// Unlike setTopBarColor there is no null check, so this must only be called once the base
		// content view exists.
		FrameLayout root = (FrameLayout) this.getSuperContentView().findViewById(
				R.id.base_id_appbar_root);
		root.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/** top背景颜色 */
	public void setTopBarColor(int color) {
		View view = getSuperContentView();
		if (view != null) {
			FrameLayout root = (FrameLayout) view.findViewById(R.id.base_id_appbar_root);
			root.setBackgroundColor(color);
		}
	}

	/** top背景 */
	public void setTopBarResource(@ColorRes int colorRes) {
		this.setTopBarColor(ContextCompat.getColor(mActivity, colorRes));
	}

	/**
	 * 内容布局是否在top布局下方 <br>
	 * true : 内容布局与top布局不重叠 <br>
	 * false : 内容布局被top布局覆盖
	 */
	public void clipToTopBar(boolean clip) {
		if (mCustomTopView != null) {
			this.mClipTopBar = true;
			View root = this.getSuperContentView().findViewById(R.id.base_id_container);
			// Measuring with zero specs, which mean UNSPECIFIED, yields the top view's natural
			// height, used as the container's top padding when clip is true.
			mCustomTopView.measure(0, 0);
			root.setPadding(0, clip ? mCustomTopView.getMeasuredHeight() : 0, 0, 0);
		}
	}

	public void setTopLine(boolean enabled) {
		// mLine is only set by initBaseViews.
		if (enabled) {
			mLine.setVisibility(View.VISIBLE);
		} else {
			mLine.setVisibility(View.GONE);
		}
	}

}
