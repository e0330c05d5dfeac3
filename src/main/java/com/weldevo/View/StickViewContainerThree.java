/*
 * A three-child version of the sliding pager. Children sit one container width apart, shifted by
 * mMoveLen. slideLeft and slideRight move the target index within 0..2 and start a 2 ms ticker
 * that moves mMoveLen toward -index × width. Each tick grows the step by the square root of a
 * rising counter, clamps at the target and marks DONE; the tick after that cancels the ticker.
 * Every tick calls requestLayout.
 */
package com.weldevo.View;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

public class StickViewContainerThree extends RelativeLayout {

	public static final int AUTO_LEFT = 0;
	public static final int AUTO_RIGHT = 1;
	public static final int DONE = 2;

	private int mCurrentViewIndex = 0;
	public double SPEED = 6.5;//速度
	private int mViewHeight, mViewWidth;

	// 当前滚动的偏移量
	private float mMoveLen = 0;
	private boolean isMeasured = false;
	private MyTimer mTimer;

	private int state = DONE;

	/**
	 * 依次放置3个view：leftView,middleView,rightView
	 */

	private View leftView;
	private View middleView;
	private View rightView;

	private float inter = 0;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			inter += 3;
			// Steps run √3, √6, 3, and so on; the initial 6.5 in SPEED is overwritten before it is
			// used.
			SPEED = Math.sqrt(inter);
			if (state == AUTO_RIGHT) {
				mMoveLen -= SPEED;
				if (mCurrentViewIndex == 1) {
					if (mMoveLen <= -mViewWidth) {
						mMoveLen = -mViewWidth;
						state = DONE;
						inter = 0;
					}
				} else if (mCurrentViewIndex == 2) {
					// With width 720 and index 2, the slide stops at -1440 and the third child
					// fills the view.
					if (mMoveLen <= -mViewWidth * 2) {
						mMoveLen = -mViewWidth * 2;
						state = DONE;
						inter = 0;
					}
				}
			} else if (state == AUTO_LEFT) {
				mMoveLen += SPEED;
				if (mCurrentViewIndex == 1) {
					if (mMoveLen >= -mViewWidth) {
						mMoveLen = -mViewWidth;
						state = DONE;
						inter = 0;
					}
				} else if (mCurrentViewIndex == 0) {
					if (mMoveLen >= 0) {
						mMoveLen = 0;
						state = DONE;
						inter = 0;
					}
				}
			} else {
				mTimer.cancel();
			}
			requestLayout();
		};
	};

	private void init() {
		mTimer = new MyTimer(handler);
	}

	public StickViewContainerThree(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public StickViewContainerThree(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public StickViewContainerThree(Context context) {
		super(context);
		init();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Left edges sit at 0, width and 2 × width, each shifted by the current mMoveLen.
		leftView.layout((int) mMoveLen + 0, 0, mViewWidth + (int) mMoveLen,
				leftView.getMeasuredHeight());
		middleView.layout(mViewWidth + (int) mMoveLen, 0,
				mViewWidth + middleView.getWidth() + (int) mMoveLen,
				middleView.getMeasuredHeight());
		rightView.layout(
				mViewWidth * 2 + (int) mMoveLen,
				0,
				mViewWidth + middleView.getWidth() + rightView.getWidth()
						+ (int) mMoveLen, rightView.getMeasuredHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Runs on the first pass only and expects three children, in order.
		if (!isMeasured) {
			isMeasured = true;
			// 获得容器的高度
			mViewHeight = getMeasuredHeight();
			// 获得容器的宽度
			mViewWidth = getMeasuredWidth();
			leftView = getChildAt(0);
			middleView = getChildAt(1);
			rightView = getChildAt(2);
		}
	}

	/**
	 * 向右滑动
	 */
	public void slideRight() {
		// Calling again mid-slide retargets from the current offset.
		if (mCurrentViewIndex < 2) {
			mCurrentViewIndex++;
			state = AUTO_RIGHT;
			mTimer.schedule(2);
		}
	}

	public void slideLeft() {
		if (mCurrentViewIndex > 0) {
			mCurrentViewIndex--;
			state = AUTO_LEFT;
			mTimer.schedule(2);

		}
	}

	public int getCurrentIndex() {
		return mCurrentViewIndex;
	}

	class MyTimer {
		private Handler handler;
		private Timer timer;
		private MyTask mTask;

		public MyTimer(Handler handler) {
			this.handler = handler;
		}

		public void schedule(long period) {
			if (mTask != null) {
				mTask.cancel();
				mTask = null;
			}
			mTask = new MyTask(handler);
			if (timer == null) {
				timer = new Timer();
			}
			timer.schedule(mTask, 0, period);
		}

		/**
		 * Here cancel also ends and drops the Timer, so the next schedule starts a new Timer
		 * thread.
		 */
		public void cancel() {
			if (mTask != null) {
				mTask.cancel();
				mTask = null;
			}
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}

		class MyTask extends TimerTask {
			private Handler handler;

			public MyTask(Handler handler) {
				this.handler = handler;
			}

			@Override
			public void run() {
				// Posts to handler, so state changes happen on the view's thread rather than on
				// the Timer thread.
				handler.obtainMessage().sendToTarget();
			}

		}
	}

}
