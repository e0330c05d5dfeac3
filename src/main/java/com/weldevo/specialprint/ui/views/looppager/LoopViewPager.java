/*
 * Runs a ViewPager that advances one page every sleepTime milliseconds while auto-scrolling,
 * driven by messages posted to its Handler. Message 0 moves to the next page and reposts itself
 * while isRunning holds; message 1 only schedules the next message 0. Touches pause scrolling on
 * ACTION_DOWN and restart the delay on release. They also decide whether the parent may intercept,
 * depending on whether the drag is mainly horizontal. setCurrentItem shifts indices by a multiple
 * of the loop adapter's real count.
 */
package com.weldevo.specialprint.ui.views.looppager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LoopViewPager extends BaseViewPager {
    /**
     * Static, so one running flag is shared by every LoopViewPager instance.
     */
    private static boolean isRunning;
    private int sleepTime = 5000;
    private boolean autoScroll = true;
    private float mDownX;
    private float mDownY;
    
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                // The two-argument setCurrentItem is not overridden here, so getCurrentItem() + 1
                // is passed without the offset.
                setCurrentItem(getCurrentItem() + 1, true);
                if (isRunning) {
                    sendEmptyMessageDelayed(0, sleepTime);
                }
                break;
            case 1:
                if (isRunning) {
                    sendEmptyMessageDelayed(0, sleepTime);
                }
                break;
            }
        };
        
    };

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public void setAdapter(BasePagerAdapter adapter) {
        super.setAdapter(adapter);
        setCurrentItem(0);
    }

    public void setInfinateAdapter(BasePagerAdapter adapter) {
        setAdapter(adapter);
    }
    
    public void startScroll() {
        isRunning = true;
        handler.sendEmptyMessageDelayed(0, sleepTime);
    }
    
    public void cancelScroll() {
        isRunning = false;
        handler.removeCallbacksAndMessages(null);
    }
    
    public void setAutoScroll(final boolean enabled) {
        autoScroll = enabled;
    }

    @Override
    public void setCurrentItem(int item) {
        // The index wraps by the adapter's getCount() and is shifted by getOffsetAmount(); e.g. a
        // real count of 3 gives offset 300000, so item 0 becomes 300000.
        super.setCurrentItem(getOffsetAmount() + (item % getAdapter().getCount()));
    }

    private int getOffsetAmount() {
        if (getAdapter() instanceof LoopViewPagerAdapter) {
            LoopViewPagerAdapter infiniteAdapter = (LoopViewPagerAdapter) getAdapter();
            // scroll to the "middle" of the adapter
            return infiniteAdapter.getRealCount() * 100000;
        } else {
            return 0;
        }
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // The raw getAction() value is compared, so pointer actions carrying index bits fall to
        // the default case.
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            mDownX = ev.getX();
            mDownY = ev.getY();
            getParent().requestDisallowInterceptTouchEvent(true);
            // Pausing here means a pending message 0 can still advance once but will not repost
            // itself.
            isRunning = false;
            if (autoScroll) {
                handler.removeCallbacksAndMessages(null);
            }
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            getParent().requestDisallowInterceptTouchEvent(false);
            isRunning = true;
            if (autoScroll) {
                handler.removeCallbacksAndMessages(null);
                // Message 1 restarts the countdown, so the next page turn comes a full sleepTime
                // after release.
                handler.sendEmptyMessage(1);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // A mainly horizontal drag keeps the parent from intercepting, e.g. dx 30 and dy 10; a
            // vertical one lets the parent scroll.
            if (Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
                getParent().requestDisallowInterceptTouchEvent(true);
            } else {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
            break;
        default:
            break;
        }
        return super.dispatchTouchEvent(ev);
    };
    
    @Override
    public void setOffscreenPageLimit(int limit) {
    	super.setOffscreenPageLimit(limit);
    }
}
