/*
 * Rules a text field like note paper by drawing grey horizontal lines one text line height apart,
 * and then the text over them.
 */
package com.weldevo.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A text field ruled like note paper: a line under every text line.
 */
public class LinedEditText extends EditText {
    private final Paint paint = new Paint();

    public LinedEditText(Context context) {
        super(context);
    }

    public LinedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFDDDDDD);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int lineHeight = getLineHeight();
        // With a top padding of 10 and a line height of 40, lines fall at y = 50, 90, 130 and so
        // on, stopping before the view's height.
        for (int y = getPaddingTop() + lineHeight; y < getHeight(); y += lineHeight) {
            canvas.drawLine(getPaddingLeft(), y, getWidth() - getPaddingRight(), y, paint);
        }
        // The lines are drawn first, so the text paints on top of them.
        super.onDraw(canvas);
    }
}
