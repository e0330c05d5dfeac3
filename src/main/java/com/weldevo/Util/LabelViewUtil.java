/*
 * Builds child views (an image, a label or an editable text field) with the LabelView's context
 * and appends each to the LabelView, returning the new child so the caller can adjust it further.
 * The edit field handles its first tap itself: until it has focus, a tap that moves no more than
 * one pixel opens the keyboard on release, and normal text handling is skipped. Once it has focus,
 * touches go to the LabelView's childTouchEvent and then to default handling. The static
 * editBeTouch flag is shared by every field made here. showSoftInput focuses an editor and forces
 * the keyboard open; hideSoftInput closes it and gives focus back to the parent.
 */
package com.weldevo.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldevo.View.LabelView;

public class LabelViewUtil {
	/** 用户是否点击过文本编辑 */
	public static boolean editBeTouch = false;

	/**
	 * LabelView添加不设置图片的ImageView
	 * 
	 * @param labelView
	 * @param bmp
	 * @param width
	 * @param height
	 * @return
	 */
	public static ImageView setGoneBitmap(final LabelView labelView,
			Bitmap bmp, int width, int height) {
		// Only the size is applied; the view is added with no image.
		ImageView tv = new ImageView(labelView.getContext());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				width, height);
		tv.setLayoutParams(layoutParams);
		labelView.addView(tv);
		return tv;
	}

	/**
	 * LabelView添加ImageView, 包括bmp
	 * 
	 * @param labelView
	 * @param bmp
	 * @param width
	 * @param height
	 * @return
	 */
	public static ImageView setBitmap(final LabelView labelView, Bitmap bmp,
			int width, int height) {
		ImageView tv = new ImageView(labelView.getContext());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				width, height);

		tv.setLayoutParams(layoutParams);
		tv.setImageBitmap(bmp);
		labelView.addView(tv);
		return tv;
	}

	/**
	 * LabelView添加ImageView, 包括drawable, 使用软件绘制
	 * 
	 * @param labelView
	 * @param drawable
	 * @param width
	 * @param height
	 * @return
	 */
	public static ImageView setDrawble(final LabelView labelView,
			Drawable drawable, int width, int height) {
		ImageView tv = new ImageView(labelView.getContext());
		// Turns off hardware acceleration for this one view, so the drawable is drawn by the
		// software renderer.
		tv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				width, height);

		tv.setLayoutParams(layoutParams);
		tv.setImageDrawable(drawable);
		labelView.addView(tv);
		return tv;
	}

	/**
	 * LabelView添加TextView
	 * 
	 * @param labelView
	 * @param str
	 * @param fontSize
	 * @param color
	 * @return
	 */
	public static TextView setText(final LabelView labelView, String str,
			float fontSize, int color) {
		// No layout params are set, so addView gives the TextView the parent's default params.
		TextView tv = new TextView(labelView.getContext());
		tv.setText(str);
		// The size is read in sp units.
		tv.setTextSize(fontSize);
		tv.setTextColor(color);
		labelView.addView(tv);
		return tv;
	}

	/**
	 * LabelView添加EditText包括str, color
	 * 
	 * @param labelView
	 * @param str
	 * @param fontSize
	 * @param color
	 * @return
	 */

	public static EditText setEditText(final LabelView labelView, String str,
			float fontSize, int color) {
		// Makes the parent able to take focus, so that parent.requestFocus in hideSoftInput can
		// pull focus away from the field.
		labelView.setFocusable(true);
		labelView.setFocusableInTouchMode(true);
		final EditText et = new EditText(labelView.getContext()) {

			// canShow and the down coordinates record whether the current gesture is still a tap.
			private boolean canShow = false;
			private float downX = 0, downY = 0;

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				boolean consume = true;
				editBeTouch = true;
				if (isFocused()) {
					labelView.childTouchEvent();
					consume = super.onTouchEvent(event);
				} else {
					// 未获得焦点时,在UP事件里自动弹出键盘,并取消原文本处理事件
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						downX = event.getRawX();
						downY = event.getRawY();
						canShow = true;
						break;
					case MotionEvent.ACTION_UP:
						if (canShow)
							showSoftInput(this);
						break;
					case MotionEvent.ACTION_MOVE:
						// Any move of more than one pixel on either axis cancels the tap; for
						// example, a down at (100,200) followed by a move to (100,202) gives dy =
						// 2 > 1, so no keyboard opens on release.
						if (Math.abs(event.getRawX() - downX) > 1
								|| Math.abs(event.getRawY() - downY) > 1) {
							canShow = false;
						}
						break;
					default:
						break;
					}
				}
				// In the unfocused branch, consume stays true, so the default touch handling never
				// sees those events.
				return consume;
			}
		};

		et.setBackground(null);// 去除下划线
		et.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_MULTI_LINE); // 允许换行
		et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean consume = false;
				// IME_NULL is the action id passed for an Enter key event; only that case hides
				// the keyboard, and returning true marks it handled.
				if (v == et && actionId == EditorInfo.IME_NULL) {
					hideSoftInput(labelView, et);
					consume = true;
				}
				return consume;
			}
		});
		et.setImeOptions(EditorInfo.IME_ACTION_DONE);
		et.setText(str);
		et.setTextSize(fontSize);
		et.setTextColor(color);
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				// Notifies the LabelView before each text change.
				labelView.willMeasure(); // 手动通知重新测量

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		labelView.addView(et);
		return et;
	}

	/**
	 * 获取焦点并弹出键盘
	 * 
	 * @param editor
	 * @return
	 */
	public static boolean showSoftInput(View editor) {
		boolean showed = false;
		try {
			// Focus must come first, because the keyboard attaches to the focused view;
			// SHOW_FORCED asks for it to stay open.
			editor.requestFocus();
			InputMethodManager imm = (InputMethodManager) editor.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(editor, InputMethodManager.SHOW_FORCED);
			showed = true;
		} catch (Exception e) {
		}
		// True only means no exception was thrown, not that a keyboard actually appeared;
		// exceptions are swallowed and give false.
		return showed;
	}

	/**
	 * 隐藏键盘，文本编辑框放弃焦点
	 * 
	 * @param parent
	 * @param editor
	 * @return
	 */
	public static boolean hideSoftInput(View parent, View editor) {
		boolean hidden = false;
		try {
			InputMethodManager imm = (InputMethodManager) editor.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// isActive is true only when the input method is serving this editor; otherwise
			// nothing is hidden, focus stays put and the method returns false.
			if (imm.isActive(editor)) {
				imm.hideSoftInputFromWindow(
						editor.getApplicationWindowToken(), 0);
				// Once focus is back on the parent, the next tap on the field goes through the
				// unfocused path again and reopens the keyboard.
				parent.requestFocus();
				hidden = true;
			}
		} catch (Exception e) {
		}
		return hidden;
	}
}
