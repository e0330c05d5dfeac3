/*
 * Shows one of three loading indicators, a circle, a frame-by-frame tween or a material spinner
 * with an optional tip, chosen once at construction. start and stop drive the tween's frame
 * animation and reset the tip, and setMessage changes only the material variant's tip.
 */
package com.torbeno.android.agm.lib.ui.widget.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.R;

public class ComplexProgress extends LinearLayout {

    public static final int CIRCLE_PROGRESS = 0;
    public static final int TWEEN_PROGRESS = 1;
    public static final int MATERIAL_PROGRESS = 2;

    /**
     * Fixed in init; start, stop and setMessage branch on it to reach the views of the inflated
     * layout.
     */
    private int mProgressType;

    public ComplexProgress(Context context) {
        super(context);
        this.init(context);
    }

    public ComplexProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public ComplexProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    private void init(Context context) {
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER);

        // The type is read from the res_style_progress style resource, not from the attrs passed
        // to the constructor, so XML attributes on the view do not change it; a missing value
        // defaults to MATERIAL_PROGRESS.
        TypedArray a = context.obtainStyledAttributes(R.style.res_style_progress, R.styleable.ComplexProgress);
        mProgressType = a.getInt(R.styleable.ComplexProgress_progressType, MATERIAL_PROGRESS);
        a.recycle();

        View view;
        if (mProgressType == CIRCLE_PROGRESS) {
            view = android.view.LayoutInflater.from(context).inflate(R.layout.res_layout_circle_progress, null);
        } else if (mProgressType == TWEEN_PROGRESS) {
            view = android.view.LayoutInflater.from(context).inflate(R.layout.res_layout_tween_progress, null);
        } else {
            view = android.view.LayoutInflater.from(context).inflate(R.layout.res_layout_material_progress, null);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        this.addView(view, params);
    }

    public void start() {
        // Only the tween variant has an AnimationDrawable to start; the setMessage call hides any
        // material tip.
        if (mProgressType == TWEEN_PROGRESS) {
            ImageView ivTween = (ImageView) this.findViewById(R.id.base_id_content_tween_progress);
            AnimationDrawable animationDrawable = (AnimationDrawable) ivTween.getDrawable();
            animationDrawable.start();
        }
        this.setMessage(null);
    }

    public void stop() {
        // clearAnimation ends any view animation on the image, and the drawable's frame loop is
        // stopped separately.
        if (mProgressType == TWEEN_PROGRESS) {
            ImageView ivTween = (ImageView) this.findViewById(R.id.base_id_content_tween_progress);
            ivTween.clearAnimation();
            ((AnimationDrawable) ivTween.getDrawable()).stop();
        }
        this.setMessage(null);
    }

    public void setMessage(String msg) {
        // Other types have no tip view, so the call does nothing for them; a null or blank message
        // hides the tip.
        if (mProgressType == MATERIAL_PROGRESS) {
            TextView tvMessage = (TextView) this.findViewById(R.id.base_id_content_material_progress_tip);
            if (UtilString.isNotBlank(msg)) {
                tvMessage.setVisibility(VISIBLE);
                tvMessage.setText(msg);
            } else {
                tvMessage.setVisibility(GONE);
            }
        }
    }

}
