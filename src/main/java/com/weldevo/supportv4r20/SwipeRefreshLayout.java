package com.weldevo.supportv4r20;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-to-refresh of the older screens: the served support library's SwipeRefreshLayout (same
 * members: setOnRefreshListener, setRefreshing, isRefreshing, setColorSchemeResources).
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
