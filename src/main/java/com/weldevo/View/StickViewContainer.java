/*
 * Slides between four children placed side by side, one container width apart, all shifted by
 * mMoveLen. slideLeft and slideRight change the target index and start MyTimer, whose TimerTask
 * posts an empty message to handler every 2 ms. Each message moves mMoveLen toward -index × width
 * with growing steps, clamps it at the target and marks the slide DONE. The next message cancels
 * the task. Every message calls requestLayout, so onLayout repositions the children.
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

public class StickViewContainer extends RelativeLayout {

	public static final int AUTO_LEFT = 0;
	public static final int AUTO_RIGHT = 1;
	public static final int DONE = 2;

	/**
	 * 当前的view的下标，即是第几个view，初始为0
	 */
	private int mCurrentViewIndex = 0;
	/**
	 * Overwritten with sqrt(inter) on every tick before it is used, so the initial 6.5 never moves
	 * anything.
	 */
	public double SPEED = 6.5;// 速度
	// 容器的高度和宽度
	private int mViewHeight, mViewWidth;

	/**
	 * 当前滚动的偏移量
	 */
	private float mMoveLen = 0;
	/**
	 * 是否已测量
	 */
	private boolean isMeasured = false;
	private MyTimer mTimer;

	// 标志位，为1则表示自动向右滑动，0则向左，2则为完成
	private int state = DONE;

	/**
	 * 依次放置4个view：leftView,middleView,rightView,beyoundRightView
	 */

	private View leftView;
	private View middleView;
	private View rightView;
	private View beyoundRightView;
	/**
	 * Grows by 3 per tick, so the steps run √3≈1.73, √6≈2.45, 3, and so on, and the slide
	 * accelerates; it is reset to 0 when the target is reached.
	 */
	private float inter = 0;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			inter += 3;
			SPEED = Math.sqrt(inter);
			if (state == AUTO_RIGHT) {
				mMoveLen -= SPEED;
				// The target offset is -index × width; with width 1080 and index 2, the slide
				// stops, clamped, at -2160.
				if (mCurrentViewIndex == 1) {
					if (mMoveLen <= -mViewWidth) {
						mMoveLen = -mViewWidth;
						state = DONE;
						inter = 0;
					}
				} else if (mCurrentViewIndex == 2) {
					if (mMoveLen <= -mViewWidth * 2) {
						mMoveLen = -mViewWidth * 2;
						state = DONE;
						inter = 0;
					}
				} else if (mCurrentViewIndex == 3) {
					if (mMoveLen <= -mViewWidth * 3) {
						mMoveLen = -mViewWidth * 3;
						state = DONE;
						inter = 0;
					}
				}
			} else if (state == AUTO_LEFT) {
				mMoveLen += SPEED;
				if (mCurrentViewIndex == 2) {
					if (mMoveLen >= -mViewWidth * 2) {
						mMoveLen = -mViewWidth * 2;
						state = DONE;
						inter = 0;
					}
				} else if (mCurrentViewIndex == 1) {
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
				// The tick after DONE cancels the task, but the Timer thread itself stays alive.
				mTimer.cancel();
			}
			requestLayout();
		};
	};

	private void init() {
		mTimer = new MyTimer(handler);
	}

	public StickViewContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public StickViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public StickViewContainer(Context context) {
		super(context);
		init();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Child i's left edge is i × width + mMoveLen; at mMoveLen -2160 with width 1080, the
		// third child sits at 0 and fills the view.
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
		beyoundRightView
				.layout(mViewWidth * 3 + (int) mMoveLen,
						0,
						mViewWidth
								+ middleView.getWidth()
								+ rightView.getWidth()
								+ beyoundRightView.getWidth()
								+ (int) mMoveLen, beyoundRightView.getMeasuredHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Runs once, so later size changes are not picked up; the container expects at least four
		// children, in order.
		if (!isMeasured) {
			isMeasured = true;
			// 获得容器的高度
			mViewHeight = getMeasuredHeight();
			// 获得容器的宽度
			mViewWidth = getMeasuredWidth();
			leftView = getChildAt(0);
			middleView = getChildAt(1);
			rightView = getChildAt(2);
			beyoundRightView = getChildAt(3);
		}
	}

	/**
	 * 向右滑动
	 */
	public void slideRight() {
		// Keeps the index within 0..3; calling again mid-slide retargets the slide, which
		// continues from the current mMoveLen.
		if (mCurrentViewIndex < 3) {
			mCurrentViewIndex++;
			state = AUTO_RIGHT;
			mTimer.schedule(2);
		}
	}

	/**
	 * 向左滑动
	 */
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

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (state != DONE) {
			// Resumes an unfinished slide after the view is reattached.
			mTimer.schedule(2);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mTimer.release();
		super.onDetachedFromWindow();
	}

	// 设置自己的定时器类
	// 按period的时间间隔通过handler发送message
	class MyTimer {
		private Handler handler;
		private Timer timer;
		private MyTask mTask;

		public MyTimer(Handler handler) {
			this.handler = handler;
			timer = new Timer();
		}

		public void schedule(long period) {
			if (mTask != null) {
				// Cancelling first ensures only one task ticks at a time.
				mTask.cancel();
				mTask = null;
			}
			// release nulls the Timer, so a new one is created here after a detach.
			if (timer == null) {
				timer = new Timer();
			}
			mTask = new MyTask(handler);
			timer.schedule(mTask, 0, period);
		}

		public void cancel() {
			if (mTask != null) {
				mTask.cancel();
				mTask = null;
			}
		}

		/**
		 * Unlike cancel, also ends the Timer thread.
		 */
		private void release() {
			cancel();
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
				// Runs on the Timer thread; the message hands the work to handler, which belongs
				// to the thread that built the view, so view state is only changed there.
				handler.obtainMessage().sendToTarget();
			}

		}
	}

}
