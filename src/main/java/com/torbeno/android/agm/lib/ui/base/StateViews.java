/*
 * Looks up the loading, retry and empty overlays once from the frame, then only switches their
 * visibility. setRetry and setEmpty go through setLoading(false) first, so the progress animation
 * is stopped before another state shows. Passing false hides only that state's own view and leaves
 * the others as they are.
 */
package com.torbeno.android.agm.lib.ui.base;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbeno.android.agm.lib.ui.R;
import com.torbeno.android.agm.lib.ui.widget.progress.ComplexProgress;

/**
 * The loading, retry and empty views of a frame layout, each covering the content; showing one
 * hides the others. BaseUIActivity and BaseUIFragment show their states through it.
 */
class StateViews {

    private final View mLoadingView;
    private final ComplexProgress mLoadingProgress;
    private final View mRetryView;
    private final View mEmptyView;

    /**
     * Finds the views in the frame layout; a tap on the retry view goes to onRetryClick.
     */
    StateViews(View frame, View.OnClickListener onRetryClick) {
        mLoadingView = frame.findViewById(R.id.base_id_loading);
        mLoadingProgress = (ComplexProgress) frame.findViewById(R.id.base_id_loading_progress);
        mRetryView = frame.findViewById(R.id.base_id_retry);
        mEmptyView = frame.findViewById(R.id.base_id_empty);
        // BaseUIFragment passes itself here; its onClick matches base_id_retry, hides this view
        // and then calls its retry listener.
        mRetryView.setOnClickListener(onRetryClick);
    }

    void setLoading(boolean loading) {
        if (loading) {
            mRetryView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.VISIBLE);
            // The progress starts only once its view is visible, and the false branch stops it
            // before hiding, so start and stop stay paired.
            mLoadingProgress.start();
        } else {
            mLoadingProgress.stop();
            mLoadingView.setVisibility(View.GONE);
        }
    }

    void setRetry(boolean retry) {
        if (retry) {
            // Calling setLoading(false) instead of hiding mLoadingView directly also stops the
            // running progress animation.
            setLoading(false);
            mEmptyView.setVisibility(View.GONE);
            mRetryView.setVisibility(View.VISIBLE);
        } else {
            mRetryView.setVisibility(View.GONE);
        }
    }

    void setEmpty(boolean empty) {
        if (empty) {
            setLoading(false);
            mRetryView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Both child views are looked up inside the empty view on each call, and the arguments are
     * resource ids, not text or bitmaps.
     */
    void setEmptyAppearance(@StringRes int txtRes, @DrawableRes int imgRes) {
        ((TextView) mEmptyView.findViewById(R.id.base_id_empty_text)).setText(txtRes);
        ((ImageView) mEmptyView.findViewById(R.id.base_id_empty_icon)).setImageResource(imgRes);
    }
}
