/*
 * Draws a small square handle on a corner of a LabelView and turns touches on it into actions on
 * that label. setConnect must be called first: it binds the handle, registers it in the label's
 * connectView collection and adds it to the label's parent. showLocation places and rotates the
 * handle from the label's position, size, scale and rotation, with the close handle on the corner
 * opposite the scale-and-rotation handle. Touches share the label's isTouch and beTouch flags so
 * one handle at a time drives the label.
 */
package com.weldevo.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

class FeatureView extends RelativeLayout{

    public FeatureView(Context context) {
        super(context);
        init();
    }

    public FeatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FeatureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    /**
     * The handle side is 26 dp truncated to whole pixels, and the padding is 10 px.
     */
    private void init(){
        int dp = 26;
        mLength = (int) (dp * getContext().getResources().getDisplayMetrics().density);
        setPadding(10, 10, 10, 10);
    }

    public static final int MODE_CLOSE = 1;
    public static final int MODE_SCALE_ROTATION = 3;
    protected int mMode = 0;
    protected int mLength = 0;
    protected LabelView mLabelView;
    /**
     * Both modes use a square mLength layout; any other mode value gets neither size nor
     * background. A failure to add to the parent is swallowed.
     */
    public void setConnect(int mMode, LabelView mLabelView) {
        this.mMode = mMode;
        this.mLabelView = mLabelView;
        this.mLabelView.connectView.add(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(mLength, mLength);
        switch (this.mMode){
            case MODE_CLOSE:
                setLayoutParams(layoutParams);
                setBackgroundResource(mLabelView.DRAWABLE_CLOSE);
                break;
            case MODE_SCALE_ROTATION:
                setLayoutParams(layoutParams);
                setBackgroundResource(mLabelView.DRAWABLE_SCALE_ROTATION);
                break;
        }
        try{
            ((ViewGroup)mLabelView.getParent()).addView(this);
        }catch (Exception e){}
    }

    private boolean isShow = true;
    /**
     * Only calls the platform when the state changes; hidden uses INVISIBLE.
     */
    public void setVisibility(boolean isShow){
        if(this.isShow != isShow){
            this.isShow = isShow;
            if(isShow) setVisibility(VISIBLE);
            else setVisibility(INVISIBLE);
        }
    }

    /**
     * Half the scaled diagonal, turned by the diagonal's angle plus the label rotation, gives the
     * offset from the label's centre to a corner. For example, a 200 × 100 label at scale 1 with
     * no rotation puts the handles about 112 px from the centre at about 26.6°. The final shift by
     * half mLength centres the handle on that corner.
     */
    public void showLocation(){
        float wX,wY;
        float rotate = 0;
        final float width = mLabelView.getViewWidth();
        final float height = mLabelView.getViewHeight();
        wX = mLabelView.mScrollX + width / 2;
        wY = mLabelView.mScrollY + height / 2;
        float distance = mLabelView.mScale * computeDistance(width,height) / 2;
        float dX = (float) (distance * Math.cos((computeAngle(width,height) + mLabelView.mRotation) * Math.PI / 180));
        float dY = (float) (distance * Math.sin((computeAngle(width,height) + mLabelView.mRotation) * Math.PI / 180));
        switch (mMode){
            case MODE_CLOSE:
                wX -= dX;
                wY -= dY;
                rotate = mLabelView.mRotation;
                break;
            case MODE_SCALE_ROTATION:
                wX += dX;
                wY += dY;
                rotate = mLabelView.mRotation;
                break;
        }
        wX -= mLength / 2;
        wY -= mLength / 2;
        setX(wX);
        setY(wY);
        setRotation(rotate);
    }

    private float computeDistance(float dX,float dY){
        return (float) Math.sqrt(dX * dX + dY * dY);
    }
    /**
     * Angle of the vector in degrees, covering -90 to 270 by adding 180 when x is negative.
     */
    private float computeAngle(float dX,float dY){
        float angle;
        if(dX == 0){
            if(dY < 0) angle = -90f;
            else angle = 90f;
            return angle;
        }
        // radians to degrees
        angle = (float) ((float) Math.atan(dY / dX) * 57.29577951308232);
        if(dX < 0) angle += 180f;
        return angle;
    }
    /**
     * Normalises to [0, 360).
     */
    private float changeAngle(float angle){
        while (true){
            if(angle < 0) angle += 360f;
            else if(angle >= 360f) angle -= 360f;
            else return angle;
        }
    }

    private boolean canTouch = false;
    /**
     * Blocked once the label is complete. A handle that started the current gesture keeps it;
     * otherwise it may start one only if nothing else is touching the label.
     */
    private boolean canTouch() {
        if(mLabelView.isComplete) {
            return false;
        }else{
            if(canTouch){
                return true;
            }else{
                if(mLabelView.isTouch) {
                    return false;
                }else {
                    return true;
                }
            }
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mLabelView.beTouch = true;
        if(!canTouch()) return false;
        switch (event.getActionMasked()){
            // Records the corner vector at touch-down; later moves are added to it so the corner
            // follows the finger.
            case MotionEvent.ACTION_DOWN:
                mLabelView.isTouch = true;
                canTouch = true;
                float width = mLabelView.getViewWidth();
                float height = mLabelView.getViewHeight();
                float distance = mLabelView.mScale * computeDistance(width,height) / 2;
                downVectorX = (float) (distance * Math.cos((computeAngle(width,height) + mLabelView.mRotation) * Math.PI / 180));
                downVectorY = (float) (distance * Math.sin((computeAngle(width,height) + mLabelView.mRotation) * Math.PI / 180));
                downX = event.getRawX();
                downY = event.getRawY();
                canSet = true;
                break;
            case MotionEvent.ACTION_UP:
                // A tap counts only if the up event lands on exactly the down coordinates; a close
                // handle then closes the label.
                if(event.getRawX() == downX && event.getRawY() == downY) {
                    switch (mMode){
                        case MODE_CLOSE:
                            mLabelView.close();
                            break;
                    }
                }
                canTouch = false;
                mLabelView.isTouch = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                canTouch = false;
                mLabelView.isTouch = false;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // A second finger lifting stops scaling and rotating until the next touch-down.
                canSet = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if(mMode == MODE_SCALE_ROTATION && canSet) {
                    // Scale is the new corner distance over the unscaled half diagonal, and
                    // rotation is the angle change; e.g. dragging the corner to twice its unscaled
                    // distance gives scale 2. A zero vector is skipped.
                    float vectorX = downVectorX + event.getRawX() - downX;
                    float vectorY = downVectorY + event.getRawY() - downY;
                    if(vectorX == 0 && vectorY == 0) return true;
                    width = mLabelView.getViewWidth();
                    height = mLabelView.getViewHeight();
                    float originDistance = computeDistance(width, height) / 2;
                    float newDistance = computeDistance(vectorX, vectorY);
                    float scale = newDistance / originDistance;
                    float originAngle = computeAngle(width, height);
                    float newAngle = computeAngle(vectorX, vectorY);
                    float rotate = changeAngle(newAngle - originAngle);
                    mLabelView.setShow(mLabelView.mScrollX,mLabelView.mScrollY,scale,rotate);
                }
                break;
        }
        return true;
    }

    private boolean canSet = false;
    private float downVectorX = 0;
    private float downVectorY = 0;
    private float downX = 0;
    private float downY = 0;
}
