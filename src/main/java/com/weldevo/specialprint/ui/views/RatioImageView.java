/*
 * An ImageView that takes one exactly sized side from its layout and derives the other from ratio,
 * where ratio is width divided by height. The ratio is read from the view's styleable attributes
 * or set later through setRatio, which re-runs layout.
 */
package com.weldevo.specialprint.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.weldevo.specialprint.R;

/**
 * 保持宽高比的imageview
 * 
 */
public class RatioImageView extends ImageView {
    private float ratio;
    
    public RatioImageView(Context context,  AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.RatioImageView);
        // Reads index 0 of the styleable, defaulting to 0, and a ratio of 0 makes onMeasure throw.
        ratio = a.getFloat(0, 0);
        a.recycle();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY && ratio != 0) {
            // For example, width 300 and ratio 1.5 give 300 / 1.5 + 0.5 = 200.5, truncated to 200,
            // so the + 0.5 rounds to nearest.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / ratio + 0.5f), MeasureSpec.EXACTLY);
        } else if (widthMode != MeasureSpec.EXACTLY &&  heightMode == MeasureSpec.EXACTLY & ratio != 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (height * ratio + 0.5f), MeasureSpec.EXACTLY);
        } else {
            // Reached when both sides are exact, neither is exact, or the ratio is 0.
            throw new RuntimeException("无法设定宽高比");
        }
        
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }
    
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    } 
}
