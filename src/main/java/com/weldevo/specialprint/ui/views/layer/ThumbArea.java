/*
 * Placement shared by thumbnail elements: center, size, rotation, scale and an optional clip, with
 * drawing left to subclasses.
 */
package com.weldevo.specialprint.ui.views.layer;

import android.graphics.Canvas;
import android.graphics.RectF;

public abstract class ThumbArea {

	public int centerX;
	public int centerY;
	public RectF clipRect;
	public int angle;
	public int width;
	public int height;
	public float scale;

	public final static float THUMB_SCALE = 0.5F;

	public abstract void draw(Canvas canvas);
}
