/*
 * Shows one sticker image that can be moved, rotated, scaled and deleted, with its geometry kept
 * in the StickerArea given to the constructor. init stores the WorkView and starts a Glide load of
 * the area's PNG URL. When the bitmap arrives, an area whose width is still 0 gets a default
 * centered placement, and the view is invalidated. Each draw rebuilds the help box and the delete
 * and rotate handle rectangles from the area. The hit tests and gesture methods read those
 * rectangles, so they act on the state of the last draw. Gestures write only to the StickerArea,
 * and the next draw applies them.
 */
package com.weldevo.specialprint.ui.views.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.torbeno.android.agm.lib.base.utils.UtilDevice;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.xinlan.imageeditlibrary.editimage.utils.RectUtil;
import com.weldevo.specialprint.R;

public class StickerLayer extends Layer {

    private StickerArea mTextArea;

    private String mUrl;
    private Bitmap mBitmap;
    private Rect mSrcRect;
    private Context mContext;
    private WorkView mParentView;
    private int mWidth;
    private int mHeight;

    /**
     * Both values are overwritten in the constructor before any use.
     */
    private int PADDING = 20;
    private int SIZE = 20;

    private RectF mDeleteDstRect = new RectF();
    private RectF mRotateDstRect = new RectF();
    private Paint mHelpPaint = new Paint();

    private RectF mTextRect = new RectF();
    private RectF mHelpBoxRect = new RectF();

    private boolean mShowHelpBox;

    private Bitmap mDeleteBitmap;
    private Bitmap mRotateBitmap;
    private Rect mDeleteRect = new Rect();
    private Rect mRotateRect = new Rect();

    private ThumbImageArea mThumbArea;

    /**
     * Counts rotation steps of more than one degree since the last first-finger event;
     * rotate-handle scaling applies only while the count is at most 5.
     */
    private int mTagCount;

    public StickerLayer(Context context, StickerArea stickerArea, int width, int height) {
        mTextArea = stickerArea;
        mContext = context;
        mWidth = width;
        mHeight = height;
        mThumbArea = new ThumbImageArea();

        float density = UtilDevice.getDevice(context).getDensity();
        // Padding is 0 at any density, so the help box sits on the sticker's bounds. Handles are
        // 28 dp, for example 56 px at density 2.
        PADDING = (int) (0 * density);
        SIZE = (int) (28 * density);

        mDeleteBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.common_ic_delete);
        mRotateBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.common_ic_rotate);
        mDeleteRect.set(0, 0, mDeleteBitmap.getWidth(), mDeleteBitmap.getHeight());
        mRotateRect.set(0, 0, mRotateBitmap.getWidth(), mRotateBitmap.getHeight());

        mDeleteDstRect = new RectF(0, 0, SIZE, SIZE);
        mRotateDstRect = new RectF(0, 0, SIZE, SIZE);

        mHelpPaint.setColor(ContextCompat.getColor(context, R.color.common_help_line));
        mHelpPaint.setStyle(Paint.Style.STROKE);
        PathEffect effects = new DashPathEffect(new float[]{4, 8, 4, 8}, 1);
        mHelpPaint.setPathEffect(effects);
        mHelpPaint.setAntiAlias(true);
        mHelpPaint.setStrokeWidth(4f);
    }

    public StickerArea getStickerArea() {
        return mTextArea;
    }


    @Override
    public void init(WorkView view) {
        mParentView = view;
        mShowHelpBox = false;
        asyncUpdateTask();
    }

    /**
     * fitCenter with a 400 by 400 target decodes the image scaled to fit that box, keeping its
     * aspect ratio.
     */
    private void asyncUpdateTask() {
        if (!UtilString.isBlank(mTextArea.getStickerPngUrl())) {
            final String url = mTextArea.getStickerPngUrl();
            mUrl = url;
            Glide.with(mContext)
                    .load(mTextArea.getStickerPngUrl())
                    .asBitmap()
                    .fitCenter()
                    .into(new SimpleTarget<Bitmap>(400, 400) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (resource != null && url.equals(mUrl)) {
                                mBitmap = resource;
                                mSrcRect = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
                                // A width of 0 marks an area with no placement yet. Such a sticker
                                // is centered in the work area at its decoded size, with scale 1
                                // and rotation 0; a stored placement is kept as it is.
                                if (mTextArea.getWidth() == 0) {
                                    mTextArea.setCenterX(mWidth >> 1);
                                    mTextArea.setCenterY(mHeight >> 1);
                                    mTextArea.setScale(1);
                                    mTextArea.setRotate(0);
                                    mTextArea.setWidth(mBitmap.getWidth());
                                    mTextArea.setHeight(mBitmap.getHeight());
                                }
                                int bitWidth = mTextArea.getWidth();
                                int bitHeight = mTextArea.getHeight();
                                int left = mTextArea.getCenterX() - (bitWidth >> 1);
                                int top = mTextArea.getCenterY() - (bitHeight >> 1);
                                // mTextRect holds the unscaled, unrotated bounds. For center (540,
                                // 960) and a 400 by 300 size, it is left 340, top 810, right 740,
                                // bottom 1110.
                                mTextRect = new RectF(left, top, left + bitWidth, top + bitHeight);
                                mParentView.invalidate();
                            }
                        }
                    });
        }
    }

    @Override
    public void setHelpBoxVisible(boolean visible) {
        mShowHelpBox = visible;
    }

    @Override
    public void update() {
        if (!UtilString.isBlank(mTextArea.getStickerPngUrl())) {
            if (!mTextArea.getStickerPngUrl().equals(mUrl)) {
                asyncUpdateTask();
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mBitmap != null) {
            // Recenters the rectangle on the area's current center each frame, so moves made
            // through updatePos appear without rebuilding it.
            mTextRect.offset(mTextArea.getCenterX() - mTextRect.centerX(), mTextArea.getCenterY() - mTextRect.centerY());
            mHelpBoxRect.set(mTextRect.left - PADDING, mTextRect.top - PADDING,
                    mTextRect.right + PADDING, mTextRect.bottom + PADDING);

            // Unlike mTextRect, the help box goes through RectUtil.scaleRect with the sticker
            // scale. The bitmap itself is scaled by the canvas transform below, around the same
            // center.
            RectUtil.scaleRect(mHelpBoxRect, mTextArea.getScale());

            canvas.save();
            // Scale, then rotation, both about the help box center. save and restore keep this
            // transform away from the handles, which are placed in plain canvas coordinates.
            canvas.scale(mTextArea.getScale(), mTextArea.getScale(), mHelpBoxRect.centerX(), mHelpBoxRect.centerY());
            canvas.rotate(mTextArea.getRotate(), mHelpBoxRect.centerX(), mHelpBoxRect.centerY());
            canvas.drawBitmap(mBitmap, mSrcRect, mTextRect, null);
            canvas.restore();

            // Half the handle size, so each handle is centered on a help box corner: delete on the
            // top-left, rotate on the bottom-right. Both are then turned about the box center by
            // the sticker rotation.
            int offsetValue = (int) mDeleteDstRect.width() >> 1;
            mDeleteDstRect.offsetTo(mHelpBoxRect.left - offsetValue, mHelpBoxRect.top - offsetValue);
            mRotateDstRect.offsetTo(mHelpBoxRect.right - offsetValue, mHelpBoxRect.bottom - offsetValue);

            RectUtil.rotateRect(mDeleteDstRect, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(), mTextArea.getRotate());
            RectUtil.rotateRect(mRotateDstRect, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(), mTextArea.getRotate());

            // The handle rectangles were updated above even when the box is hidden, so
            // containDelete and containRotate answer from the last drawn positions.
            if (mShowHelpBox) {
                canvas.save();
                canvas.rotate(mTextArea.getRotate(), mHelpBoxRect.centerX(), mHelpBoxRect.centerY());
                canvas.drawRect(mHelpBoxRect, mHelpPaint);
                canvas.restore();

                canvas.drawBitmap(mDeleteBitmap, mDeleteRect, mDeleteDstRect, null);
                canvas.drawBitmap(mRotateBitmap, mRotateRect, mRotateDstRect, null);
            }
        }
    }


    @Override
    public boolean containDelete(float x, float y) {
        return mDeleteDstRect.contains(x, y);
    }

    @Override
    public boolean containRotate(float x, float y) {
        return mRotateDstRect.contains(x, y);
    }

    @Override
    public boolean containMove(float x, float y) {
        // Tests against the help box, passing the negated sticker rotation to
        // RectUtil.isRectCotain.
        return RectUtil.isRectCotain(mHelpBoxRect, x, y, -mTextArea.getRotate());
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
        return true;
    }

    @Override
    public void delete() {
        // Clearing the area's URL makes update skip reloading, so the sticker stays blank; mUrl
        // keeps the old value.
        mBitmap = null;
        mTextArea.setStickerPngUrl(null);
    }

    @Override
    public void add() {

    }

    @Override
    public void updatePos(float x, float y) {
        // x and y are deltas added to the center and truncated to int, so moves under one pixel
        // per call are lost.
        mTextArea.setCenterX((int) (mTextArea.getCenterX() + x));
        mTextArea.setCenterY((int) (mTextArea.getCenterY() + y));
    }

    /**
     * Compares the vector from the help box center to the rotate handle center with the same
     * vector after the handle moves by (x, y). The ratio of their lengths gives the scale, and the
     * angle between them gives the rotation. Both rectangles come from the last draw.
     */
    @Override
    public void updateRotateAndScale(boolean isFirstFinger, float x, float y) {
        if (isFirstFinger) {
            mTagCount = 0;
        }
        float c_x = mHelpBoxRect.centerX();
        float c_y = mHelpBoxRect.centerY();

        float x_a = mRotateDstRect.centerX();
        float y_a = mRotateDstRect.centerY();

        float x_b = x_a + x;
        float y_b = y_a + y;

        float a_x = x_a - c_x;
        float a_y = y_a - c_y;

        float b_x = x_b - c_x;
        float b_y = y_b - c_y;

        float srcLen = (float) Math.sqrt(a_x * a_x + a_y * a_y);
        float curLen = (float) Math.sqrt(b_x * b_x + b_y * b_y);

        double cosb = (a_x * b_x + a_y * b_y) / (srcLen * curLen);
        // Float rounding can push the cosine slightly past ±1, where Math.acos returns NaN, so
        // such a move is skipped.
        if (cosb > 1 || cosb < -1) {
            return;
        }
        float angleA = (float) Math.toDegrees(Math.acos(cosb));

        // scaling is only applied during the first few moves of a gesture
        if (mTagCount <= 5) {
            // For example, a handle at (100, 0) from the center dragged by (10, 0) gives lengths
            // 100 and 110, so scale grows by 1.1 at angle 0. If the help box would fall below 30
            // px wide, the scale is restored and the move ends without rotating.
            float scaleValue = curLen / srcLen;
            mTextArea.setScale(mTextArea.getScale() * scaleValue);
            if (mHelpBoxRect.width() * scaleValue < 30) {
                mTextArea.setScale(mTextArea.getScale() / scaleValue);
                return;
            }
        }

        // Moves of one degree or less are ignored. The sign of the cross product picks the
        // direction: a handle at (100, 0) dragged by (0, 10) gives about 5.71 degrees with cross
        // product 1000, so rotate 0 becomes floor(5.71) = 5.
        if (angleA > 1) {
            mTagCount++;
            int flagA = (a_x * b_y - b_x * a_y) > 0 ? 1 : -1;
            angleA = angleA * flagA;
            mTextArea.setRotate((int) Math.floor(mTextArea.getRotate() + angleA));
        }
    }

    @Override
    public void updatePointerRotateAndScale(float scale) {
        // Multiplies the current scale by the pinch factor. The change is undone if the last drawn
        // help box width times the factor is under 30 px.
        mTextArea.setScale(mTextArea.getScale() * scale);
        if (mHelpBoxRect.width() * scale < 30) {
            mTextArea.setScale(mTextArea.getScale() / scale);
        }
    }

    @Override
    public ThumbArea getThumbArea() {
        // Halves size and center for the thumbnail, passes rotation and scale through unchanged,
        // and refills the shared ThumbImageArea on each call.
        mThumbArea.bitmap = mBitmap;
        mThumbArea.width = (int) (mTextArea.getWidth() * 0.5f);
        mThumbArea.height = (int) (mTextArea.getHeight() * 0.5f);
        mThumbArea.centerX = (int) (mTextArea.getCenterX() * 0.5f);
        mThumbArea.centerY = (int) (mTextArea.getCenterY() * 0.5f);
        mThumbArea.angle = mTextArea.getRotate();
        mThumbArea.scale = mTextArea.getScale();
        return mThumbArea;
    }
}
