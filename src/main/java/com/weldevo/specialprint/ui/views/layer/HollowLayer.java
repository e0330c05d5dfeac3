/*
 * Draws one image, loaded asynchronously with Glide from the ImageArea's URL, stretched over a
 * rectangle at the origin sized by the constructor's width and height. init must run first: it
 * stores the WorkView that is invalidated when a bitmap arrives, and it builds the destination
 * rectangle that draw uses. update starts a new load only when the area's URL differs from the
 * last one requested. draw paints nothing until a bitmap exists. The layer takes no touch input:
 * its hit tests, canSelect and canAdd return false, and its gesture methods do nothing.
 */
package com.weldevo.specialprint.ui.views.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.torbeno.android.agm.lib.base.utils.UtilString;

public class HollowLayer extends Layer {

    private ImageArea mImageArea;

    /**
     * URL of the most recent load request; a callback for any other URL is dropped, so only the
     * newest request can set mBitmap.
     */
    private String mUrl;
    private Bitmap mBitmap;
    private Rect mSrcRect;
    private RectF mDstRect;
    private WorkView mParentView;
    private int mWidth;
    private int mHeight;

    private Context mContext;

    private ThumbImageArea mThumbArea;

    public HollowLayer(Context context, ImageArea imageArea, int width, int height) {
        mContext = context;
        mImageArea = imageArea;
        mWidth = width;
        mHeight = height;
        mThumbArea = new ThumbImageArea();
    }

    public ImageArea getImageArea() {
        return mImageArea;
    }

    /**
     * Stores the URL before the load starts, so update treats it as current and does not start a
     * duplicate load. A blank URL starts nothing and keeps any earlier bitmap.
     */
    private void asyncUpdateTask() {
        if (!UtilString.isBlank(mImageArea.getImageUrl())) {
            final String url = mImageArea.getImageUrl();
            mUrl = url;
            Glide.with(mContext)
                    .load(mImageArea.getImageUrl())
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // An older request that finishes after a newer one fails the URL check
                            // and is ignored.
                            if (resource != null && url.equals(mUrl)) {
                                mBitmap = resource;
                                // The source rectangle covers the whole bitmap, so draw scales the
                                // full image into mDstRect.
                                mSrcRect = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
                                mParentView.invalidate();
                            }
                        }
                    });
        }
    }

    @Override
    public void init(WorkView view) {
        mParentView = view;
        mDstRect = new RectF(0, 0, mWidth, mHeight);
        asyncUpdateTask();
    }

    @Override
    public void setHelpBoxVisible(boolean visible) {

    }

    @Override
    public void update() {
        if (!UtilString.isBlank(mImageArea.getImageUrl())) {
            if (!mImageArea.getImageUrl().equals(mUrl)) {
                asyncUpdateTask();
            }
        }
    }


    @Override
    public void draw(Canvas canvas) {
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, mSrcRect, mDstRect, null);
        }
    }


    @Override
    public boolean containDelete(float x, float y) {
        return false;
    }

    @Override
    public boolean containRotate(float x, float y) {
        return false;
    }

    @Override
    public boolean containMove(float x, float y) {
        return false;
    }

    @Override
    public boolean containAdd(float x, float y) {
        return false;
    }

    @Override
    public boolean canAdd() {
        return false;
    }

    @Override
    public boolean canSelect() {
        return false;
    }

    @Override
    public void delete() {

    }

    @Override
    public void add() {

    }

    @Override
    public void updatePos(float x, float y) {

    }

    @Override
    public void updateRotateAndScale(boolean isFirstFinger, float x, float y) {

    }

    @Override
    public void updatePointerRotateAndScale(float scale) {

    }

    /**
     * Reports the layer at half size. For width 1001 and height 600, width is 500 (500.5
     * truncated), height is 300, centerX is (1001 >> 1) * 0.5 = 250 and centerY is 150, with angle
     * 0 and scale 1. The same ThumbImageArea instance is refilled and returned on every call.
     */
    @Override
    public ThumbArea getThumbArea() {
        mThumbArea.bitmap = mBitmap;
        mThumbArea.width = (int) (mWidth * 0.5f);
        mThumbArea.height = (int) (mHeight * 0.5f);
        mThumbArea.centerX = (int) ((mWidth >> 1) * 0.5f);
        mThumbArea.centerY = (int) ((mHeight >> 1) * 0.5f);
        mThumbArea.angle = 0;
        mThumbArea.scale = 1;
        return mThumbArea;
    }
}
