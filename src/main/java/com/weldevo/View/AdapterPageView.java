/*
 * Pages horizontally through the items of a BaseAdapter, keeping only a window of views around the
 * current position attached and recycling the rest. It does not place its children itself: after
 * each change it reports the current position, a fractional offset in page widths and the attached
 * wrappers to a ShowLocationListener, which must move them. Touch input flows from
 * dispatchTouchEvent through pointer tracking and a direction check into onTouchEvent, which drags
 * the offset. On release, a frame-driven animation in computeScroll settles the offset on -1, 0 or
 * 1. A generation counter shared by notifyData, positionChange, getConvertView and changeView
 * decides which cached views are shown or reused.
 */
package com.weldevo.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class AdapterPageView extends RelativeLayout{

    public AdapterPageView(Context context) {
        super(context);
        init();
    }

    public AdapterPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdapterPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private BaseAdapter mAdapter;

    /**
     * Size of the window of pages kept attached, centred on mPosition; it stays odd so the window
     * is symmetric, e.g. 3 means one page either side.
     */
    private int maxChildCount = 3;
    /**
     * Item count read from the adapter at the last notifyData; positions are clamped against it.
     */
    private int mCount = 0;
    /**
     * Generation counter, bumped on every rebind. A ChildView whose mComputeTag equals it belongs
     * to the current window, one behind it was shown in the previous window, and older ones are
     * free for reuse.
     */
    private int mComputeCode = 0;
    /**
     * Every wrapper ever created, attached or not; it serves as the recycle pool and nothing
     * removes from it.
     */
    private List<ChildView> mAllViewList = new ArrayList<ChildView>();
    /**
     * Wrappers attached in the current generation, rebuilt by changeView and handed to the
     * ShowLocationListener.
     */
    private List<ChildView> mShowViewList = new ArrayList<ChildView>();
    /**
     * Non-static so add and remove can attach the wrapped view to this layout; isChild keeps both
     * calls idempotent, each returning whether it changed anything.
     */
    public class ChildView{
        protected ChildView(View view,int type,int position){
            mView = view;
            mType = type;
            mPosition = position;
            // A new wrapper belongs to the current generation, so the next changeView attaches it.
            mComputeTag = mComputeCode;
            isChild = false;
        }
        protected boolean add(){
            if(isChild) return false;
            else{
                isChild = true;
                addView(mView);
                return true;
            }
        }
        protected boolean remove(){
            if(isChild){
                isChild = false;
                removeView(mView);
                return true;
            }else{
                return false;
            }
        }
        public View mView;
        protected int mType;
        public int mPosition;
        protected int mComputeTag;
        protected boolean isChild;
    }

    /**
     * Page index at the centre of the window.
     */
    private int mPosition = 0;
    /**
     * Fractional drag in page widths, kept in [-1, 1]; positive means moving towards mPosition +
     * 1.
     */
    private float mOffset = 0f;
    /**
     * Up to five tracked pointers; a slot holding -1 is free, and touchPointX keeps each pointer's
     * last raw x.
     */
    private int[] touchPointId = new int[5];
    private float[] touchPointX = new float[5];

    /**
     * judgeMode means the direction of the current gesture is not yet decided; scrollMode means
     * the gesture was claimed as a horizontal page drag.
     */
    private boolean judgeMode = false;
    private boolean scrollMode = false;

    /**
     * scrollMin is the distance in px before a direction is chosen, speedMin the fling speed in px
     * per ms, dX the summed pointer movement of the last move event.
     */
    private float scrollMin;
    private float speedMin;
    private float dX;
    private float downX = 0f;
    private float downY = 0f;
    private long downTime = 0;

    private boolean animationMode = false;
    private boolean animationNewStart = false;
    private float animationStartPosition = 0f;
    private float animationEndPosition = 0f;
    private int animationMaxTime = 500;
    private long animationNowTime = 0;
    /**
     * animationTotalTime is the planned duration in ms, animationNowTime the time spent so far,
     * animationComputeTime the clock value of the last frame.
     */
    private long animationTotalTime = 0;
    private long animationComputeTime = 0;

    private void init(){
        int min = 4;
        int speed = 400;
        float density = getContext().getResources().getDisplayMetrics().density;
        // 4 dp rounded to whole pixels, e.g. density 2.0 gives 8.5, truncated to 8 px.
        scrollMin = (int) (min * density + 0.5f);
        // 400 dp per second expressed in px per millisecond, e.g. 0.8 at density 2.0.
        speedMin = speed * density / 1000;
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try{
                    // Stays registered until a pending MeasureListener can be given a real size.
                    // The listener is cleared before the call, so it is delivered at most once.
                    if (mMeasureListener != null && getWidth() != 0 && getHeight() != 0) {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        MeasureListener tempMeasureListener = mMeasureListener;
                        mMeasureListener = null;
                        tempMeasureListener.measure(getWidth(),getHeight());
                    }
                }catch (Exception e){}
            }
        });
    }

    public void setAdapter(BaseAdapter adapter){
        setAdapter(adapter,0);
    }
    /**
     * Only a positive odd count replaces the window size, so 5 keeps two pages either side while 4
     * or 0 leaves it unchanged; the view then restarts at the first page.
     */
    public void setAdapter(BaseAdapter adapter,int count){
        mAdapter = adapter;
        if(count > 0 && count % 2 == 1) maxChildCount = count;
        setPosition(0);
    }
    public void setPosition(int position){
        if(mAdapter != null) {
            // Clamps against the count from the last notifyData; before the first refresh that
            // count is 0, which forces position 0.
            if(position >= mCount) position = mCount - 1;
            if(position < 0) position = 0;
            mPosition = position;
            // Cancels any settling animation; with the offset zeroed, animationEnd makes no page
            // change.
            stopAnimation();
            notifyData();
        }
    }
    public int getPosition() {
        return mPosition;
    }
    public float getOffset() {
        return mOffset;
    }
    /**
     * Re-reads the adapter and rebinds every position of the window, reusing cached views where
     * getConvertView finds one; call it after the adapter's data changes.
     */
    public void notifyData(){
        if(mAdapter != null) {
            mCount = mAdapter.getCount();
            int targetPosition = mPosition;
            // While animating, the page the animation is heading to must also still exist; int +=
            // float truncates the -1, 0 or 1 target offset.
            if(animationMode) {
                targetPosition += animationEndPosition;
            }
            // If the data shrank below that page, jump to the last item, or 0 when empty, and drop
            // the animation.
            if(targetPosition >= mCount) {
                mPosition = mCount - 1;
                if(mPosition < 0) mPosition = 0;
                stopAnimation();
            }
            // New generation: every cached wrapper is now older than the code, so all of them
            // become candidates for getConvertView.
            mComputeCode ++;
            // First window position, e.g. position 4 with a window of 3 starts at 3; positions
            // below 0 are skipped and the loop stops at mCount.
            int start = mPosition - (maxChildCount - 1) / 2;
            for (int i = 0; i < maxChildCount; i++) {
                int position = start + i;
                if (position >= 0) {
                    if (position >= mCount) break;
                    View view = mAdapter.getView(position, getConvertView(position), this);
                    boolean isCache = false;
                    // The adapter may hand back a view that is already wrapped; identity
                    // comparison finds its wrapper so it is retagged instead of wrapped twice.
                    for (int j = 0; j < mAllViewList.size(); j++) {
                        ChildView childView = mAllViewList.get(j);
                        if (childView.mView == view) {
                            childView.mPosition = position;
                            childView.mComputeTag = mComputeCode;
                            isCache = true;
                            break;
                        }
                    }
                    if (!isCache) {
                        ChildView newChildView = new ChildView(view, mAdapter.getItemViewType(position), position);
                        mAllViewList.add(newChildView);
                    }
                }
            }
            // Attaching and detaching by tag happens first so the listener receives the final
            // list.
            changeView();
            showLocation();
        }
    }
    /**
     * Lets a child end the direction check for the current gesture, so this gesture can no longer
     * turn into a page drag.
     */
    public void childScroll(){
        judgeMode = false;
    }
    private void stopAnimation(){
        mOffset = 0f;
        animationEnd();
    }
    /**
     * Commits a full-page drag: only when the offset is exactly -1 or 1 does it step mPosition,
     * reset the offset and rebind just the newly exposed positions. Returns whether a page change
     * happened.
     */
    private boolean positionChange(){
        if(!(mOffset > -1 && mOffset < 1)) {
            if(mOffset > 0) mPosition++;
            if(mOffset < 0) mPosition--;
            mOffset = 0f;
            mComputeCode ++;
            int start = mPosition - (maxChildCount - 1) / 2;
            int end = mPosition + (maxChildCount - 1) / 2;
            List<Integer> list = new ArrayList<Integer>();
            for (int i = 0; i < mAllViewList.size(); i++) {
                ChildView childView = mAllViewList.get(i);
                // Wrappers from the previous generation that still fall inside the new window are
                // carried into the new generation untouched, e.g. moving from 4 to 5 with a window
                // of 3 keeps the views for 4 and 5.
                if (childView.mComputeTag + 1 == mComputeCode) {
                    if (childView.mPosition >= start && childView.mPosition <= end) {
                        childView.mComputeTag++;
                        list.add(childView.mPosition);
                    }
                }
            }
            for (int i = 0; i < maxChildCount; i++) {
                int position = start + i;
                if (position >= 0) {
                    if (position >= mCount) break;
                    boolean needGet = true;
                    for (int j = 0; j < list.size(); j++) {
                        if(list.get(j) == position) {
                            needGet = false;
                            break;
                        }
                    }
                    // Only positions without a kept view go to the adapter; in the example only 6
                    // is fetched, typically recycling the view that showed 3.
                    if(needGet) {
                        View view = mAdapter.getView(position, getConvertView(position), this);
                        boolean isCache = false;
                        for (int j = 0; j < mAllViewList.size(); j++) {
                            ChildView childView = mAllViewList.get(j);
                            if (childView.mView == view) {
                                childView.mPosition = position;
                                childView.mComputeTag = mComputeCode;
                                isCache = true;
                                break;
                            }
                        }
                        if (!isCache) {
                            ChildView newChildView = new ChildView(view, mAdapter.getItemViewType(position), position);
                            mAllViewList.add(newChildView);
                        }
                    }
                }
            }
            changeView();
            showLocation();
            return true;
        }
        return false;
    }

    /**
     * Chooses a convert view of the same item type outside the current generation: a
     * previous-generation view already showing this position wins at once, then the last
     * previous-generation view seen, then the last older one; null lets the adapter inflate.
     */
    private View getConvertView(int position){
        int needType = mAdapter.getItemViewType(position);
        ChildView convertSecond = null;
        ChildView convertThird = null;
        for (int i = 0; i < mAllViewList.size(); i++){
            ChildView childView = mAllViewList.get(i);
            if(childView.mType == needType){
                if(childView.mComputeTag < mComputeCode) {
                    if (childView.mComputeTag + 1 == mComputeCode) {
                        if (childView.mPosition == position) {
                            return childView.mView;
                        }
                        convertSecond = childView;
                    } else {
                        convertThird = childView;
                    }
                }
            }
        }
        if(convertSecond != null) return convertSecond.mView;
        if(convertThird != null) return convertThird.mView;
        return null;
    }

    private void changeView(){
        // A fresh list each time, so a listener holding the previous list does not see it change.
        mShowViewList = new ArrayList<ChildView>();
        for (int i = 0; i < mAllViewList.size(); i++){
            ChildView childView = mAllViewList.get(i);
            if(childView.mComputeTag == mComputeCode){
                childView.add();
                mShowViewList.add(childView);
            }else{
                childView.remove();
            }
        }
    }

    public interface ShowLocationListener{
        void showLocation(int mPosition,float mOffset,List<ChildView> viewList);
    }
    private ShowLocationListener mShowLocationListener;
    private void showLocation(){
        if(mShowLocationListener != null) mShowLocationListener.showLocation(mPosition,mOffset,mShowViewList);
    }

    public interface TimeInterpolatorListener{
        float timeInterpolator(float time);
    }
    private TimeInterpolatorListener mTimeInterpolatorListener;

    /**
     * Halves the movement when dragging past the first or last page, e.g. a 0.2 drag beyond the
     * last page moves the offset by 0.1.
     */
    private void smoothChangeOffset(float dx) {
        if(mPosition + 1 >= mCount && dx > 0f) dx /= 2;
        if(mPosition <= 0 && dx < 0f) dx /= 2;
        setOffset(mOffset + dx,true);
    }

    /**
     * Clamps to [-1, 1]. During a drag, reaching a full page commits the page change through
     * positionChange, which reports the new state itself, but not past the ends of the data.
     * Animation frames pass isScroll false and leave the commit to animationEnd.
     */
    private void setOffset(float offset,boolean isScroll){
        if(offset > 1) offset = 1;
        if(offset < -1) offset = -1;
        mOffset = offset;
        if(isScroll && (mOffset == 1 || mOffset == -1) && mPosition + mOffset >= 0 && mPosition + mOffset < mCount) {
            positionChange();
        }else{
            showLocation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction keeps the pointer index bits, so it matches only primary-pointer down and up;
        // the masked value is needed for secondary pointers.
        int actionMask = ev.getAction();
        int actionMaskedMask = ev.getActionMasked();
        if(actionMask == MotionEvent.ACTION_DOWN || actionMask == MotionEvent.ACTION_CANCEL){
            clearTouch();
        }
        if(actionMask == MotionEvent.ACTION_DOWN || actionMaskedMask == MotionEvent.ACTION_POINTER_DOWN){
            addTouch(ev);
        }
        if(actionMask == MotionEvent.ACTION_MOVE){
            moveTouch(ev);
        }
        if(actionMask == MotionEvent.ACTION_UP || actionMaskedMask == MotionEvent.ACTION_POINTER_UP){
            deleteTouch(ev);
        }
        if(actionMask == MotionEvent.ACTION_UP || actionMask == MotionEvent.ACTION_CANCEL) {
            if(mScrollEventListener != null) mScrollEventListener.eventEnd();
        }
        // Runs before super so pointer tracking and the direction check see every event, even ones
        // a child consumes.
        judgeMotionEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a page drag or settling animation is under way, children stop receiving the
        // gesture.
        return scrollMode || animationMode;
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true keeps the rest of the gesture coming here, and moves during an animation
        // are ignored. A finger moving left gives negative dX and so a positive offset, towards
        // the next page.
        if (scrollMode && !animationMode) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    animationStart();
                    break;
                case MotionEvent.ACTION_MOVE:
                    smoothChangeOffset(-dX / getWidth());
                    break;
            }
        }
        return true;
    }

    private JudgeListener mJudgeListener;
    public interface JudgeListener{
        boolean judge(MotionEvent ev);
    }
    /**
     * Records where and when the gesture began, then watches until movement exceeds scrollMin
     * along one axis. A horizontal win starts a page drag; a vertical one ends the check and
     * leaves the gesture to children. Without a JudgeListener every gesture is checked.
     */
    private void judgeMotionEvent(MotionEvent ev){
        float dx,dy;
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                downTime = AnimationUtils.currentAnimationTimeMillis();
                if(mJudgeListener != null){
                    judgeMode = mJudgeListener.judge(ev);
                }else{
                    judgeMode = true;
                }
                scrollMode = false;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                // any other action (up, cancel, extra pointers) ends the direction check
                judgeMode = false;
                break;
        }
        if(judgeMode) {
            dx = Math.abs(ev.getRawX() - downX);
            dy = Math.abs(ev.getRawY() - downY);
            if(dx > dy && dx > scrollMin) {
                judgeMode = false;
                scrollMode = true;
                if(mScrollEventListener != null) mScrollEventListener.scrollStart();
            }
            if(dy > dx && dy > scrollMin) {
                judgeMode = false;
            }
        }
    }

    private void clearTouch(){
        for (int i = 0;i < touchPointId.length;i++){
            touchPointId[i] = -1;
        }
    }
    /**
     * Stores the new pointer's id and raw x in the first free slot; a sixth pointer is ignored.
     */
    private boolean addTouch(MotionEvent ev){
        int id = ev.getPointerId(ev.getActionIndex());
        for (int i = 0;i < touchPointId.length;i++){
            if(touchPointId[i] == -1) {
                touchPointId[i] = id;
                touchPointX[i] = getRawX(ev,ev.getActionIndex());
                return true;
            }
        }
        return false;
    }
    private void deleteTouch(MotionEvent ev){
        int id = ev.getPointerId(ev.getActionIndex());
        for (int i = 0;i < touchPointId.length;i++){
            if(touchPointId[i] == id) touchPointId[i] = -1;
        }
    }
    /**
     * dX becomes the sum of each tracked pointer's movement since the previous move, so two
     * fingers each moving 10 px give 20. Each stored x is advanced so the next move measures from
     * here.
     */
    private void moveTouch(MotionEvent ev){
        dX = 0;
        for (int i = 0;i < touchPointId.length;i++){
            int id = -1;
            // findPointerIndex gives -1 for a pointer not in this event, which skips it.
            if(touchPointId[i] != -1) id = ev.findPointerIndex(touchPointId[i]);
            if(id != -1){
                float dx = getRawX(ev, id) - touchPointX[i];
                touchPointX[i] += dx;
                dX += dx;
            }
        }
    }
    /**
     * Screen x for any pointer index, shifting its local x by the primary pointer's difference
     * between raw and local x.
     */
    private float getRawX(MotionEvent ev,int id){
        return ev.getRawX() - ev.getX() + ev.getX(id);
    }

    @Override
    public void computeScroll() {
        // Each frame advances the animation and requests another frame; once it has run its
        // duration, animationEnd commits the page change.
        if(animationMode){
            if(animation()){
                postInvalidate();
            }else{
                animationEnd();
            }
        }
        super.computeScroll();
    }
    /**
     * Chooses the settle target: past 0.6 of a page in either direction goes there; otherwise an
     * average speed above speedMin goes in the offset's direction; otherwise it returns to 0. A
     * target beyond the data falls back to 0. Duration scales with distance, e.g. from 0.3 to 1
     * takes 500 × 0.7 = 350 ms.
     */
    private void animationStart(){
        if(!animationMode){
            animationMode = true;
            animationNewStart = true;
            boolean canSet = true;
            if(mOffset > 0.6f && canSet){
                animationEndPosition = 1f;
                canSet = false;
            }
            if(mOffset < -0.6f && canSet){
                animationEndPosition = -1f;
                canSet = false;
            }
            // Average speed over the whole gesture since touch-down in px per ms, signed like the
            // offset.
            final float speed = mOffset * getWidth() / (AnimationUtils.currentAnimationTimeMillis() - downTime);
            if(Math.abs(speed) > speedMin && canSet){
                if(speed > 0) animationEndPosition = 1f;
                else animationEndPosition = -1f;
                canSet = false;
            }
            if(canSet){
                animationEndPosition = 0f;
            }
            if(mPosition + animationEndPosition < 0f || mPosition + animationEndPosition >= mCount){
                animationEndPosition = 0f;
            }
            animationStartPosition = mOffset;
            animationNowTime = 0;
            animationTotalTime = (int)(animationMaxTime * Math.abs(animationEndPosition - animationStartPosition));
            invalidate();
        }
    }
    /**
     * The first frame only samples the clock so timing starts from it. Later frames add elapsed
     * time, clamp it to the total and apply the blend. Returns false once the total is reached,
     * which happens on the second frame for a zero-length animation.
     */
    private boolean animation(){
        if (animationNewStart) {
            animationComputeTime = AnimationUtils.currentAnimationTimeMillis();
            animationNewStart = false;
        }else if(animationNowTime >= animationTotalTime){
            return false;
        }else{
            final long currentTime = AnimationUtils.currentAnimationTimeMillis();
            final long dtime = currentTime - animationComputeTime;
            // A clock that went backwards is ignored for this frame.
            if(dtime >= 0){
                animationComputeTime += dtime;
                animationNowTime += dtime;
                if(animationNowTime > animationTotalTime) animationNowTime = animationTotalTime;
                showAnimation(animationStartPosition, animationEndPosition, (float)animationNowTime / animationTotalTime);
            }
        }
        return true;
    }

    /**
     * Linear blend between start and end at the interpolated progress, e.g. start 0.3, end 1 and
     * progress 0.5 give 0.65.
     */
    private void showAnimation(float startPosition,float endPosition,float time){
        if(mTimeInterpolatorListener != null)  time = mTimeInterpolatorListener.timeInterpolator(time);
        setOffset(endPosition * time + startPosition * (1 - time),false);
    }
    /**
     * Only acts while animating; positionChange then steps the page if the offset reached -1 or 1.
     */
    private void animationEnd(){
        if(animationMode){
            animationMode = false;
            positionChange();
        }
    }

    private MeasureListener mMeasureListener;
    public interface MeasureListener{
        void measure(int width,int height);
    }
    /**
     * If already laid out, it calls back at once; otherwise it keeps one pending listener,
     * replacing any earlier one, for the global layout listener.
     */
    public void setMeasureListener(MeasureListener measureListener){
        if(getWidth() == 0 || getHeight() == 0){
            mMeasureListener = measureListener;
        }else{
            measureListener.measure(getWidth(),getHeight());
        }
    }

    public void setJudgeListener(JudgeListener judgeListener){
        mJudgeListener = judgeListener;
    }

    private ScrollEventListener mScrollEventListener;
    public interface ScrollEventListener{
        void scrollStart();
        void eventEnd();
    }
    public void setScrollEventListener(ScrollEventListener scrollEventListener) {
        mScrollEventListener = scrollEventListener;
    }

    /**
     * Reports the current state at once so the new listener can place the views.
     */
    public void setShowLocationListener(ShowLocationListener showLocationListener) {
        mShowLocationListener = showLocationListener;
        showLocation();
    }

    /**
     * Maps linear progress 0 to 1 onto animation progress; without one the motion is linear.
     */
    public void setTimeInterpolatorListener(TimeInterpolatorListener timeInterpolatorListener){
        mTimeInterpolatorListener = timeInterpolatorListener;
    }
}
