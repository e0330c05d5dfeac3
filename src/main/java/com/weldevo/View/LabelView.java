/*
 * A label layout that can be dragged, scaled and rotated. Its position, scale and rotation are
 * stored in mScrollX, mScrollY, mScale and mRotation, and showLocation copies them onto the view's
 * own properties. Dragging and setShow both update those fields and then call showLocation, which
 * also notifies the mask listener and each FeatureView in connectView. On its first layout pass
 * the label creates two FeatureViews, one with MODE_CLOSE and one with MODE_SCALE_ROTATION.
 * completeSet then hides them and freezes the label.
 */
package com.weldevo.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.weldevo.specialprint.R;

import java.util.ArrayList;
import java.util.List;

public class LabelView extends RelativeLayout {
	public boolean beTouch = false;
	public int DRAWABLE_CLOSE = R.drawable.sticker_close;
	public int DRAWABLE_SCALE_ROTATION = R.drawable.sticker_rotate;

	public float MIN_SCALE = 0.1f;
	public float MAX_SCALE = 20;
	public float mScrollX = 0;
	public float mScrollY = 0;
	public float mScale = 1;
	public float mRotation = 0;
	/**
	 * Iterated to show, hide, close and reposition the attached FeatureViews; nothing in this
	 * class adds to it.
	 */
	protected List<FeatureView> connectView = new ArrayList<FeatureView>();

	protected boolean hasConnect = false;
	/**
	 * Once true, canTouch() returns false and both touch methods return false, so events fall
	 * through to views below.
	 */
	protected boolean isComplete = false;
	protected boolean isTouch = false;
	/**
	 * canTouch and isTouch are set together on ACTION_DOWN and cleared on UP or CANCEL; canSet is
	 * what lets MOVE events reposition the label.
	 */
	private boolean canTouch = false;
	private boolean canSet = false;
	/**
	 * Label position and raw finger position captured at ACTION_DOWN; drag offsets are measured
	 * from these.
	 */
	private float downScrollX = 0;
	private float downScrollY = 0;
	private float downX = 0;
	private float downY = 0;
	private Handler mHandler;
	private boolean needDelay = false;
	private int oldWidth = 0;
	private int oldHeight = 0;
	private int handleTime = 0;
	private MaskListener maskListener;
	private FeatureViewAddListener onFeatureViewAddListener;
	private TouchEventListener mTouchEventListener;

	public interface MaskListener {
		void addMask(float mScrollX, float mScrollY, float mRotation,
				float mScale, LabelView label);
	}

	public interface TouchEventListener {
		void down(LabelView label);
		void gone(LabelView label);
	}
	/**
	 * 在滤镜标签添加到父本层上的时候执行
	 */
	public interface FeatureViewAddListener {
		void addFeature();
	}

	/**
	 * Clamps scale into [MIN_SCALE, MAX_SCALE], so 0.05 becomes 0.1 and 25 becomes 20; position
	 * and rotation are taken as given.
	 */
	public void setShow(float x, float y, float mScale, float mRotation) {
		if (mScale < MIN_SCALE) {
			mScale = MIN_SCALE;
		}
		if (mScale > MAX_SCALE) {
			mScale = MAX_SCALE;
		}
		this.mScrollX = x;
		this.mScrollY = y;
		this.mScale = mScale;
		this.mRotation = mRotation;
		showLocation();
	}

	public LabelView(Context context) {
		super(context);
		init();
	}

	public LabelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public LabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// The listener removes itself first, so it runs on the first global layout only; if
		// afterAddToParent returns false, the stored transform is reapplied instead.
		getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						try {
							getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
							if (!afterAddToParent()) {
								showLocation();
							}
						} catch (Exception e) {

						}
					}
				});
	}

	/**
	 * 在加入到父类布局中之后回调
	 */
	public boolean afterAddToParent() {
		// Runs at most once per label and never after completeSet; returning true tells the layout
		// callback that showLocation has already run.
		if (!hasConnect && !isComplete) {
			hasConnect = true;
			if (onFeatureViewAddListener != null) {
				onFeatureViewAddListener.addFeature();
			}
			//直接在这里new两个ChildView
			FeatureView cv1 =new FeatureView(getContext());
			cv1.setConnect(FeatureView.MODE_CLOSE, this);
			FeatureView cv2 =new FeatureView(getContext());
			cv2.setConnect(FeatureView.MODE_SCALE_ROTATION, this);
			showLocation();
			return true;
		}
		return false;
	}

	/**
	 * 隐藏connectView
	 */
	public void goneConnectView() {
		for (int i = 0; i < connectView.size(); i++) {
			connectView.get(i).setVisibility(false);
		}
	}

	/**
	 * 标注生成后调用
	 */
	public void completeSet() {
		// Handles are hidden before the freeze; after this no new gesture can start.
		goneConnectView();
		isComplete = true;
	}

	/**
	 * 当确定LabelView拥有测量值时调用
	 */
	public void willMeasure() {
		// Starts a loop that reapplies the transform, first at once and then every 25 ms, until
		// the size differs from these values or ten passes have run.
		newHandlerIfNeed();
		oldWidth = this.getWidth();
		oldHeight = this.getHeight();
		this.handleTime = 0;
		this.needDelay = true;
		this.mHandler.sendEmptyMessage(0);
	}

	/**
	 * 子View触摸时调用，停止跟随手指移动
	 */
	public void childTouchEvent() {
		// Stops MOVE events from dragging the label while a child handle is touched; only the next
		// ACTION_DOWN on the label sets canSet again.
		this.canSet = false;
	}

	protected int getViewWidth() {
		return getWidth();
	}

	protected int getViewHeight() {
		return getHeight();
	}

	protected void close() {
		try {
			// Handles are set GONE first, then the label, and the gone callback runs last.
			for (int i = 0; i < connectView.size(); i++) {
				FeatureView cv = connectView.get(i);
				cv.setVisibility(View.GONE);
			}
			this.setVisibility(View.GONE);//直接设置自己的隐藏，而不是直接删除掉当前的Label
			if(mTouchEventListener !=null) {
				mTouchEventListener.gone(this);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 表情标签重新布局
	 */
	protected void align() {
		// 将标签校正到正确位置
		setShow(mScrollX, mScrollY, mScale, 0);
	}

	@SuppressLint("NewApi")
	private void showLocation() {

		// The scale is uniform; afterwards the mask listener and each handle are told, so they
		// stay in step with the label.
		setX(mScrollX);
		setY(mScrollY);
		setScaleX(mScale);
		setScaleY(mScale);
		setRotation(mRotation);
		if (maskListener != null) {
			maskListener.addMask(mScrollX, mScrollY, mRotation, mScale, this);
		}
		for (int i = 0; i < connectView.size(); i++) {
			connectView.get(i).showLocation();
		}
	}

	/**
	 * 显示connectView
	 */
	private void showConnectView() {
		for (int i = 0; i < connectView.size(); i++) {
			connectView.get(i).setVisibility(true);
		}
	}

	private void newHandlerIfNeed() {
		if (mHandler == null) {
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 0:
						showLocation();
						LabelView.this.handleTime++;
						if (oldWidth != LabelView.this.getWidth()
								|| oldHeight != LabelView.this.getHeight()
								|| LabelView.this.handleTime >= 10) {
							LabelView.this.needDelay = false;
						}
						// hasMessages keeps a second willMeasure call from starting a parallel
						// chain.
						if (LabelView.this.needDelay
								&& !LabelView.this.mHandler.hasMessages(0)) {
							mHandler.sendEmptyMessageDelayed(0, 25);
						}
						break;

					default:
						break;
					}
					super.handleMessage(msg);
				}
			};
		}
	}

	/**
	 * A completed label refuses; an active gesture is accepted; isTouch without canTouch refuses;
	 * otherwise a new gesture may start.
	 */
	private boolean canTouch() {
		if (isComplete) {
			return false;
		}
		if (canTouch) {
			return true;
		}

		if (isTouch) {
			return false;
		}

		return true;

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(ev.getAction() ==MotionEvent.ACTION_DOWN) {
			if(mTouchEventListener !=null) {
				mTouchEventListener.down(this);
			}
		}
		beTouch = true;
		if (canTouch()) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				canTouch = false;
				isTouch = false;
				if (!isComplete) {
					return super.dispatchTouchEvent(ev);
				}
				return false;
			case MotionEvent.ACTION_DOWN:
				isTouch = true;
				canTouch = true;
				showConnectView();
				downScrollX = mScrollX;
				downScrollY = mScrollY;
				// Raw screen coordinates are used because the label itself moves, scales and
				// rotates, which would distort view-local coordinates.
				downX = ev.getRawX();
				downY = ev.getRawY();
				this.canSet = true;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting one of several fingers stops the drag until the next ACTION_DOWN.
				this.canSet = false;
				if (!isComplete) {
					return super.dispatchTouchEvent(ev);
				}
				return false;
			case MotionEvent.ACTION_MOVE:
				break;
			default:
				if (!isComplete) {
					return super.dispatchTouchEvent(ev);
				}
				return false;
			}
			// 按下和移动时都按手指偏移量更新位置
			float dX = ev.getRawX() - downX;
			float dY = ev.getRawY() - downY;
			if (canSet) {
				setShow(downScrollX + dX, downScrollY + dY, mScale, mRotation);
			}
		}
		if (!isComplete) {
			return super.dispatchTouchEvent(ev);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isComplete) {
			return true;
		}
		return false;
	}

	/**
	 * 在加入父布局时触发
	 * @param featureAddListener
	 */
	public void setFeatureAddListener(FeatureViewAddListener featureAddListener) {
		this.onFeatureViewAddListener = featureAddListener;
	}

	public void setMaskListener(MaskListener mMaskListener) {
		this.maskListener = mMaskListener;
	}

	public void setTouchEventListener(TouchEventListener touchEventListener) {
		this.mTouchEventListener = touchEventListener;
	}

}
