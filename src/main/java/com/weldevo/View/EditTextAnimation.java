/*
 * Animates a view's width by writing a new layout width on each frame and asking for a new layout.
 */
package com.weldevo.View;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Changes a view's width from one size to another.
 */
public class EditTextAnimation extends Animation {
    private View view;
    private int fromWidth;
    private int toWidth;

    public EditTextAnimation(View view, int fromWidth, int toWidth) {
        this.view = view;
        this.fromWidth = fromWidth;
        this.toWidth = toWidth;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear in the interpolated time: from 100 to 300 at 0.25 gives 150; the cast drops any
        // fraction.
        view.getLayoutParams().width = (int) (fromWidth + (toWidth - fromWidth) * interpolatedTime);
        view.requestLayout();
    }
}
