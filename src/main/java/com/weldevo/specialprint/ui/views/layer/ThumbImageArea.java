/*
 * Draws the bitmap stretched into a width by height box centred on the center, clipped when
 * clipRect is set, then scaled and rotated about the center.
 */
package com.weldevo.specialprint.ui.views.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

public class ThumbImageArea extends ThumbArea {

	public Bitmap bitmap;

	@Override
	public void draw(Canvas canvas) {
		if (bitmap == null) {
			return;
		}
		Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF target = new RectF(centerX - (width >> 1), centerY - (height >> 1), centerX + (width >> 1), centerY + (height >> 1));
		canvas.save();
		// The clip is set before scale and rotate, so its coordinates stay in unscaled canvas
		// space.
		if (null != clipRect) {
			canvas.clipRect(clipRect.left, clipRect.top, clipRect.right, clipRect.bottom);
		}
		canvas.scale(scale, scale, centerX, centerY);
		canvas.rotate(angle, centerX, centerY);
		canvas.drawBitmap(bitmap, src, target, null);
		canvas.restore();
	}
}
