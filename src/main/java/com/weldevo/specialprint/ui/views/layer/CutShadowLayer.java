/*
 * Shows an image inside a movable, rotatable and scalable box on a WorkView, with the box's
 * center, size, rotation and scale kept in the CutArea passed as area. The image is either a local
 * file, decoded synchronously as a thumbnail, or a remote image loaded with Glide. In both cases
 * it is fitted inside the box keeping its aspect ratio and centered on the area's center. The
 * second CutArea (tempArea) gives a fixed frame: a translucent fill with a thirds grid, and the
 * size and pose the area returns to when the image is removed or deleted. draw recomputes the help
 * box and handle rectangles that the hit tests and updateRotateAndScale read, so those reflect the
 * last drawn frame. init supplies the view that the Glide callbacks invalidate.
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
import com.torbeno.android.agm.lib.base.utils.UtilFile;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.xinlan.imageeditlibrary.editimage.utils.RectUtil;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.utils.UtilThumbnial;

public class CutShadowLayer extends Layer {

    /**
     * Image drawn into mTextRect, either a local thumbnail or a Glide result; null while the area
     * has no usable image.
     */
    private Bitmap mBitmap;
    private boolean mShowHelpBox;
    /**
     * Both values are replaced in the constructor: PADDING becomes 0, so the help box hugs the
     * image, and SIZE becomes 28 density units, the side of each handle square.
     */
    private int PADDING = 20;
    private int SIZE = 20;
    private Bitmap mDeleteBitmap;
    private Bitmap mRotateBitmap;
    private Paint mHelpPaint;
    private Paint mSourcePaint;
    private Paint mGuidePaint;
    /**
     * Starts false, so draw paints neither the image nor the frame and grid until
     * setBitmapVisible(true) is called.
     */
    private boolean mShowBitmap;
    private Rect mSrcRect;
    /**
     * Unscaled, unrotated destination of the image; draw re-centers it on the area's center every
     * frame, so only its size matters elsewhere.
     */
    private RectF mTextRect;
    private Rect mDeleteRect;
    private RectF mDeleteDstRect;
    private Rect mRotateRect;
    private RectF mRotateDstRect;
    /**
     * mTextRect scaled by the area's scale: the dashed outline, the move hit area and the pivot
     * for rotation and the handles.
     */
    public RectF mHelpBoxRect;
    /**
     * Built once from tempArea in the constructor and never moved afterwards, even if tempArea
     * changes.
     */
    public RectF mSourceRect;
    public RectF mGuideRect;
    private CutArea mTextArea;
    private Context mContext;
    /**
     * Local path last loaded; update returns early while the area still reports the same path.
     */
    private String mPath;
    /**
     * Remote image last requested; null while a local image is in use, and compared in the Glide
     * callbacks to drop results of superseded requests.
     */
    private String mUrl;
    private ThumbImageArea mThumbArea;
    private WorkView mParentView;
    /**
     * Counts rotation steps of more than one degree in the current gesture; scaling is applied
     * only while it is at most 5.
     */
    private int mTagCount;
    /**
     * hLine1 and hLine2 are x positions of the grid's vertical lines; vLine1 and vLine2 are y
     * positions of its horizontal lines.
     */
    private float hLine1;
    private float hLine2;
    private float vLine1;
    private float vLine2;
    private CutArea mTempArea;

    /**
     * Sets up paints, handle icons and the fixed frame from tempArea; mTextRect stays empty until
     * init or update gives it a size.
     */
    public CutShadowLayer(Context context, CutArea area, CutArea tempArea, int width, int height) {
        mDeleteRect = new Rect();
        mRotateRect = new Rect();
        mDeleteDstRect = new RectF();
        mRotateDstRect = new RectF();
        mHelpPaint = new Paint();
        mSourcePaint = new Paint();
        mGuidePaint = new Paint();
        mSrcRect = new Rect();
        mTextRect = new RectF();
        mHelpBoxRect = new RectF();
        mSourceRect = new RectF();
        mGuideRect = new RectF();
        mContext = context;
        mTextArea = area;
        mTempArea = tempArea;
        mThumbArea = new ThumbImageArea();
        float density = UtilDevice.getDevice(context).getDensity();
        PADDING = (int) (density * 0);
        SIZE = (int) (density * 28);

        mDeleteBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.common_ic_delete);
        mRotateBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.common_ic_rotate);

        // Source rectangles cover the whole icon, so each icon is stretched into a SIZE by SIZE
        // square when drawn.
        mDeleteRect.set(0, 0, mDeleteBitmap.getWidth(), mDeleteBitmap.getHeight());
        mRotateRect.set(0, 0, mRotateBitmap.getWidth(), mRotateBitmap.getHeight());

        mDeleteDstRect = new RectF(0, 0, SIZE, SIZE);
        mRotateDstRect = new RectF(0, 0, SIZE, SIZE);

        mHelpPaint.setColor(ContextCompat.getColor(context, R.color.common_help_line));
        mHelpPaint.setStyle(Paint.Style.STROKE);

        // Dash pattern of 4 px drawn and 8 px skipped, repeated, with a phase of 1.
        PathEffect effects = new DashPathEffect(new float[]{4, 8, 4, 8}, 1);
        mHelpPaint.setPathEffect(effects);

        mHelpPaint.setAntiAlias(true);
        mHelpPaint.setStrokeWidth(4.0f);

        mSourcePaint.setColor(ContextCompat.getColor(context, R.color.common_white_alpha));
        mSourcePaint.setStyle(Paint.Style.FILL);
        mSourcePaint.setAntiAlias(true);
        mSourcePaint.setStrokeWidth(4.0f);

        // Frame from tempArea's center and size: width 300, height 200 and center (500, 400) give
        // left 350 and top 300, so the rect is 350,300,650,500 before RectUtil.scaleRect applies
        // tempArea's scale.
        int swidth = tempArea.getWidth();
        int sheight = tempArea.getHeight();
        int sl = tempArea.getCenterX() - (swidth >> 1);
        int st = tempArea.getCenterY() - (sheight >> 1);
        mSourceRect = new RectF(sl, st, sl + swidth, st + sheight);
        RectUtil.scaleRect(mSourceRect, tempArea.getScale());


        mGuidePaint.setColor(ContextCompat.getColor(context, R.color.common_gray_light));
        mGuidePaint.setStyle(Paint.Style.STROKE);
        mGuidePaint.setAntiAlias(true);
        mGuidePaint.setStrokeWidth(4.0f);

        mGuideRect = new RectF(sl, st, sl + swidth, st + sheight);
        RectUtil.scaleRect(mGuideRect, tempArea.getScale());

        // Thirds of the scaled guide: for a guide spanning x 350 to 650, hLine1 is 450 and hLine2
        // is 550; vLine1 and vLine2 split the height the same way.
        hLine1 = mGuideRect.left + (mGuideRect.right - mGuideRect.left) / 3f;
        hLine2 = mGuideRect.right - (mGuideRect.right - mGuideRect.left) / 3f;
        vLine1 = mGuideRect.top + (mGuideRect.bottom - mGuideRect.top) / 3f;
        vLine2 = mGuideRect.bottom - (mGuideRect.bottom - mGuideRect.top) / 3f;

    }

    public CutArea getCutArea() {
        return mTextArea;
    }

    @Override
    public void init(WorkView view) {
        mParentView = view;
        mShowHelpBox = true;

        if (UtilFile.isFileExist(mTextArea.getImageUrl())) {
            if (UtilString.isNotBlank(mTextArea.getImageUrl())) {
                mBitmap = UtilThumbnial.createThumbnail(mTextArea.getImageUrl(), 500, 250000);
            } else {
                mBitmap = null;
            }
            mPath = mTextArea.getImageUrl();
            if (mBitmap != null) {
                // Fits the bitmap inside the area: an area of 400x200 (ratio 2) and a bitmap of
                // 300x300 (ratio 1) take the height branch, giving h = 200 and w = 200; a taller
                // area would take the width branch instead.
                float ratio = mTextArea.getWidth() * 1f / mTextArea.getHeight();
                float bRatio = mBitmap.getWidth() * 1f / mBitmap.getHeight();
                int w;
                int h;
                if (ratio >= bRatio) {
                    h = mTextArea.getHeight();
                    w = (int) (h * bRatio);
                } else {
                    w = mTextArea.getWidth();
                    h = (int) (w / bRatio);
                }
                // Left and top center the fitted size on the area's center; >> 1 halves with
                // integer rounding down.
                int l = mTextArea.getCenterX() - (w >> 1);
                int t = mTextArea.getCenterY() - (h >> 1);

                mSrcRect = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
                mTextRect = new RectF(l, t, l + w, t + h);
                // The area is shrunk to the fitted size. Later fits in update start again from the
                // temp area's size.
                mTextArea.setWidth(w);
                mTextArea.setHeight(h);
            } else {
                int w = mTextArea.getWidth();
                int h = mTextArea.getHeight();
                int l = mTextArea.getCenterX() - (w >> 1);
                int t = mTextArea.getCenterY() - (h >> 1);
                mTextRect = new RectF(l, t, l + w, t + h);
            }
        } else if (UtilString.isBlank(mTextArea.getImage())) {
            int w = mTextArea.getWidth();
            int h = mTextArea.getHeight();
            int l = mTextArea.getCenterX() - (w >> 1);
            int t = mTextArea.getCenterY() - (h >> 1);
            mTextRect = new RectF(l, t, l + w, t + h);
        } else {
            final String image = mTextArea.getImage();
            mUrl = image;
            // Requests the remote image with a fixed query suffix and a 500x500 target; the result
            // arrives later and is applied only if mUrl still names this image.
            String url = mUrl + "?imageView2/2/w/" + 500;
            Glide.with(mContext).load(url).asBitmap().fitCenter().into(new SimpleTarget(500, 500) {
                @Override
                public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                    if (resource != null && image.equals(mUrl)) {
                        mBitmap = (Bitmap) resource;
                        float ratio = mTextArea.getWidth() * 1f / mTextArea.getHeight();
                        float bRatio = mBitmap.getWidth() * 1f / mBitmap.getHeight();
                        int w;
                        int h;
                        if (ratio >= bRatio) {
                            h = mTextArea.getHeight();
                            w = (int) (h * bRatio);
                        } else {
                            w = mTextArea.getWidth();
                            h = (int) (w / bRatio);
                        }
                        int l = mTextArea.getCenterX() - (w >> 1);
                        int t = mTextArea.getCenterY() - (h >> 1);

                        mSrcRect = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
                        mTextRect = new RectF(l, t, l + w, t + h);

                        mTextArea.setWidth(w);
                        mTextArea.setHeight(h);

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

    public void setBitmapVisible(boolean visible) {
        mShowBitmap = visible;
    }

    @Override
    public void update() {
        if (UtilFile.isFileExist(mTextArea.getImageUrl())) {
            if (UtilString.isNotBlank(mTextArea.getImageUrl())) {
                // Same local path as before: nothing is redone, and the box keeps its current size
                // and pose.
                if (mTextArea.getImageUrl().equals(mPath)) {
                    return;
                } else {  // 相比旧Path,有新图片
                    // mUrl is null only while the current bitmap came from a local thumbnail, so a
                    // bitmap delivered by Glide is not recycled here.
                    if (mBitmap != null && mUrl == null) {
                        mBitmap.recycle();
                    }
                    mBitmap = UtilThumbnial.createThumbnail(mTextArea.getImageUrl(), 500, 250000);
                }
            } else {
                mBitmap = null;
            }
            mPath = mTextArea.getImageUrl();
            mUrl = null;

            if (mBitmap != null) {
                // Fit against tempArea: tempArea 300x300 (ratio 1) and a bitmap of 400x200 (ratio
                // 2) take the width branch, giving w = 300 and h = 150, centered on the area's
                // current center.
                float ratio = mTempArea.getWidth() * 1f / mTempArea.getHeight();
                float bRatio = mBitmap.getWidth() * 1f / mBitmap.getHeight();
                int w;
                int h;
                if (ratio >= bRatio) {
                    h = mTempArea.getHeight();
                    w = (int) (h * bRatio);
                } else {
                    w = mTempArea.getWidth();
                    h = (int) (w / bRatio);
                }
                int l = mTextArea.getCenterX() - (w >> 1);
                int t = mTextArea.getCenterY() - (h >> 1);

                mSrcRect = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
                mTextRect = new RectF(l, t, l + w, t + h);

                mTextArea.setWidth(w);
                mTextArea.setHeight(h);
            } else {
                // The path is blank or no thumbnail was made: the area takes tempArea's full size,
                // center, rotation and scale.
                mTextArea.setWidth(mTempArea.getWidth());
                mTextArea.setHeight(mTempArea.getHeight());
                mTextArea.setCenterX(mTempArea.getCenterX());
                mTextArea.setCenterY(mTempArea.getCenterY());
                mTextArea.setRotate(mTempArea.getRotate());
                mTextArea.setScale(mTempArea.getScale());
                int w = mTextArea.getWidth();
                int h = mTextArea.getHeight();
                int l = mTextArea.getCenterX() - (w >> 1);
                int t = mTextArea.getCenterY() - (h >> 1);
                mTextRect = new RectF(l, t, l + w, t + h);
            }
        } else if (UtilString.isBlank(mTextArea.getImage())) {
            // No image at all: the pose is copied from tempArea on every update, so user moves,
            // turns and zooms are overwritten while the area is empty.
            mTextArea.setWidth(mTempArea.getWidth());
            mTextArea.setHeight(mTempArea.getHeight());
            mTextArea.setCenterX(mTempArea.getCenterX());
            mTextArea.setCenterY(mTempArea.getCenterY());
            mTextArea.setRotate(mTempArea.getRotate());
            mTextArea.setScale(mTempArea.getScale());
            int w = mTextArea.getWidth();
            int h = mTextArea.getHeight();
            int l = mTextArea.getCenterX() - (w >> 1);
            int t = mTextArea.getCenterY() - (h >> 1);
            mTextRect = new RectF(l, t, l + w, t + h);
        } else if (!mTextArea.getImage().equals(mUrl)) {
            final String image = mTextArea.getImage();
            mUrl = image;
            String url = mUrl + "?imageView2/2/w/" + 500;
            Glide.with(mContext).load(url).asBitmap().fitCenter().into(new SimpleTarget(500, 500) {
                @Override
                public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                    if (resource != null && image.equals(mUrl)) {
                        mBitmap = (Bitmap) resource;
                        float ratio = mTempArea.getWidth() * 1f / mTempArea.getHeight();
                        float bRatio = mBitmap.getWidth() * 1f / mBitmap.getHeight();
                        int w;
                        int h;
                        if (ratio >= bRatio) {
                            h = mTempArea.getHeight();
                            w = (int) (h * bRatio);
                        } else {
                            w = mTempArea.getWidth();
                            h = (int) (w / bRatio);
                        }
                        int l = mTextArea.getCenterX() - (w >> 1);
                        int t = mTextArea.getCenterY() - (h >> 1);

                        mSrcRect = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
                        mTextRect = new RectF(l, t, l + w, t + h);

                        mTextArea.setWidth(w);
                        mTextArea.setHeight(h);

                        mParentView.invalidate();
                    }
                }
            });
        }
    }

    @Override
    public void draw(final Canvas canvas) {
        // Moves mTextRect so its center matches the area's center, which updatePos changes.
        mTextRect.offset(
                mTextArea.getCenterX() - mTextRect.centerX(),
                mTextArea.getCenterY() - mTextRect.centerY());

        mHelpBoxRect.set(
                mTextRect.left - PADDING,
                mTextRect.top - PADDING,
                mTextRect.right + PADDING,
                mTextRect.bottom + PADDING);
        // The help box is scaled in screen space, while the image is scaled by transforming the
        // canvas around the help box center below.
        RectUtil.scaleRect(mHelpBoxRect, mTextArea.getScale());
        if (mBitmap != null && mShowBitmap) {
            canvas.save();

            canvas.scale(mTextArea.getScale(), mTextArea.getScale(),
                    mHelpBoxRect.centerX(), mHelpBoxRect.centerY());
            canvas.rotate(mTextArea.getRotate(),
                    mHelpBoxRect.centerX(), mHelpBoxRect.centerY());

            canvas.drawBitmap(mBitmap, mSrcRect, mTextRect, null);
            canvas.restore();

            // The frame and grid are rotated by tempArea's rotation only; they were already scaled
            // in the constructor, so no canvas scale is applied.
            canvas.save();

            canvas.rotate(mTempArea.getRotate(),
                    mSourceRect.centerX(), mSourceRect.centerY());

            canvas.drawRect(mSourceRect, mSourcePaint);
            canvas.drawRect(mGuideRect, mGuidePaint);
            canvas.drawLine(hLine1, mGuideRect.top, hLine1, mGuideRect.bottom, mGuidePaint);
            canvas.drawLine(hLine2, mGuideRect.top, hLine2, mGuideRect.bottom, mGuidePaint);

            canvas.drawLine(mGuideRect.left, vLine1, mGuideRect.right, vLine1, mGuidePaint);
            canvas.drawLine(mGuideRect.left, vLine2, mGuideRect.right, vLine2, mGuidePaint);

            canvas.restore();

        }

        // Half the handle width, so each handle is centered on its corner: with SIZE at 84 px the
        // offset is 42.
        final int offset = (int) mDeleteDstRect.width() >> 1;
        mDeleteDstRect.offsetTo(mHelpBoxRect.left - offset,
                mHelpBoxRect.top - offset);
        mRotateDstRect.offsetTo(mHelpBoxRect.right - offset,
                mHelpBoxRect.bottom - offset);

        // Handles are moved around the help box center by the area's rotation and drawn on an
        // unrotated canvas, so their rectangles match what the hit tests see.
        RectUtil.rotateRect(mDeleteDstRect, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(),
                mTextArea.getRotate());
        RectUtil.rotateRect(mRotateDstRect, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(),
                mTextArea.getRotate());

        if (mShowHelpBox) {
            canvas.save();
            // Only the dashed outline is drawn with a rotated canvas; the icons are drawn after
            // restore at their already rotated positions.
            canvas.rotate(mTextArea.getRotate(), mHelpBoxRect.centerX(), mHelpBoxRect.centerY());
            canvas.drawRect(mHelpBoxRect, mHelpPaint);

            canvas.restore();

            canvas.drawBitmap(mDeleteBitmap, mDeleteRect, mDeleteDstRect,
                    null);
            canvas.drawBitmap(mRotateBitmap, mRotateRect, mRotateDstRect,
                    null);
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
        // Passes the negated area rotation so the touch point is tested against the help box in
        // its unrotated frame.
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
        int w = mTextArea.getWidth();
        int h = mTextArea.getHeight();
        int l = mTextArea.getCenterX() - (w >> 1);
        int t = mTextArea.getCenterY() - (h >> 1);
        mTextRect = new RectF(l, t, l + w, t + h);
    }

    @Override
    public void add() {

    }

    @Override
    public void updatePos(float dx, float dy) {
        mTextArea.setCenterX((int) (mTextArea.getCenterX() + dx));
        mTextArea.setCenterY((int) (mTextArea.getCenterY() + dy));
    }

    @Override
    public void updateRotateAndScale(boolean tag, float dx, float dy) {
        if (tag) { // 判断是否是第一次
            mTagCount = 0;
        }
        float c_x = mHelpBoxRect.centerX();
        float c_y = mHelpBoxRect.centerY();
        float x_a = mRotateDstRect.centerX();
        float y_a = mRotateDstRect.centerY();
        float x_b = x_a + dx;
        float y_b = y_a + dy;

        // Vectors from the box center to the handle before (xa, ya) and after (xb, yb) the drag.
        float xa = x_a - c_x;
        float ya = y_a - c_y;
        float xb = x_b - c_x;
        float yb = y_b - c_y;

        float srcLen = (float) Math.sqrt(xa * xa + ya * ya);
        float curLen = (float) Math.sqrt(xb * xb + yb * yb);
        // Cosine of the angle between the two vectors; values just outside -1..1 from rounding end
        // the step without changes.
        double cosb = (xa * xb + ya * yb) / (srcLen * curLen);
        if (cosb > 1 || cosb < -1) {
            return;
        }
        float angleb = (float) Math.toDegrees(Math.acos(cosb));
        float degree_new;

        // Scaling is only applied during the first few rotate steps of a gesture
        if (mTagCount <= 5) {
            // Scale is the ratio of distances: a handle 100 px from the center dragged to 120 px
            // gives 1.2. The change is undone if the help box would become narrower than 30 px.
            float scale = curLen / srcLen;
            mTextArea.setScale(mTextArea.getScale() * scale);
            if (mHelpBoxRect.width() * scale < 30) {
                mTextArea.setScale(mTextArea.getScale() / scale);
                return;
            }
        }

        // Turns under one degree are ignored. The cross product sign sets the direction: xa = 100,
        // ya = 0, xb = 100, yb = 10 gives 1000 > 0 and about 5.7 degrees, so a rotation of 0
        // becomes floor(5.7) = 5.
        if (angleb > 1) {
            mTagCount++;
            int flag = xa * yb - xb * ya > 0 ? 1 : -1;
            degree_new = flag * angleb;
            mTextArea.setRotate((int) Math.floor(mTextArea.getRotate() + degree_new));
        }
    }

    @Override
    public void updatePointerRotateAndScale(float scale) {
        // Pinch scale with the same 30 px floor, checked against the help box width from the last
        // draw.
        mTextArea.setScale(mTextArea.getScale() * scale);
        if (mHelpBoxRect.width() * scale < 30) {
            mTextArea.setScale(mTextArea.getScale() / scale);
        }
    }

    @Override
    public ThumbArea getThumbArea() {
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
