package com.weldevo.specialprint.ui.views.curlpager;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Stand-in for the page-curl renderer's page: one sheet with a front and a back, each a bitmap
 * or a plain colour, drawn by CurlView (see there).
 */
public class CurlPage {

    public static final int SIDE_FRONT = 1;
    public static final int SIDE_BACK = 2;
    public static final int SIDE_BOTH = 3;

    private Bitmap mFrontBitmap;
    private Bitmap mBackBitmap;
    private int mFrontColor = Color.WHITE;
    private int mBackColor = Color.WHITE;

    public void setTexture(Bitmap texture, int side) {
        if ((side & SIDE_FRONT) != 0) {
            mFrontBitmap = texture;
        }
        if ((side & SIDE_BACK) != 0) {
            mBackBitmap = texture;
        }
    }

    public void setColor(int color, int side) {
        if ((side & SIDE_FRONT) != 0) {
            mFrontColor = color;
            mFrontBitmap = null;
        }
        if ((side & SIDE_BACK) != 0) {
            mBackColor = color;
            mBackBitmap = null;
        }
    }

    Bitmap getBitmap(int side) {
        return side == SIDE_FRONT ? mFrontBitmap : mBackBitmap;
    }

    int getColor(int side) {
        return side == SIDE_FRONT ? mFrontColor : mBackColor;
    }
}
