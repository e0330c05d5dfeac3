/*
 * A RelativeLayout whose width measurement is driven by the screen size rather than by its parent.
 */
package com.weldevo.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.weldevo.Util.ScreenWidthHeight;

/**
 * 说明：自定义游标类
 */

public class ScrollLine extends RelativeLayout {

    private Context context;

    public ScrollLine(Context context) {
        super(context);
        this.context = context;
    }

    public ScrollLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ScrollLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ScreenWidthHeight screenWidthHeight = new ScreenWidthHeight(context);
        // Replaces the parent's width spec with one fifth of the screen width from
        // ScreenWidthHeight (1080 gives 216) and passes the height spec through unchanged.
        super.onMeasure(screenWidthHeight.GetScreenWidth() / 5, heightMeasureSpec);
    }
}
