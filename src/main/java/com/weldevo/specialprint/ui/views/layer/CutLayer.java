/*
 * Shows a user image clipped to a fixed slot taken from the template area (mTempArea). While no
 * image is set, it shows a translucent placeholder with an add icon instead. The image comes from
 * a local file decoded as a thumbnail if getImageUrl names an existing file, otherwise from a
 * remote image loaded by Glide if getImage is not blank; otherwise the slot stays empty. A loaded
 * image is fitted into the slot keeping its aspect ratio, and the fitted size is written into
 * mTextArea, which the lazily created CutShadowLayer also receives. draw() recentres the image on
 * mTextArea every frame and recomputes mHelpBoxRect, which the touch tests and the pinch scaling
 * then read.
 */
package com.weldevo.specialprint.ui.views.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.torbeno.android.agm.lib.base.utils.UtilDevice;
import com.torbeno.android.agm.lib.base.utils.UtilFile;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.xinlan.imageeditlibrary.editimage.utils.RectUtil;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.utils.UtilThumbnial;

public class CutLayer extends Layer {

    private CutArea mTextArea;
    private CutArea mTempArea;
    private Context mContext;
    private Bitmap mBitmap;
    private OnAddClickListener mAddClickListener;
    private int PADDING = 20;
    private int SIZE = 20;
    private RectF mAddDstRect = new RectF();

    public RectF mHelpBoxRect = new RectF();
    public RectF mClipRect = new RectF();
    private Rect mSrcRect = new Rect();
    private RectF mTextRect = new RectF();
    private Rect mAddRect = new Rect();
    private Bitmap mAddBitmap;
    private WorkView mParentView;
    private String mPath;
    private String mUrl;
    private ThumbImageArea mThumbArea;


    private Paint mSourcePaint = new Paint();
    public RectF mSourceRect = new RectF();

    private CutShadowLayer mCutShadowLayer;

    public CutLayer(Context context, CutArea textArea, CutArea srcArea, int width, int height) {
        this.mContext = context;
        this.mTextArea = textArea;
        this.mTempArea = srcArea;
        this.mThumbArea = new ThumbImageArea();

        // Sizes are given in density-independent units. At density 2, the add icon is 56 px square
        // and the padding stays 0.
        float scale = UtilDevice.getDevice(context).getDensity();

        PADDING = (int) (0 * scale);
        SIZE = (int) (28 * scale);

        mAddBitmap = BitmapFactory.decodeResource(
                context.getResources(),
                R.drawable.common_ic_add);

        // The source rect covers the whole icon bitmap, so it is scaled into the SIZE square when
        // drawn.
        mAddRect.set(0, 0, mAddBitmap.getWidth(), mAddBitmap.getHeight());
        mAddDstRect = new RectF(0, 0, SIZE, SIZE);

        int bitWidth = srcArea.getWidth();
        int bitHeight = srcArea.getHeight();

        // Despite the names, these are the left and top edges: centre 300 and width 200 give 300 -
        // 100 = 200.
        int centerX = srcArea.getCenterX() - (bitWidth >> 1);
        int centerY = srcArea.getCenterY() - (bitHeight >> 1);

        mClipRect = new RectF(
                centerX,
                centerY,
                centerX + bitWidth,
                centerY + bitHeight);
        // The clip rect is scaled and then rotated about its own centre, using the template's
        // scale and rotation. This class computes it only here, so the clip stays fixed while the
        // image inside it moves, scales or rotates.
        RectUtil.scaleRect(mClipRect, srcArea.getScale());
        RectUtil.rotateRect(
                mClipRect,
                mClipRect.centerX(),
                mClipRect.centerY(),
                srcArea.getRotate());

        // Same base rect and scale as the clip, but not rotated. draw() rotates the canvas instead
        // when it paints the placeholder.
        mSourceRect = new RectF
                (centerX,
                        centerY,
                        centerX + bitWidth,
                        centerY + bitHeight);
        RectUtil.scaleRect(mSourceRect, srcArea.getScale());

        // Paint for the placeholder fill that is drawn while no bitmap is set.
        mSourcePaint.setColor(ContextCompat.getColor(context, R.color.common_white_alpha));
        mSourcePaint.setStyle(Paint.Style.FILL);
        mSourcePaint.setAntiAlias(true);
        mSourcePaint.setStrokeWidth(4);
    }

    public CutArea getCutArea() {
        return this.mTextArea;
    }

    @Override
    public void init(WorkView views) {

        mParentView = views;

        // A local file takes priority over a remote image; getImage() is consulted only when
        // getImageUrl() names no existing file.
        if (UtilFile.isFileExist(mTextArea.getImageUrl())) {

            mPath = mTextArea.getImageUrl();

            if (UtilString.isNotBlank(mTextArea.getImageUrl())) {
                mBitmap = UtilThumbnial.createThumbnail(mTextArea.getImageUrl(),
                        500, 250000);
            } else {
                mBitmap = null;
            }

            if (mBitmap != null) {

                // Fit inside the slot. Slot 400x200 (ratio 2) with image 1000x1000 (ratio 1):
                // since 2 >= 1, the height fills 200 and the width becomes 200. Slot 200x400 with
                // the same image: the width fills 200 and the height becomes 200.
                float borderRatio = mTextArea.getWidth() * 1f / mTextArea.getHeight();
                float textRatio = mBitmap.getWidth() * 1f / mBitmap.getHeight();

                int bitWidth;
                int bitHeight;

                if (borderRatio >= textRatio) {

                    bitHeight = mTextArea.getHeight();
                    bitWidth = (int) (bitHeight * textRatio);

                } else {

                    bitWidth = mTextArea.getWidth();
                    bitHeight = (int) (bitWidth / textRatio);
                }

                // Left and top of the fitted rect, placed so its centre sits on the area's centre.
                int centerX = mTextArea.getCenterX() - (bitWidth >> 1);
                int centerY = mTextArea.getCenterY() - (bitHeight >> 1);

                mSrcRect = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
                mTextRect = new RectF(
                        centerX, centerY,
                        centerX + bitWidth, centerY + bitHeight);

                // The fitted size is written back into mTextArea, so the help box and the
                // thumbnail use the drawn size rather than the slot size.
                mTextArea.setWidth(bitWidth);
                mTextArea.setHeight(bitHeight);

            } else {

                // The file exists but decoding gave no bitmap. The rect keeps the full slot size,
                // so draw() shows the placeholder.
                int bitWidth = mTextArea.getWidth();
                int bitHeight = mTextArea.getHeight();

                int centerX = mTextArea.getCenterX() - (bitWidth >> 1);
                int centerY = mTextArea.getCenterY() - (bitHeight >> 1);

                mTextRect = new RectF(
                        centerX, centerY,
                        centerX + bitWidth, centerY + bitHeight);
            }
        } else if (UtilString.isBlank(mTextArea.getImage())) {

            // No local file and no remote image: the slot is empty and gets the full area rect.
            int bitWidth = mTextArea.getWidth();
            int bitHeight = mTextArea.getHeight();

            int centerX = mTextArea.getCenterX() - (bitWidth >> 1);
            int centerY = mTextArea.getCenterY() - (bitHeight >> 1);

            mTextRect = new RectF(
                    centerX, centerY,
                    centerX + bitWidth, centerY + bitHeight);
        } else {

            final String image = mTextArea.getImage();
            mUrl = image;
            // The suffix is added only to the request; mUrl keeps the bare value, because the
            // callback and update() compare against that value.
            String url = mUrl + "?imageView2/2/w/500";

            Glide.with(mContext)
                    .load(url)
                    .asBitmap()
                    .fitCenter()
                    .into(new SimpleTarget<Bitmap>(500, 500) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                            // Drops the result if a newer remote image has replaced mUrl in the
                            // meantime.
                            if (bitmap != null && image.equals(mUrl)) {

                                mBitmap = bitmap;

                                float borderRatio = mTextArea.getWidth() * 1f / mTextArea.getHeight();
                                float textRatio = mBitmap.getWidth() * 1f / mBitmap.getHeight();

                                int bitWidth;
                                int bitHeight;

                                if (borderRatio >= textRatio) {

                                    bitHeight = mTextArea.getHeight();
                                    bitWidth = (int) (bitHeight * textRatio);

                                } else {

                                    bitWidth = mTextArea.getWidth();
                                    bitHeight = (int) (bitWidth / textRatio);
                                }

                                int centerX = mTextArea.getCenterX() - (bitWidth >> 1);
                                int centerY = mTextArea.getCenterY() - (bitHeight >> 1);

                                mSrcRect = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
                                mTextRect = new RectF(
                                        centerX, centerY,
                                        centerX + bitWidth, centerY + bitHeight);

                                // Same write-back as for local files. The view is then invalidated
                                // because this runs after init() has already returned.
                                mTextArea.setWidth(bitWidth);
                                mTextArea.setHeight(bitHeight);

                                mParentView.invalidate();
                            }
                        }
                    });
        }
    }

    @Override
    public void setHelpBoxVisible(boolean visible) {

    }

    @Override
    public void update() {
        if (UtilFile.isFileExist(mTextArea.getImageUrl())) {

            if (UtilString.isNotBlank(mTextArea.getImageUrl())) {

                // Same file as last time: nothing is reloaded, and the shadow layer update at the
                // end is skipped too.
                if (mTextArea.getImageUrl().equals(mPath)) {
                    return;
                }

                // Only a bitmap decoded locally is recycled (mUrl is null in that case); a bitmap
                // delivered by Glide is left alone.
                if (mBitmap != null && mUrl == null) {
                    mBitmap.recycle();
                }

                mBitmap = UtilThumbnial.createThumbnail(mTextArea.getImageUrl(),
                        500, 250000);
            } else {
                mBitmap = null;
            }

            mPath = mTextArea.getImageUrl();
            // mUrl is cleared so that a later switch back to a remote image does not match it and
            // does load again.
            mUrl = null;

            if (mBitmap != null) {

                // Fits against mTempArea rather than mTextArea, whose width and height an earlier
                // fit may already have shrunk. This keeps repeated fits from getting smaller each
                // time.
                float borderRatio = mTempArea.getWidth() * 1f / mTempArea.getHeight();
                float textRatio = mBitmap.getWidth() * 1f / mBitmap.getHeight();

                int bitWidth;
                int bitHeight;

                if (borderRatio >= textRatio) {

                    bitHeight = mTempArea.getHeight();
                    bitWidth = (int) (bitHeight * textRatio);

                } else {

                    bitWidth = mTempArea.getWidth();
                    bitHeight = (int) (bitWidth / textRatio);
                }

                int centerX = mTextArea.getCenterX() - (bitWidth >> 1);
                int centerY = mTextArea.getCenterY() - (bitHeight >> 1);

                mSrcRect = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
                mTextRect = new RectF(
                        centerX, centerY,
                        centerX + bitWidth, centerY + bitHeight);

                mTextArea.setWidth(bitWidth);
                mTextArea.setHeight(bitHeight);

            } else {

                // Decoding failed: every geometry field of mTextArea is reset to the template, so
                // the placeholder appears at the original slot.
                mTextArea.setWidth(mTempArea.getWidth());
                mTextArea.setHeight(mTempArea.getHeight());
                mTextArea.setCenterX(mTempArea.getCenterX());
                mTextArea.setCenterY(mTempArea.getCenterY());
                mTextArea.setRotate(mTempArea.getRotate());
                mTextArea.setScale(mTempArea.getScale());

                int bitWidth = mTextArea.getWidth();
                int bitHeight = mTextArea.getHeight();

                int centerX = mTextArea.getCenterX() - (bitWidth >> 1);
                int centerY = mTextArea.getCenterY() - (bitHeight >> 1);

                mTextRect = new RectF(
                        centerX, centerY,
                        centerX + bitWidth, centerY + bitHeight);
            }
        } else if (UtilString.isBlank(mTextArea.getImage())) {

            // Empty slot: the area is reset to the template. The early return skips the shadow
            // layer update.
            mTextArea.setWidth(mTempArea.getWidth());
            mTextArea.setHeight(mTempArea.getHeight());
            mTextArea.setCenterX(mTempArea.getCenterX());
            mTextArea.setCenterY(mTempArea.getCenterY());
            mTextArea.setRotate(mTempArea.getRotate());
            mTextArea.setScale(mTempArea.getScale());

            int bitWidth = mTextArea.getWidth();
            int bitHeight = mTextArea.getHeight();

            int centerX = mTextArea.getCenterX() - (bitWidth >> 1);
            int centerY = mTextArea.getCenterY() - (bitHeight >> 1);

            mTextRect = new RectF(
                    centerX, centerY,
                    centerX + bitWidth, centerY + bitHeight);
            return;
        } else {

            // The same remote image is already loaded or requested, so no new request is made and
            // the shadow update is skipped.
            if (mTextArea.getImage().equals(mUrl)) {
                return;
            }

            final String image = mTextArea.getImage();
            mUrl = image;

            String url = mUrl + "?imageView2/2/w/500";

            Glide.with(mContext)
                    .load(url)
                    .asBitmap()
                    .fitCenter()
                    .into(new SimpleTarget<Bitmap>(500, 500) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                            if (bitmap != null && image.equals(mUrl)) {

                                mBitmap = bitmap;

                                // As in the local branch, the fit uses the template size; the
                                // centre still comes from mTextArea.
                                float borderRatio = mTempArea.getWidth() * 1f / mTempArea.getHeight();
                                float textRatio = mBitmap.getWidth() * 1f / mBitmap.getHeight();

                                int bitWidth;
                                int bitHeight;

                                if (borderRatio >= textRatio) {

                                    bitHeight = mTempArea.getHeight();
                                    bitWidth = (int) (bitHeight * textRatio);

                                } else {

                                    bitWidth = mTempArea.getWidth();
                                    bitHeight = (int) (bitWidth / textRatio);
                                }

                                int centerX = mTextArea.getCenterX() - (bitWidth >> 1);
                                int centerY = mTextArea.getCenterY() - (bitHeight >> 1);

                                mSrcRect = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
                                mTextRect = new RectF(
                                        centerX, centerY,
                                        centerX + bitWidth, centerY + bitHeight);

                                mTextArea.setWidth(bitWidth);
                                mTextArea.setHeight(bitHeight);

                                mParentView.invalidate();
                            }
                        }
                    });
        }

        // Reached only from the local-file branch or right after a new remote request has started,
        // before its result arrives.
        getCutShadowLayer().update();
    }

    @Override
    public void draw(Canvas canvas) {

        // Moves the rect so its centre matches mTextArea's centre every frame, so a centre changed
        // elsewhere shows up on the next draw.
        mTextRect.offset(
                mTextArea.getCenterX() - mTextRect.centerX(),
                mTextArea.getCenterY() - mTextRect.centerY());

        // The help box is the image rect grown by PADDING and scaled by the area's scale. It is
        // rebuilt on every draw, and the hit tests and the pinch check use the value from the last
        // draw.
        mHelpBoxRect.set(
                mTextRect.left - PADDING,
                mTextRect.top - PADDING,
                mTextRect.right + PADDING,
                mTextRect.bottom + PADDING);
        RectUtil.scaleRect(mHelpBoxRect, mTextArea.getScale());

        if (mBitmap != null) {

            // The clip is set before scale and rotate, so it stays in unrotated canvas coordinates
            // while the image is transformed about the help box centre.
            canvas.save();
            canvas.clipRect(
                    mClipRect.left, mClipRect.top,
                    mClipRect.right, mClipRect.bottom);
            canvas.scale(mTextArea.getScale(), mTextArea.getScale(),
                    mHelpBoxRect.centerX(), mHelpBoxRect.centerY());
            canvas.rotate(mTextArea.getRotate(),
                    mHelpBoxRect.centerX(), mHelpBoxRect.centerY());
            canvas.drawBitmap(mBitmap, mSrcRect, mTextRect, null);
            canvas.restore();
        } else {
            // Placeholder: the unrotated source rect is drawn on a canvas rotated by the template
            // rotation, which matches the shape of mClipRect.
            canvas.save();
            canvas.rotate(mTempArea.getRotate(),
                    mSourceRect.centerX(), mSourceRect.centerY());
            canvas.drawRect(mSourceRect, mSourcePaint);
            canvas.restore();

            // Centres the add icon on the help box: SIZE 56 gives an offset of 28. The resulting
            // position is what containAdd tests.
            int offset = ((int) mAddDstRect.width()) >> 1;
            mAddDstRect.offsetTo(
                    mHelpBoxRect.centerX() - offset,
                    mHelpBoxRect.centerY() - offset);
            canvas.drawBitmap(mAddBitmap, mAddRect, mAddDstRect, null);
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
        // A move is accepted only while an image is shown. The touch point is tested against the
        // help box with the area's rotation negated.
        return mBitmap != null &&
                RectUtil.isRectCotain(mHelpBoxRect, x, y, -mTextArea.getRotate());
    }

    @Override
    public boolean containAdd(float x, float y) {
        // Uses the icon position from the last placeholder draw, and only while no bitmap is set.
        return mBitmap == null &&
                mAddDstRect.contains(x, y);
    }

    @Override
    public boolean canAdd() {
        // Unlike the background layer, this layer can always be selected and can always receive an
        // add.
        return true;
    }

    @Override
    public boolean canSelect() {
        return true;
    }

    @Override
    public void delete() {

        // Clears both image sources and resets the area to the template, so the next update()
        // takes the empty-slot branch. No redraw is requested here.
        mBitmap = null;
        mPath = null;
        mUrl = null;
        mTextArea.setImageUrl(null);
        mTextArea.setImage(null);
        mTextArea.setWidth(mTempArea.getWidth());
        mTextArea.setHeight(mTempArea.getHeight());
        mTextArea.setCenterX(mTempArea.getCenterX());
        mTextArea.setCenterY(mTempArea.getCenterY());
        mTextArea.setRotate(mTempArea.getRotate());
        mTextArea.setScale(mTempArea.getScale());

        int bitWidth = mTextArea.getWidth();
        int bitHeight = mTextArea.getHeight();

        int centerX = mTextArea.getCenterX() - (bitWidth >> 1);
        int centerY = mTextArea.getCenterY() - (bitHeight >> 1);

        mTextRect = new RectF(
                centerX, centerY,
                centerX + bitWidth, centerY + bitHeight);
    }

    @Override
    public void add() {
        if (mAddClickListener != null) {
            // With no listener set, add() does nothing.
            mAddClickListener.onClick();
        }
    }

    @Override
    public void updatePos(float offsetX, float offsetY) {

    }

    @Override
    public void updateRotateAndScale(boolean isRotate, float angle, float scale) {

    }

    @Override
    public void updatePointerRotateAndScale(float scale) {

        // The help box width was already scaled in draw(). If this product drops below 30 px, the
        // change is undone. For example, width 50 and a pinch factor of 0.5 give 25, so the scale is
        // divided back.
        mTextArea.setScale(mTextArea.getScale() * scale);

        if (mHelpBoxRect.width() * scale < 30f) {
            mTextArea.setScale(mTextArea.getScale() / scale);
        }
    }

    public void setOnAddClickListener(OnAddClickListener listener) {
        this.mAddClickListener = listener;
    }

    public interface OnAddClickListener {
        void onClick();
    }

    /**
     * Halves the area's size and centre, and the clip rect, for the thumbnail; angle and scale are
     * copied as they are. Clip 100,100 to 500,300 becomes 50,50 to 250,150; centre 600 becomes
     * 300.
     */
    @Override
    public ThumbArea getThumbArea() {
        mThumbArea.bitmap = mBitmap;
        mThumbArea.width = (int) (this.mTextArea.getWidth() * 0.5F);
        mThumbArea.height = (int) (this.mTextArea.getHeight() * 0.5F);
        mThumbArea.centerX = (int) (this.mTextArea.getCenterX() * 0.5F);
        mThumbArea.centerY = (int) (this.mTextArea.getCenterY() * 0.5F);
        mThumbArea.angle = this.mTextArea.getRotate();
        mThumbArea.scale = this.mTextArea.getScale();

        float w = this.mClipRect.width() * 0.5F;
        float h = this.mClipRect.height() * 0.5F;
        float left = this.mClipRect.left * 0.5F;
        float top = this.mClipRect.top * 0.5F;
        mThumbArea.clipRect = new RectF(
                left, top,
                left + w, top + h);
        return mThumbArea;
    }

    /**
     * Created on first use with zero width and height, and it receives the same mTextArea and
     * mTempArea objects. It is initialised with whatever mParentView holds at that moment, which
     * is null before init(), and it is not initialised again afterwards.
     */
    public CutShadowLayer getCutShadowLayer() {
        if (mCutShadowLayer == null) {
            mCutShadowLayer = new CutShadowLayer(
                    mContext,
                    mTextArea,
                    mTempArea,
                    0, 0);
            mCutShadowLayer.init(mParentView);
        }
        return mCutShadowLayer;
    }

    public void setOrder(int order) {
        // The order is stored on the area object that this layer shares with its shadow layer.
        this.mTextArea.setOrder(order);
    }
}
