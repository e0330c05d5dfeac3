/*
 * Shows the shared work's pages as a book with curling leaves, two pages side by side. initViews
 * sizes the curl view and its card from the screen size, the density and the work's ratio, with
 * computeDistance supplying the gap above and below. PageProvider collects the pages' thumbnail
 * bitmaps and maps each leaf to a pair of them, one on the front and one on the back, while
 * SizeChangedObserver keeps the two-page mode. The preview button goes back to the grid preview.
 */
package com.weldevo.specialprint.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.andexert.library.RippleView;
import com.torbeno.android.agm.lib.base.utils.UtilDevice;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseFullActivity;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Work;
import com.weldevo.specialprint.data.bean.base.WorkPage;
import com.weldevo.specialprint.system.global.OuerDatas;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.ui.views.curlpager.CurlPage;
import com.weldevo.specialprint.ui.views.curlpager.CurlView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:  花样实际预览
 */
public class WorkMultiRealPreviewActivity extends BaseFullActivity {

    /**
     * 卷边
     */
    @Bind(R.id.curl)
    CurlView mCurlView;
    /**
     * 花样名
     */
    @Bind(R.id.title)
    TextView mTvTitle;
    /**
     * 关闭
     */
    @Bind(R.id.close)
    RippleView mRvClose;
    /**
     * 卡片布局
     */
    @Bind(R.id.card_root)
    RelativeLayout mRlRoot;

    /**
     * 花样
     */
    private Work mWork;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        mWork = OuerDatas.mWork;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_work_multi_real_preview);
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        //关闭
        mRvClose.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });
        mTvTitle.setText(mWork.getName());
        mCurlView.setPageProvider(new PageProvider());
        mCurlView.setSizeChangedObserver(new SizeChangedObserver());
        mCurlView.setCurrentIndex(0);
        mCurlView.setBackgroundColor(ContextCompat.getColor(this, R.color.common_gray_light));
        UtilDevice.Device device = UtilDevice.getDevice(this);
        int distance = computeDistance();
        float density = device.getDensity();
        // The curl height is the screen height minus the gap above and below and 28 dp on each
        // side; for a 1080-pixel screen at density 2 with a 40-pixel gap, that is 1080 - 80 - 112
        // = 888.
        int height = (int) (device.getHeight() - (distance * 2) - (28 * 2 * density));
        mCurlView.getLayoutParams().height = height;
        // The width holds two pages, each ratio times the height wide, so a ratio of 1 turns a
        // height of 888 into a width of 1776.
        mCurlView.getLayoutParams().width = (int) (height * mWork.getRatio() * 2);
        // The card is 10 dp larger than the curl view on each side, which is 40 pixels more in
        // each direction at density 2.
        mRlRoot.getLayoutParams().height = (int) (height + (10 * 2 * density));
        mRlRoot.getLayoutParams().width = (int) (height * mWork.getRatio() * 2 + (10 * 2 * density));
    }

    @Override
    public void onPause() {
        super.onPause();
        // The curl view is paused and resumed together with the activity.
        mCurlView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mCurlView.onResume();
    }

    /**
     * 通过设备尺寸测算距离边界的距离
     */
    private int computeDistance() {
        // Tries gaps from 10 to 195 dp in steps of 5 and returns, in pixels, the first gap at
        // which two pages plus 30 dp on each side fit within the screen width. For width 1920,
        // height 1080, density 2 and ratio 1, a gap of 10 gives 1976 and 15 gives 1936, both too
        // wide, while 20 gives 1896, so 40 is returned.
        int dis = 0;
        UtilDevice.Device device = UtilDevice.getDevice(this);
        float density = device.getDensity();
        int width = device.getWidth();
        int height = device.getHeight();
        for (int i = 10; i < 200; i += 5) {
            float result = (height - (i * 2 + 28 * 2) * density) * mWork.getRatio() * 2;
            result += 30 * 2 * density;
            if (result < width) {
                dis = (int) (i * density);
                return dis;
            }
        }
        // If no gap up to 195 dp fits, a gap of 10 dp is used.
        return (int) (10 * density);
    }

    /**
     * 前往全景预览
     */
    @OnClick(R.id.preview)
    public void goFullPreview() {
        OuerDispatcher.goWorkMultiFullPreviewActivity(this);
        finish();
    }

    /**
     * 页提供者
     */
    private class PageProvider implements CurlView.PageProvider {

        /**
         * 缩略图
         */
        List<Bitmap> mBitmaps = null;

        /**
         * 构造
         */
        public PageProvider() {
            // Pages without a thumbnail are skipped, so the book shows only pages that have one,
            // in the work's order.
            mBitmaps = new ArrayList<>();
            for (WorkPage page : mWork.getPages()) {
                if (page.getThumbnailBitmap() != null) {
                    mBitmaps.add(page.getThumbnailBitmap());
                }
            }
        }

        @Override
        public int getPageCount() {
            // Each leaf carries two pages, so the count rounds up: 4 bitmaps give 2 leaves, 5 give
            // 3, and none give 0.
            int size = mBitmaps.size();
            if (size % 2 == 0) {
                return size / 2;
            } else {
                return (size + 1) / 2;
            }
        }

        private Bitmap loadBitmap(int width, int height, int index) {
            // The page is drawn on a white bitmap of the requested size, and the thumbnail is
            // stretched to fill it without keeping its aspect.
            Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            b.eraseColor(0xFFFFFFFF);
            Canvas c = new Canvas(b);
            Bitmap bitmap = mBitmaps.get(index);
            Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Rect dst = new Rect(0, 0, width, height);
            c.drawBitmap(bitmap, src, dst, null);
            return b;
        }

        @Override
        public void updatePage(CurlPage page, int width, int height, int index) {
            // Leaf k shows bitmap 2k on the front and 2k+1 on the back; with 5 bitmaps the last
            // leaf, index 2, has bitmap 4 in front and a plain white back.
            if ((index + 1) == getPageCount()) {
                if (mBitmaps.size() % 2 == 0) {
                    Bitmap front = loadBitmap(width, height, index * 2);
                    Bitmap back = loadBitmap(width, height, index * 2 + 1);
                    page.setTexture(front, CurlPage.SIDE_FRONT);
                    page.setTexture(back, CurlPage.SIDE_BACK);
                } else {
                    Bitmap front = loadBitmap(width, height, index * 2);
                    page.setTexture(front, CurlPage.SIDE_FRONT);
                    page.setColor(Color.WHITE, CurlPage.SIDE_BACK);
                }
            } else {
                Bitmap front = loadBitmap(width, height, index * 2);
                Bitmap back = loadBitmap(width, height, index * 2 + 1);
                page.setTexture(front, CurlPage.SIDE_FRONT);
                page.setTexture(back, CurlPage.SIDE_BACK);
            }
        }
    }

    private class SizeChangedObserver implements CurlView.SizeChangedObserver {

        @Override
        public void onSizeChanged(int w, int h) {
            // 始终双页显示
            mCurlView.setViewMode(CurlView.SHOW_TWO_PAGES);
        }
    }
}
