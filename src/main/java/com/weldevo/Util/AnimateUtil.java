package com.weldevo.Util;

import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * Slides the underline of a tab row from one tab to another.
 */
public class AnimateUtil {

    public static void slideview(float fromX, float toX, View view) {
        TranslateAnimation animation = new TranslateAnimation(fromX, toX, 0, 0);
        animation.setDuration(200);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }
}
