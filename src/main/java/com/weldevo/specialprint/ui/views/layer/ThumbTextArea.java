/*
 * Draws thumbnail text from values copied into its fields, building a new paint and StaticLayout
 * on each draw with the same steps as the full-size text layer. Typefaces come only from the
 * shared OuerDatas cache.
 */
package com.weldevo.specialprint.ui.views.layer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.weldevo.specialprint.system.global.OuerDatas;

public class ThumbTextArea extends ThumbArea {

	public int textSize;
	public String text;
	public int textColor;
	public String typeface;
	public int lineSpacing;
	public int wordSpacing;

	public ThumbTextArea() {
	}

	@Override
	public void draw(Canvas canvas) {
		if (UtilString.isBlank(text)) {
			return;
		}

		TextPaint textPaint = new TextPaint();
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setColor(textColor | 0xFF000000);
		textPaint.setTextSize(textSize);
		textPaint.setTypeface(createTypeface(typeface));
		textPaint.setAntiAlias(true);

		// Negative spacings are reset to 0 here, which also changes the stored fields.
		if (wordSpacing < 0) {
			wordSpacing = 0;
		}
		if (lineSpacing < 0) {
			lineSpacing = 0;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			textPaint.setLetterSpacing((wordSpacing * 1.0f / textSize));
		}

		// This wraps at the width field, which the draw then overwrites with the widest measured
		// line, so the next draw wraps at that measured width.
		StaticLayout staticLayout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f,
				lineSpacing, true);
		int width = 0;
		for (int i = 0; i < staticLayout.getLineCount(); i++) {
			int w = (int) staticLayout.getLineWidth(i);
			if (w > width) {
				width = w;
			}
		}

		Rect textRect = new Rect();
		textRect.set(centerX - (width >> 1), centerY - (staticLayout.getHeight() >> 1), centerX + (width >> 1), centerY + (staticLayout.getHeight() >> 1));
		this.width = width;
		this.height= staticLayout.getHeight();
		textRect.offset(centerX - textRect.centerX(), centerY - textRect.centerY());
		canvas.save();
		canvas.scale(scale, scale, centerX, centerY);
		canvas.rotate(angle, centerX, centerY);
		canvas.translate(textRect.left, textRect.top);
		staticLayout.draw(canvas);
		canvas.restore();
	}

	private Typeface createTypeface(String typeface) {
		// Nothing is loaded here; a name that TextLayer has not cached yet falls back to
		// Typeface.DEFAULT.
		Typeface target = OuerDatas.mTypefaceMap.get(typeface);
		if (null == target) {
			target=Typeface.DEFAULT;
		}
		return target;
	}
}
