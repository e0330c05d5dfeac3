package com.weldevo.Util;

import com.weldevo.View.AdapterPageView;

import java.util.List;

/**
 * Places the cards of an AdapterPageView: the current card in the middle, its neighbours beside it,
 * smaller, following the drag offset. setListener spaces cards by the view's width (one card per
 * page), setListener1 by half of it (neighbours peep in).
 */
public class AdapterPageViewUtil {

    public static void setListener(AdapterPageView view, int width, int height) {
        place(view, width);
    }

    public static void setListener1(AdapterPageView view, int width, int height) {
        place(view, width / 2);
    }

    private static void place(AdapterPageView view, final int spacing) {
        view.setShowLocationListener(new AdapterPageView.ShowLocationListener() {
            @Override
            public void showLocation(int mPosition, float mOffset, List<AdapterPageView.ChildView> viewList) {
                for (AdapterPageView.ChildView child : viewList) {
                    float d = child.mPosition - mPosition - mOffset;
                    float scale = 1 - Math.min(1, Math.abs(d)) * 0.2f;
                    child.mView.setTranslationX(d * spacing);
                    child.mView.setScaleX(scale);
                    child.mView.setScaleY(scale);
                }
            }
        });
    }
}
