package com.weldevo.specialprint.ui.views.curlpager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Stand-in for the page-curl renderer (an OpenGL view): a plain view that shows the current
 * sheet's bitmaps without the curl animation. With two pages (setViewMode(2)) the left half
 * shows the back of the previous sheet and the right half the front of the current one; with
 * one page the front of the current sheet fills the view. A swipe to the left turns to the next
 * sheet, a swipe to the right back. Sheets come from the PageProvider.
 */
public class CurlView extends View {

    public static final int SHOW_ONE_PAGE = 1;
    public static final int SHOW_TWO_PAGES = 2;

    public interface PageProvider {
        int getPageCount();

        void updatePage(CurlPage page, int width, int height, int index);
    }

    public interface SizeChangedObserver {
        void onSizeChanged(int width, int height);
    }

    private PageProvider mPageProvider;
    private SizeChangedObserver mSizeChangedObserver;
    private int mViewMode = SHOW_ONE_PAGE;
    private int mCurrentIndex;
    /** Filled sheets by index, for the current page size. */
    private SparseArray<CurlPage> mPages = new SparseArray<CurlPage>();
    private int mPageWidth;
    private int mPageHeight;

    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect mRect = new Rect();
    private float mDownX;
    private final int mTouchSlop;

    public CurlView(Context context) {
        this(context, null);
    }

    public CurlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPageProvider(PageProvider pageProvider) {
        mPageProvider = pageProvider;
        mPages.clear();
        invalidate();
    }

    public void setSizeChangedObserver(SizeChangedObserver observer) {
        mSizeChangedObserver = observer;
    }

    public void setViewMode(int viewMode) {
        if (mViewMode != viewMode) {
            mViewMode = viewMode;
            mPages.clear();
            invalidate();
        }
    }

    public void setCurrentIndex(int index) {
        int count = mPageProvider == null ? 0 : mPageProvider.getPageCount();
        mCurrentIndex = Math.max(0, Math.min(index, count));
        invalidate();
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    /** Nothing runs in the background in this stand-in; kept for the activity's pause. */
    public void onPause() {
    }

    /** Nothing runs in the background in this stand-in; kept for the activity's resume. */
    public void onResume() {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mPages.clear();
        if (mSizeChangedObserver != null) {
            mSizeChangedObserver.onSizeChanged(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPageProvider == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int count = mPageProvider.getPageCount();
        if (mViewMode == SHOW_TWO_PAGES) {
            int half = getWidth() / 2;
            if (mCurrentIndex > 0 && mCurrentIndex - 1 < count) {
                drawSide(canvas, getPage(mCurrentIndex - 1, half, getHeight()), CurlPage.SIDE_BACK, 0, half);
            }
            if (mCurrentIndex < count) {
                drawSide(canvas, getPage(mCurrentIndex, half, getHeight()), CurlPage.SIDE_FRONT, half, getWidth());
            }
        } else if (mCurrentIndex < count) {
            drawSide(canvas, getPage(mCurrentIndex, getWidth(), getHeight()), CurlPage.SIDE_FRONT, 0, getWidth());
        }
    }

    private CurlPage getPage(int index, int width, int height) {
        if (width != mPageWidth || height != mPageHeight) {
            mPages.clear();
            mPageWidth = width;
            mPageHeight = height;
        }
        CurlPage page = mPages.get(index);
        if (page == null) {
            page = new CurlPage();
            mPageProvider.updatePage(page, width, height, index);
            mPages.put(index, page);
        }
        return page;
    }

    private void drawSide(Canvas canvas, CurlPage page, int side, int left, int right) {
        mRect.set(left, 0, right, getHeight());
        Bitmap bitmap = page.getBitmap(side);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, mRect, mPaint);
        } else {
            mPaint.setColor(page.getColor(side));
            canvas.drawRect(mRect, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - mDownX;
                if (mPageProvider != null && Math.abs(dx) > mTouchSlop) {
                    // In two-page mode the last turn shows the back of the last sheet alone.
                    int max = mPageProvider.getPageCount() - (mViewMode == SHOW_TWO_PAGES ? 0 : 1);
                    if (dx < 0 && mCurrentIndex < max) {
                        setCurrentIndex(mCurrentIndex + 1);
                    } else if (dx > 0 && mCurrentIndex > 0) {
                        setCurrentIndex(mCurrentIndex - 1);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
