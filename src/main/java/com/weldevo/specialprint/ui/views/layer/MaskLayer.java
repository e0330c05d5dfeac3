/*
 * Draws one image, loaded asynchronously with Glide from the ImageArea's URL, stretched over a
 * rectangle at the origin whose size is given to the constructor. init must be called first: it
 * keeps the WorkView to invalidate when the bitmap arrives and creates the destination rectangle
 * used by draw. update reloads only when the area's URL has changed since the last request. Until
 * a bitmap has loaded, draw does nothing. Every hit test, canSelect and canAdd return false, and
 * the gesture methods are empty, so the layer ignores touch.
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

public class MaskLayer extends Layer {

    private ImageArea mImageArea;

    /**
     * URL of the latest load request; a callback carrying any other URL is discarded, so stale
     * loads cannot replace a newer image.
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

    public MaskLayer(Context context, ImageArea imageArea, int width, int height) {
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
     * Records the URL before loading, so a later update with the same URL starts nothing. A blank
     * URL leaves any earlier bitmap in place.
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
                            // If a newer request was started meanwhile, mUrl no longer matches
                            // this url and the result is ignored.
                            if (resource != null && url.equals(mUrl)) {
                                mBitmap = resource;
                                // The whole bitmap is the source, so draw scales all of it into
                                // mDstRect.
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
     * Returns the layer at half scale. For width 800 and height 601, width is 400, height is 300
     * (300.5 truncated), centerX is (800 >> 1) * 0.5 = 200 and centerY is (300) * 0.5 = 150, with
     * no rotation and scale 1. One ThumbImageArea is reused across calls.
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
