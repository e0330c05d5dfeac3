/*
 * Changes a view's layout width, height and top margin, and its alpha, frame by frame between
 * start and end values. Each frame writes them into the view's layout params and requests a
 * layout. The starting top is the view's y position when the animation is constructed.
 */
package com.weldevo.View;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Resizes a view from one size to another while moving its top to a place and fading it.
 */
public class ResizeAnimation extends Animation {
    private View view;
    private int toWidth, toHeight, fromWidth, fromHeight;
    private float fromTop, toTop;
    private float fromAlpha, toAlpha;

    public ResizeAnimation(View view, int toWidth, int toHeight, int fromWidth, int fromHeight, float toTop, float fromAlpha, float toAlpha) {
        this.view = view;
        this.toWidth = toWidth;
        this.toHeight = toHeight;
        this.fromWidth = fromWidth;
        this.fromHeight = fromHeight;
        // The start top is read here, at construction, not when the animation starts, so a move in
        // between is not picked up.
        this.fromTop = view.getY();
        this.toTop = toTop;
        this.fromAlpha = fromAlpha;
        this.toAlpha = toAlpha;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // With fromWidth 100, toWidth 300 and interpolatedTime 0.5, this gives 200; the int cast
        // drops any fraction.
        lp.width = (int) (fromWidth + (toWidth - fromWidth) * interpolatedTime);
        lp.height = (int) (fromHeight + (toHeight - fromHeight) * interpolatedTime);
        // The top moves only when the params carry margins; with other params the view is just
        // resized and faded.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin = (int) (fromTop + (toTop - fromTop) * interpolatedTime);
        }
        view.setAlpha(fromAlpha + (toAlpha - fromAlpha) * interpolatedTime);
        // Changed layout params only take effect on the next layout pass, which this call asks
        // for.
        view.requestLayout();
    }
}
