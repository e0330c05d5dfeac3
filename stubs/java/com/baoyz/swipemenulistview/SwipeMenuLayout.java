/*
 * Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview): a row holding the item's own view at
 * full width and its menu buttons beside it, off screen until the row is scrolled sideways.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.util.List;

class SwipeMenuLayout extends ViewGroup {

	private View mContentView;
	private final SwipeMenu mMenu;
	private final int mDirection;
	private int mPosition;

	SwipeMenuLayout(Context context, SwipeMenu menu, int direction, final SwipeMenuListView listView) {
		super(context);
		mMenu = menu;
		mDirection = direction;
		setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		List<SwipeMenuItem> items = menu.getMenuItems();
		for (int i = 0; i < items.size(); i++) {
			SwipeMenuItem item = items.get(i);
			TextView button = new TextView(context);
			button.setGravity(Gravity.CENTER);
			button.setText(item.getTitle());
			if (item.getTitleSize() > 0) {
				button.setTextSize(item.getTitleSize());
			}
			button.setTextColor(item.getTitleColor());
			button.setBackground(item.getBackground());
			final int index = i;
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listView.onMenuItemClick(SwipeMenuLayout.this, mMenu, index);
				}
			});
			addView(button, new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
		}
	}

	void setContentView(View content) {
		if (mContentView == content) {
			return;
		}
		if (mContentView != null) {
			removeView(mContentView);
		}
		mContentView = content;
		ViewGroup.LayoutParams lp = content.getLayoutParams();
		addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
				lp == null || lp.height == LayoutParams.MATCH_PARENT ? LayoutParams.WRAP_CONTENT : lp.height));
	}

	View getContentView() {
		return mContentView;
	}

	void setPosition(int position) {
		mPosition = position;
		close();
	}

	int getPosition() {
		return mPosition;
	}

	int getMenuWidth() {
		int width = 0;
		for (int i = 1; i < getChildCount(); i++) {
			width += getChildAt(i).getLayoutParams().width;
		}
		return width;
	}

	/** Shows dx pixels of the menu, within 0 and the menu's width. */
	void swipe(int dx) {
		int distance = Math.max(0, Math.min(getMenuWidth(), dx));
		scrollTo(mDirection == SwipeMenuListView.DIRECTION_LEFT ? distance : -distance, 0);
	}

	int getOpenDistance() {
		return Math.abs(getScrollX());
	}

	boolean isOpen() {
		return getScrollX() != 0;
	}

	/**
	 * Jumps straight to fully open, as close() jumps straight shut; the library's row animates
	 * both moves with a scroller.
	 */
	void open() {
		swipe(getMenuWidth());
	}

	void close() {
		scrollTo(0, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		if (mContentView != null) {
			int lpHeight = mContentView.getLayoutParams().height;
			mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					lpHeight >= 0 ? MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY)
							: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			height = mContentView.getMeasuredHeight();
		}
		for (int i = 1; i < getChildCount(); i++) {
			View button = getChildAt(i);
			button.measure(MeasureSpec.makeMeasureSpec(button.getLayoutParams().width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		if (mContentView != null) {
			mContentView.layout(0, 0, width, height);
		}
		int x = mDirection == SwipeMenuListView.DIRECTION_LEFT ? width : -getMenuWidth();
		for (int i = 1; i < getChildCount(); i++) {
			View button = getChildAt(i);
			int w = button.getLayoutParams().width;
			button.layout(x, 0, x + w, height);
			x += w;
		}
	}
}
