/*
 * Stand-in for the pull-to-refresh RecyclerView of the Android-PullToRefresh fork
 * (com.handmark.pulltorefresh.library): the last item coming into view fires the pull-up.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

	public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getRefreshableView().addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				RecyclerView.Adapter adapter = recyclerView.getAdapter();
				if (adapter == null || adapter.getItemCount() == 0 || recyclerView.getChildCount() == 0) {
					return;
				}
				View last = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
				if (recyclerView.getChildAdapterPosition(last) == adapter.getItemCount() - 1) {
					onLastItemVisible();
				}
			}
		});
	}

	@Override
	protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
		RecyclerView rv = new RecyclerView(context, attrs);
		// The wrapper keeps the id from the XML.
		rv.setId(View.NO_ID);
		return rv;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return !getRefreshableView().canScrollVertically(-1);
	}
}
