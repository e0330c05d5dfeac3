/*
 * Reads the default display's metrics once, in the constructor, and reports its width and height
 * in pixels; the values do not change later if the display or orientation changes.
 */
package com.weldevo.Util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 用于获取屏幕px像素
 * 
 */
public class ScreenWidthHeight {
	private DisplayMetrics displaymetrics;

	/**
	 * 在Activity中用构造方法，宽高get就能用
	 * 
	 * @param context
	 */
	public ScreenWidthHeight(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		displaymetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(displaymetrics);
	}

	public int GetScreenWidth() {
		return displaymetrics.widthPixels;
	}

	public int GetScreenHeight() {
		return displaymetrics.heightPixels;
	}

}
