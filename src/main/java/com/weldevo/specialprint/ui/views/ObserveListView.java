package com.weldevo.specialprint.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that reports how far its content has scrolled, in pixels from the top (header
 * included), to a ScrollViewListener.
 */
public class ObserveListView extends ListView {

    public interface ScrollViewListener {
        void onScrollChanged(int y);
    }

    private ScrollViewListener mScrollViewListener;
    private OnScrollListener mOnScrollListener;
    /** Height of each row seen so far, by position, to sum the rows scrolled past. */
    private final SparseIntArray mHeights = new SparseIntArray();

    public ObserveListView(Context context) {
        super(context);
        init();
    }

    public ObserveListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ObserveListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                View first = getChildAt(0);
                if (first != null && mScrollViewListener != null) {
                    for (int c = 0; c < getChildCount(); c++) {
                        mHeights.put(firstVisibleItem + c, getChildAt(c).getHeight());
                    }
                    int y = -first.getTop();
                    for (int i = 0; i < firstVisibleItem; i++) {
                        // rows never laid out are taken to be as tall as the first visible row
                        y += mHeights.get(i, first.getHeight());
                    }
                    mScrollViewListener.onScrollChanged(y);
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mOnScrollListener = l;
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        mScrollViewListener = listener;
    }
}
