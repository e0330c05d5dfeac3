/*
 * Shows an editable stack of layers on top of the ImageView's own image, letting one finger
 * select, move, rotate or delete a layer and two fingers scale it. addLayer inserts each layer at
 * a slot chosen by its subtype, so the list stays ordered bottom to top, and onDraw paints it in
 * that order. onDraw also refills the WorkPage's thumb-area list, so its entries follow the same
 * order. Touch handling shares three pieces of state across events: mCurrentMode, mCurrentLayer
 * and mCutShadowLayer. ACTION_DOWN or ACTION_POINTER_DOWN choose the mode and target, ACTION_MOVE
 * applies deltas to the target, and ACTION_UP returns to IDLE_MODE.
 */
package com.weldevo.specialprint.ui.views.layer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.weldevo.specialprint.data.bean.base.WorkPage;

import java.util.ArrayList;
import java.util.List;

public class WorkView extends ImageView {
	
	/**
	 * Gesture modes kept in mCurrentMode; DELETE_MODE is set and then reset to IDLE_MODE within
	 * the same ACTION_DOWN.
	 */
	private final static int IDLE_MODE = 1;
	private final static int MOVE_MODE = 2;
	private final static int ROTATE_MODE = 3;
	private final static int DELETE_MODE = 4;
	private final static int ADD_MODE = 5;	
	private final static int ZOOM_MODE = 6;
	private int mCurrentMode = IDLE_MODE;  // 当前的模式

	private List<Layer> mLayers = new ArrayList<>();  // 图层
	private Layer mCurrentLayer;                      // 当前可编辑图层
	private CutShadowLayer mCutShadowLayer;           // 当前切图层
	
	private boolean mReadOnly = false;           // 是否只读
	private boolean mTag = true;                 // 触摸事件控制
	/**
	 * Last pointer position, so each single-finger move applies only the distance since the
	 * previous event.
	 */
	private float oldx, oldy;
	/**
	 * Finger distance at the last applied zoom step; 0 means the next two-finger move only records
	 * a baseline.
	 */
	private float basevalue;

	/**
	 * When set, its thumb-area list is cleared and refilled on every draw.
	 */
	private WorkPage mWorkPage;


    public WorkView(Context context) {
        super(context);
    }

    public WorkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WorkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
	
	public void setWorkPage(WorkPage workPage) {
	    mWorkPage = workPage;
	}
	
	public void addLayer(Layer layer) {
		if (layer == null) return;
		// The layer is bound to this view before insertion; a subtype matching none of the
		// branches below is initialised but never added to mLayers.
		layer.init(this);
		
		// 取消上一个layer的焦点
		if (mCurrentLayer != null) {
		    mCurrentLayer.setHelpBoxVisible(false);
		}
		// Adding a layer drops any selection, so no help box or cut shadow stays active.
		mCurrentLayer = null;
		mCutShadowLayer = null;
		
		// 排序
		if (layer instanceof BackgroundLayer) {            // 背景图层
			mLayers.add(0, layer);
		} else if (layer instanceof MaskLayer) {           // 遮罩图层
			mLayers.add(layer);
		} else if (layer instanceof StickerLayer 
		        || layer instanceof TextLayer) {           // 贴纸图层 文字图层
			// 查询有没有遮罩图层，如果有 则放在遮罩图层之前 否则放在最后
		    int len = mLayers.size();
			// Only the last entry is checked, so a mask is assumed to sit at the top; e.g.
			// [Background, Sticker, Mask] plus a Text gives index 2 and [Background, Sticker,
			// Text, Mask].
			if (len > 0 && (mLayers.get(len - 1) instanceof MaskLayer)) {
				mLayers.add(len - 1, layer);
			} else {
				mLayers.add(layer);
			}
		} else if (layer instanceof HollowLayer) {         // 挖图图层
		    // A hollow layer goes just below the first sticker, text or mask layer, or at the end
		    // if none exists; e.g. [Background, Cut, Sticker] puts it at index 2.
		    int len = mLayers.size();
		    int position = len;
		    for (int i = 0; i < len; i++) {
		        Layer temp = mLayers.get(i);
		        if (temp instanceof StickerLayer 
                        || temp instanceof TextLayer
		                || temp instanceof MaskLayer) {
		            position = i;
		            break;
		        }
		    }
		    
		    mLayers.add(position, layer);
		} else if (layer instanceof CutLayer) {            // 切图图层
            // A cut layer goes just below the first hollow layer, keeping cut layers beneath the
            // hollow layers.
            int len = mLayers.size();
            int position = len;
		    for (int i = 0; i < len; i++) {
		        Layer temp = mLayers.get(i);
		        if (temp instanceof HollowLayer) {
		            position = i;
		            break;
		        }
		    }
		    
		    mLayers.add(position, layer);
		}
		
		invalidate();
	}

	/**
	 * Each layer recomputes its state, then a single invalidate redraws them all.
	 */
	public void updateLayer() {
		for (Layer layer : mLayers) {
			layer.update();
		}
		invalidate();
	}

	public void updateLayer(Layer layer) {
		if (layer != null) {
			layer.update();
			invalidate();
		}
	}
	
	/**
	 * Redraws only if a selection or cut shadow was actually cleared.
	 */
	public void setLayerUnfocus() {
	    boolean needInvalidate = false;
	    if (mCurrentLayer != null) {
	    	mCurrentLayer.setHelpBoxVisible(false);
	        mCurrentLayer = null;
	        needInvalidate = true;
	    }

	    if (mCutShadowLayer != null) {
	        mCutShadowLayer = null;
	        needInvalidate = true;
	    }
	    
	    if (needInvalidate) invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The list is reused and rebuilt on each draw, so thumb area i belongs to mLayers.get(i);
		// the cut shadow is painted last, above every layer, and gets no entry.
		List<ThumbArea> thumbAreas = null;
		if (mWorkPage != null) {
		    thumbAreas = mWorkPage.getThumbAreas();
		    if (thumbAreas == null) {
		        thumbAreas = new ArrayList<>();
		        mWorkPage.setThumbAreas(thumbAreas);
		    } else {
		        thumbAreas.clear();
		    }
	    }

		for (Layer layer : mLayers) {
		    layer.draw(canvas);
		    if (thumbAreas != null) thumbAreas.add(layer.getThumbArea());
		}
		if (mCutShadowLayer != null) {
			mCutShadowLayer.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    // In read-only mode only the ImageView's default handling runs and layers never change.
	    if (mReadOnly) return super.onTouchEvent(event);
		boolean handled = super.onTouchEvent(event);
		int actionCode = event.getAction();
		float x = event.getX();
		float y = event.getY();
		
		// Masking strips the pointer index, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match
		// their cases.
		switch (actionCode & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// mTag is true only until the first rotate move of a gesture, so updateRotateAndScale
			// can tell the first step from later ones.
			mTag = true;
			// The parent may not intercept while the hit test runs; if nothing is hit, this is
			// released below.
			getParent().requestDisallowInterceptTouchEvent(true);
			
			/*
			 *  点击处理逻辑
			 *  1、判断有没有点到删除旋转
			 *  1.1、是删除操作
			 *  1.2、是旋转操作
			 *  2、判断有没有点中有效图层 还是点中空白位置
			 *  3、判断当前操作是不是选中一个图层 是否当前要触发的是切图图层
			 */
			
			// 点到有切图图层的位置
			if (mCutShadowLayer != null) {
				
				// When a cut shadow is active its handles take priority; if neither handle is hit,
				// the layer hit test below still runs.
				if (mCutShadowLayer.containDelete(x, y)) {
					mCurrentMode = DELETE_MODE;
					mCutShadowLayer.delete();
					mCutShadowLayer = null;
					
					mCurrentLayer.delete();
					mCurrentLayer = null;
					mCurrentMode = IDLE_MODE;
					invalidate();
					break;
					
				} else if (mCutShadowLayer.containRotate(x, y)) {
					mCurrentMode = ROTATE_MODE;
					handled = true;
					oldx = x;
					oldy = y;
					mCutShadowLayer.setBitmapVisible(true);
					break;
				}
			} else if (mCurrentLayer != null) {
			    
			    // 判断是否点到了删除或旋转
			    if (mCurrentLayer.containDelete(x, y)) {
			        mCurrentMode = DELETE_MODE;  // 删除模式
			        mCurrentLayer.delete();
                    mLayers.remove(mCurrentLayer);
                    mCurrentLayer = null;
                    mCurrentMode = IDLE_MODE;
                    invalidate();
                    break;
			    } else if (mCurrentLayer.containRotate(x, y)) {
			        mCurrentMode = ROTATE_MODE;
			        handled = true;
			        oldx = x;
			        oldy = y;
			        break;
			    }
			}
			
			// 没点到删除或旋转逻辑需要判断是否点到有效图层

			int count = mLayers.size();
			// Layers are tested from the end of the list, which is the top of the drawing, so the
			// visible layer wins; for each layer the add area is checked before the move area.
			if (mLayers.size() > 0) {
				// 逆序遍历图层
				for (int i = count - 1; i >= 0; i--) {
					Layer layer = mLayers.get(i);
					// 当前点击的图层是新加的图层
					if (layer.canAdd() && layer.containAdd(x, y)) {
					    handled = true;
					    if (mCurrentLayer != null) {
					        mCurrentLayer.setHelpBoxVisible(false);
					    }
					    mCurrentLayer = layer;
					    mCurrentLayer.setHelpBoxVisible(true);
						mCutShadowLayer = null;
						mCurrentMode = ADD_MODE;
						invalidate();
						break;
					} else if (layer.canSelect() && layer.containMove(x, y)) {
						handled = true;
						if (mCurrentLayer != null) {
						    mCurrentLayer.setHelpBoxVisible(false);
						}
						
						// Selecting a cut layer also activates its shadow, so moves, rotations and
						// scales are applied to both.
						if (layer instanceof CutLayer) {
							mCutShadowLayer = ((CutLayer) layer).getCutShadowLayer();
							mCutShadowLayer.setBitmapVisible(true);
						} else {
							mCutShadowLayer = null;
						}
						
						mCurrentLayer = layer;
						mCurrentLayer.setHelpBoxVisible(true);
						mCurrentMode = MOVE_MODE;
						oldx = x;
						oldy = y;
						invalidate();
						break;
					}
				}
			}

			// A mode still at IDLE_MODE means no handle or layer was hit, so the touch is treated
			// as a tap on empty space.
			if (mCurrentMode == IDLE_MODE) {
                getParent().requestDisallowInterceptTouchEvent(false);           // 点到空白地区将事件传递到父view
                mCutShadowLayer = null;
                if (mCurrentLayer != null) {
                    mCurrentLayer.setHelpBoxVisible(false);
                    mCurrentLayer = null;
                    invalidate();
                }
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// 多个手指的情况处理逻辑：放大缩小移动操作
			basevalue = 0;
			if (mCutShadowLayer != null) {
				// Only pointers 0 and 1 are checked, and both must lie in the target's move area
				// to start zooming.
				if (mCutShadowLayer.containMove(event.getX(0), event.getY(0))
						&& mCutShadowLayer.containMove(event.getX(1), event.getY(1))) {
					handled = true;
					mCurrentMode = ZOOM_MODE;
					mCutShadowLayer.setBitmapVisible(true);
					break;
				}
				
			} else if (mCurrentLayer != null) {
				if (mCurrentLayer.containMove(event.getX(0), event.getY(0))
						&& mCurrentLayer.containMove(event.getX(1), event.getY(1))) {
					handled = true;
					mCurrentMode = ZOOM_MODE;
					break;
				}
			}
			
            // 判断两个手指是否都点到有效图层
            int size = mLayers.size();
            if (size > 0) {
                // 逆序遍历图层
                for (int i = size - 1; i >= 0; i--) {
                    Layer layer = mLayers.get(i);
                    if (layer.canSelect() && layer.containMove(event.getX(0), event.getY(0))
                            && layer.containMove(event.getX(1), event.getY(1))) {
                        handled = true;
                        if (mCurrentLayer != null) {
                            mCurrentLayer.setHelpBoxVisible(false);
                        }
                        
                        if (layer instanceof CutLayer) {
                            mCutShadowLayer = ((CutLayer) layer).getCutShadowLayer();
                            mCutShadowLayer.setBitmapVisible(true);
                        } else {
                            mCutShadowLayer = null;
                        }
                        
                        mCurrentLayer = layer;
                        mCurrentLayer.setHelpBoxVisible(true);
                        mCurrentMode = ZOOM_MODE;
                        invalidate();
                        break;
                    }
                }
            }

            if (mCurrentMode == IDLE_MODE) {
                getParent().requestDisallowInterceptTouchEvent(false);           // 点到空白地区将事件传递到父view
                mCutShadowLayer = null;
                if (mCurrentLayer != null) {
                    mCurrentLayer.setHelpBoxVisible(false);
                    mCurrentLayer = null;
                    invalidate();
                }
            }
			break;
		case MotionEvent.ACTION_MOVE:
			handled = true;

			// 放大缩小移动{必须要有两个手指焦点}
			if (event.getPointerCount() == 2) {
				// A two-finger move in ROTATE_MODE or IDLE_MODE is ignored.
				if (mCurrentMode != MOVE_MODE && mCurrentMode != ZOOM_MODE) {
					break;
				}
				float x1 = event.getX(0) - event.getX(1);
				float y1 = event.getY(0) - event.getY(1);
				float F = (float) Math.sqrt((x1 * x1 + y1 * y1));     //两手指间的距离
				float newdistance = F;
				// The first measurement only records the baseline, and the event is consumed
				// without scaling.
				if ((int) basevalue == 0) {
					basevalue = newdistance;
					return true;
				}
				// Steps under 5 px are ignored; e.g. base 200 and new 210 give p = 1.05 and a new
				// base of 210, while new 203 leaves base at 200.
				if (newdistance - basevalue >= 5 || newdistance - basevalue <= -5) {
					float p = newdistance / basevalue;
					basevalue = newdistance;
					
					if (mCutShadowLayer != null) mCutShadowLayer.updatePointerRotateAndScale(p);
					mCurrentLayer.updatePointerRotateAndScale(p);
					invalidate();
				}
				break;
			}

			// 手指在图层上移动
			if (mCurrentMode == MOVE_MODE) {
				// Deltas are taken from the previous event and oldx/oldy are updated afterwards,
				// so movement accumulates step by step.
				float dx = x - oldx;
				float dy = y - oldy;

				if (mCutShadowLayer != null) {
					mCutShadowLayer.updatePos(dx, dy);
				}
				mCurrentLayer.updatePos(dx, dy);
				invalidate();
				oldx = x;
				oldy = y;
				
			// 旋转缩放
			} else if (mCurrentMode == ROTATE_MODE) {
				float dx = x - oldx;
				float dy = y - oldy;

				if (mCutShadowLayer != null) {
					mCutShadowLayer.updateRotateAndScale(mTag, dx, dy);
				}
				mCurrentLayer.updateRotateAndScale(mTag, dx, dy);
				invalidate();
				oldx = x;
				oldy = y;
				mTag = false;
			}
			break;
		// Falls through, so lifting one of two fingers ends the gesture exactly like ACTION_UP.
		case MotionEvent.ACTION_POINTER_UP:

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			handled = false;
			basevalue = 0;
			// A layer touched in its add area is only added on release, and only if it can still
			// be added.
			if (mCurrentMode == ADD_MODE && mCurrentLayer != null && mCurrentLayer.canAdd()) {
			    mCurrentLayer.add();
			}
			
			if (mCutShadowLayer != null) {
				mCutShadowLayer.setBitmapVisible(false);
			}
			mCurrentMode = IDLE_MODE;
			invalidate();
			break;
		}
		
		return handled;
	}

	/**
	 * 返回当前激活编辑
	 */
	public Layer getCurrentLayer() {
		return mCurrentLayer;
	}

	/**
	 * The live list is returned, so changes made through it alter the drawing order directly.
	 */
	public List<Layer> getLayers() {
		return mLayers;
	}

	public void setReadOnly(boolean readOnly) {
		mReadOnly = readOnly;
	}
}
