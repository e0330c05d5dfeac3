/*
 * Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview): a ListView whose rows reveal the
 * buttons made by a SwipeMenuCreator when swiped sideways. Tapping a button calls
 * OnMenuItemClickListener with the item's adapter position; answering false closes the row.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

	public static final int DIRECTION_LEFT = 1;
	public static final int DIRECTION_RIGHT = -1;

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private final int mTouchSlop;
	private int mDirection = DIRECTION_LEFT;
	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;

	private float mDownX;
	private float mDownY;
	private int mStartOpen;
	private boolean mSwiping;
	private SwipeMenuLayout mTouchRow;
	private SwipeMenuLayout mOpenRow;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSwipeDirection(int direction) {
		mDirection = direction;
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	void onMenuItemClick(SwipeMenuLayout row, SwipeMenu menu, int index) {
		boolean keepOpen = false;
		if (mOnMenuItemClickListener != null) {
			keepOpen = mOnMenuItemClickListener.onMenuItemClick(row.getPosition(), menu, index);
		}
		if (!keepOpen) {
			row.close();
			if (mOpenRow == row) {
				mOpenRow = null;
			}
		}
	}

	private SwipeMenuLayout rowAt(float x, float y) {
		int position = pointToPosition((int) x, (int) y);
		if (position == INVALID_POSITION) {
			return null;
		}
		View child = getChildAt(position - getFirstVisiblePosition());
		return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			mTouchRow = rowAt(mDownX, mDownY);
			if (mOpenRow != null && mOpenRow != mTouchRow) {
				mOpenRow.close();
				mOpenRow = null;
			}
			mStartOpen = mTouchRow == null ? 0 : mTouchRow.getOpenDistance();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isSideways(ev)) {
			mSwiping = true;
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	private boolean isSideways(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		return mTouchRow != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mSwiping && ev.getActionMasked() == MotionEvent.ACTION_MOVE && isSideways(ev)) {
			mSwiping = true;
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (!mSwiping) {
			return super.onTouchEvent(ev);
		}
		// A left swipe (negative dx) opens a menu on the right.
		int dx = (int) ((mDownX - ev.getX()) * mDirection);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				mTouchRow.swipe(mStartOpen + dx);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mSwiping = false;
				// Only the dragged distance decides here: more than half the menu's width opens
				// it. The library also opens or closes on a quick fling and animates the result.
				if (mTouchRow.getOpenDistance() > mTouchRow.getMenuWidth() / 2) {
					mTouchRow.open();
					mOpenRow = mTouchRow;
				} else {
					mTouchRow.close();
					if (mOpenRow == mTouchRow) {
						mOpenRow = null;
					}
				}
				break;
		}
		return true;
	}

	/** Wraps each row of the app's adapter in a SwipeMenuLayout with a fresh menu. */
	private class MenuAdapter implements ListAdapter {

		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeMenuLayout row;
			View content;
			if (convertView instanceof SwipeMenuLayout) {
				row = (SwipeMenuLayout) convertView;
				content = mAdapter.getView(position, row.getContentView(), parent);
			} else {
				// Each new row gets its menu from the creator, with no view type set on it. The
				// library's adapter sets the menu's view type from getItemViewType, so a creator
				// can give each row type its own menu.
				SwipeMenu menu = new SwipeMenu(getContext());
				if (mMenuCreator != null) {
					mMenuCreator.create(menu);
				}
				row = new SwipeMenuLayout(getContext(), menu, mDirection, SwipeMenuListView.this);
				content = mAdapter.getView(position, null, parent);
			}
			row.setContentView(content);
			row.setPosition(position);
			if (mOpenRow == row) {
				mOpenRow = null;
			}
			return row;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}
}
