/*
 * Stand-in for RectUtil of the xinlan ImageEditor library (com.xinlan.imageeditlibrary): rectangle
 * geometry for the edit layers. Angles are in degrees and turn the same way as Canvas.rotate.
 */
package com.xinlan.imageeditlibrary.editimage.utils;

import android.graphics.RectF;

public class RectUtil {

	/** Scales the rect by scale about its own centre. */
	public static void scaleRect(RectF rect, float scale) {
		float w = rect.width();
		float h = rect.height();
		float newW = scale * w;
		float newH = scale * h;
		float dx = (newW - w) / 2;
		float dy = (newH - h) / 2;
		rect.left -= dx;
		rect.top -= dy;
		rect.right += dx;
		rect.bottom += dy;
	}

	/** Moves the rect so its centre turns by rotateAngle about (centerX, centerY); its size stays. */
	public static void rotateRect(RectF rect, float centerX, float centerY, float rotateAngle) {
		float x = rect.centerX();
		float y = rect.centerY();
		double rad = Math.toRadians(rotateAngle);
		float cos = (float) Math.cos(rad);
		float sin = (float) Math.sin(rad);
		float newX = centerX + (x - centerX) * cos - (y - centerY) * sin;
		float newY = centerY + (x - centerX) * sin + (y - centerY) * cos;
		rect.offset(newX - x, newY - y);
	}

	/** Whether (x, y), turned by rotateAngle about the rect's centre, lies in the rect. */
	public static boolean isRectCotain(RectF rect, float x, float y, float rotateAngle) {
		float cx = rect.centerX();
		float cy = rect.centerY();
		double rad = Math.toRadians(rotateAngle);
		float cos = (float) Math.cos(rad);
		float sin = (float) Math.sin(rad);
		float px = cx + (x - cx) * cos - (y - cy) * sin;
		float py = cy + (x - cx) * sin + (y - cy) * cos;
		return rect.contains(px, py);
	}
}
