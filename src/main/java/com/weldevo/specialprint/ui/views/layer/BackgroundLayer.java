/*
 * Draws one bitmap, which Glide loads asynchronously from the image area's URL, stretched over a
 * fixed width-by-height rectangle at the origin. init() must run first, because it stores the view
 * that the load callback invalidates and starts the first load. update() starts a new load only
 * when the URL has changed. The layer takes no touch interaction: all four hit tests, canAdd and
 * canSelect return false, and the edit callbacks do nothing. getThumbArea() reports the same
 * bitmap at half size.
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

/**
 * 背景layer
 *
 */
public class BackgroundLayer extends Layer {

    private int mWidth;
    private int mHeight;
    private Bitmap mBitmap;
    private Rect mSrcRect;
    private RectF mDstRect;
    private Context mContext;
    private ImageArea mImageArea;
    private WorkView mParentView;
    private String mUrl;
    private ThumbImageArea mThumbArea;

    public BackgroundLayer(Context context, ImageArea imageArea, int width, int height) {
        this.mContext = context;
        this.mImageArea = imageArea;
        this.mWidth = width;
        this.mHeight = height;
        this.mThumbArea = new ThumbImageArea();
    }

    public ImageArea getImageArea(){
        return this.mImageArea;
    }

    /**
     * Blank URLs are skipped. The URL is recorded in mUrl before the request starts. The callback
     * applies a result only if its own URL still equals mUrl, so an older load that finishes after
     * a newer one is dropped instead of overwriting it.
     */
    private void asyncUpdateTask() {

        if(UtilString.isBlank(mImageArea.getImageUrl())) {
            return;
        }

        final String url = mImageArea.getImageUrl();
        mUrl = url;

        Glide.with(mContext)
                .load(url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (resource != null && url.equals(mUrl)) {
                            mBitmap = resource;
                            // The source rect covers the whole bitmap, so drawBitmap stretches it
                            // to fill mDstRect without keeping its aspect ratio.
                            mSrcRect = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
                            mParentView.invalidate();
                        }
                    }
                });
    }

    @Override
    public void init(WorkView views) {
        mParentView = views;
        // The destination keeps the constructor size for the layer's whole life; nothing here
        // changes it later.
        mDstRect = new RectF(0, 0, mWidth, mHeight);

        asyncUpdateTask();
    }

    @Override
    public void setHelpBoxVisible(boolean visible) {

    }

    @Override
    public void update() {

        if (UtilString.isBlank(mImageArea.getImageUrl())) {
            return;
        }

        // view重绘的时候加载的数据，因为毕竟是通过第三方加载图片，耗时，所以单独处理
        // url不同才进行更新操作，规避重复加载图片
        if (mImageArea.getImageUrl().equals(mUrl)) {
            return;
        }

        asyncUpdateTask();
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is painted until the first load has delivered a bitmap.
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
    public void updatePos(float offsetX, float offsetY) {

    }

    @Override
    public void updateRotateAndScale(boolean isRotate, float angle, float scale) {
    }

    @Override
    public void updatePointerRotateAndScale(float scale) {

    }

    @Override
    public ThumbArea getThumbArea() {
        mThumbArea.bitmap = mBitmap;
        mThumbArea.width =(int) (this.mWidth * 0.5F);
        mThumbArea.height = (int) (this.mHeight * 0.5F);
        // The centre of the half-size thumbnail: width 1000 gives (500) * 0.5 = 250, and width
        // 1001 also gives 250 because the shift truncates first.
        mThumbArea.centerX = (int) ((this.mWidth >> 1) * 0.5F);
        mThumbArea.centerY = (int) ((this.mHeight >> 1) * 0.5F);
        mThumbArea.angle = 0;
        mThumbArea.scale = 1;
        return mThumbArea;
    }
}
