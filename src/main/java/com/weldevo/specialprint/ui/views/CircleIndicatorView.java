/*
 * Draws a row of filled circles, one for each PageImage, in that image's colour (black when
 * blank), and draws the selected circle larger. Each circle sits in a square cell twice the
 * selected radius wide. A tap picks the cell under the finger-down point, notifies the listener
 * and then redraws. setNextColor and setPrevColor only move the index with wrap-around and request
 * no redraw.
 */
package com.weldevo.specialprint.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torbeno.android.agm.lib.base.utils.UtilDevice;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.weldevo.specialprint.data.bean.base.PageImage;

import java.util.List;

/**
 * 画圆形的指示view
 *
 */
public class CircleIndicatorView extends View {
    private Paint mPaint;
    private int mRadius;
    private int mSelectedRadius;
    private int mDownX;
    private List<PageImage> mPageImages;
    private int mIndex;
    private OnSelectListener mOnSelectListener;

    public CircleIndicatorView(Context context) {
        super(context);
        init(context);
    }

    public CircleIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleIndicatorView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mPaint = new Paint();
        mPaint.setColor(Color.BLACK);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        UtilDevice device = UtilDevice.getDevice(context);
        float density = device.getDensity();
        // Radii are dp scaled to pixels, e.g. density 2 gives 20 px normal and 30 px selected.
        mRadius = (int) (10 * density);
        mSelectedRadius = (int) (15 * density);
    }

    public void setPageImages(List<PageImage> mPageImages) {
        this.mPageImages = mPageImages;
        // Selection resets to the first circle, and the layout is redone because the width depends
        // on the number of images.
        this.mIndex = 0;
        requestLayout();
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored: 4 images with a 30 px selected radius give a 240 x 60 px
        // view.
        int width = UtilList.getCount(mPageImages) * 2 * mSelectedRadius;
        int height = 2 * mSelectedRadius;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (UtilList.isNotEmpty(mPageImages)) {
            for (int i = 0; i < mPageImages.size(); i++) {
                String color =mPageImages.get(i).getColor();
                
                int resColor=Color.BLACK;
                
                if (UtilString.isNotBlank(color)) {
                    // Colours are accepted with or without a leading '#', e.g. "ff0000" becomes
                    // "#ff0000".
                    if (color.startsWith("#")) {
                        resColor=Color.parseColor(color);
                    } else {
                        resColor=Color.parseColor("#"+color);
                    }
                } 
                mPaint.setColor(resColor);
                if (mIndex==i) {
                    // Circle i is centred at (2i+1) times the selected radius, e.g. i = 2 with
                    // radius 30 lands at x = 150, so each circle sits centred in its cell.
                    canvas.drawCircle(mSelectedRadius * (2*i + 1), mSelectedRadius, mSelectedRadius, mPaint);
                } else {
                    canvas.drawCircle(mSelectedRadius * (2 * i +1), mSelectedRadius, mRadius, mPaint);
                }
            }
        }
    }

    public void setNextColor() {
        int length = UtilList.getCount(mPageImages);
        if (mIndex + 1 < length) {
            mIndex++;
        } else {
            mIndex = 0;
        }
    }

    public void setPrevColor() {
        if (mIndex > 0) {
            mIndex--;
        } else {
            // Wraps from the first circle to the last; with no images the index becomes -1.
            mIndex = UtilList.getCount(mPageImages) - 1;
        }
    }

    public void setSelectIndex(int index) {
        // Out-of-range indexes are ignored, so only a valid selection triggers a redraw.
        if (index >= 0 && index < UtilList.getCount(mPageImages)) {
            mIndex = index;
            invalidate();
        }
    }

    public int getSelectIndex() {
        return mIndex;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDownX = (int) event.getX();
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_UP:
                // The cell comes from the finger-down x, not the release point: x = 170 with 60 px
                // cells gives index 2.
                int index = mDownX / (mSelectedRadius * 2);
                if (getSelectIndex() != index) {
                    if (mOnSelectListener != null) {
                        mOnSelectListener.onSelect(index);
                    }
                    setSelectIndex(index);
                }
                break;
        }
        // Consuming every event, including the down, is what makes the later ACTION_UP reach this
        // view.
        return true;
    }

    public interface OnSelectListener {
        void onSelect(int index);
    }

    public void setOnSelectListener(OnSelectListener mOnSelectListener) {
        this.mOnSelectListener = mOnSelectListener;
    }
}
