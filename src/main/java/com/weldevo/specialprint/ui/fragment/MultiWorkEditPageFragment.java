/*
 * Shows and edits one page of the shared work held in OuerDatas, inside a multi-page editing
 * activity. init picks the page by its index argument. initViews then sizes the page view to fit
 * the screen, converts the page's cut areas and stickers from source-image coordinates to view
 * pixels, and stacks the matching layers on the view. onReceive applies text and sticker
 * broadcasts only when this fragment's index is the activity's current page, and addTextLayer adds
 * a new text layer in the last-used style. Edits go straight into the shared WorkPage objects and
 * OuerDatas fields, so every page sees the same text style and scale.
 */
package com.weldevo.specialprint.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torbeno.android.agm.lib.base.utils.UtilDevice;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.base.defaults.fragment.BaseFullFragment;
import com.yongchun.library.view.ImageSelectorActivity;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Image;
import com.weldevo.specialprint.data.bean.base.PageImage;
import com.weldevo.specialprint.data.bean.base.WorkPage;
import com.weldevo.specialprint.system.global.OuerDatas;
import com.weldevo.specialprint.ui.activity.WorkMultiEditActivity;
import com.weldevo.specialprint.ui.dialog.WorkAddTextDialog;
import com.weldevo.specialprint.ui.views.layer.BackgroundLayer;
import com.weldevo.specialprint.ui.views.layer.CutArea;
import com.weldevo.specialprint.ui.views.layer.CutLayer;
import com.weldevo.specialprint.ui.views.layer.HollowLayer;
import com.weldevo.specialprint.ui.views.layer.ImageArea;
import com.weldevo.specialprint.ui.views.layer.Layer;
import com.weldevo.specialprint.ui.views.layer.MaskLayer;
import com.weldevo.specialprint.ui.views.layer.StickerArea;
import com.weldevo.specialprint.ui.views.layer.StickerLayer;
import com.weldevo.specialprint.ui.views.layer.TextLayer;
import com.weldevo.specialprint.ui.views.layer.WorkView;

import java.util.List;

public class MultiWorkEditPageFragment extends BaseFullFragment {

    /**
     * Bound by the view binder in initViews; onReceive sets its touch listener to clear layer
     * focus.
     */
    @Bind(R.id.work_root)
    LinearLayout mRlRoot;
    @Bind(R.id.work_page)
    WorkView mWvPage;
    @Bind(R.id.card)
    CardView mCvImage;
    /**
     * Position of this page in OuerDatas.mWork's page list, also compared with the activity's
     * current page to decide whether a broadcast applies here.
     */
    private int mIndex;

    /**
     * Page size in view pixels, set once in initViews; the width is the height times the work's
     * ratio.
     */
    private int mWorkWidth;
    private int mWorkHeight;
    /**
     * This is the element of the shared work's page list itself, so converted coordinates and
     * added stickers land in the global work.
     */
    private WorkPage mWorkPage;
    /**
     * Read from the readyOnly argument, false when absent, and passed to the page view's read-only
     * setting.
     */
    private boolean mReadyOnly;

    /**
     * Set by casting the host in init, so the host must be a WorkMultiEditActivity or the cast
     * fails.
     */
    private WorkMultiEditActivity mWorkMultiEditActivity;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        // Arguments are required, and index has no default here, so a missing index reads as 0,
        // the first page.
        mReadyOnly = getArguments().getBoolean("readyOnly", false);
        mIndex = getArguments().getInt("index");
        // An index outside the work's page list throws here.
        mWorkPage = OuerDatas.mWork.getPages().get(mIndex);
        mWorkMultiEditActivity = (WorkMultiEditActivity) mActivity;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.fragment_multi_work_edit_page);
    }

    @Override
    protected void initViews() {
        // Binding must come first, because every step below reads the bound views.
        ButterKnife.bind(this, getView());
        // Every page fragment registers these same actions; onReceive filters them by current
        // page.
        registerAction("com.weldevo.specialprint.BROADCAST_ACTION.WORK_CUT_LAYER_UPDATE_ACTION");
        registerAction("com.weldevo.specialprint.BROADCAST_ACTION.ADD_TEXT_ACTION");
        registerAction("com.weldevo.specialprint.BROADCAST_ACTION.TEXT_COLOR_CHANGED_ACTION");
        registerAction("com.weldevo.specialprint.BROADCAST_ACTION.TEXT_TYPEFACE_CHANGED_ACTION");
        registerAction("com.weldevo.specialprint.BROADCAST_ACTION.TEXT_SIZE_CHANGED_ACTION");
        registerAction("com.weldevo.specialprint.BROADCAST_ACTION.TEXT_LINESPACING_CHANGED_ACTION");
        registerAction("com.weldevo.specialprint.BROADCAST_ACTION.TEXT_WORDSPACING_CHANGED_ACTION");
        registerAction("com.weldevo.specialprint.BROADCAST_ACTION.ADD_STICKER_ACTION");
        // The padding is in pixels; it becomes the card's top and bottom margin and is taken twice
        // from the available height.
        int padding = computePadding();
        ((RelativeLayout.LayoutParams) mCvImage.getLayoutParams()).setMargins(0, padding, 0, padding);
        // Height is computed first and width follows from the ratio, so the page keeps the work's
        // aspect ratio; e.g. height 720 with ratio 2 gives width 1440.
        mWorkHeight = computeHeight(padding);
        mWorkWidth = (int) (mWorkHeight * OuerDatas.mWork.getRatio());
        mWvPage.getLayoutParams().width = mWorkWidth;
        mWvPage.getLayoutParams().height = mWorkHeight;
        mWvPage.setWorkPage(mWorkPage);
        mWvPage.setReadOnly(mReadyOnly);
        // The page records the pixel size its local coordinates are measured in.
        mWorkPage.setWidth(mWorkWidth);
        mWorkPage.setHeight(mWorkHeight);
        // Prefers the page image whose id matches the template page media id, otherwise the first
        // page image; with no page images there is no background or hollow layer.
        PageImage pageImage = getPageImage();
        if (pageImage == null && UtilList.isNotEmpty(mWorkPage.getPageImages())) {
            pageImage = mWorkPage.getPageImages().get(0);
        }
        Image bgImage = pageImage != null ? pageImage.getBgImage() : null;
        if (bgImage != null) {
            // The scale is source-image pixels per view pixel: an image 2000 wide at scale 1 on a
            // 1000-pixel page gives 2. It is stored globally and used below to convert cut areas
            // and stickers.
            float scale = bgImage.getWidth() * bgImage.getScale() / mWorkWidth;
            OuerDatas.mScale = scale;
            ImageArea imageArea = new ImageArea();
            imageArea.setImageUrl(bgImage.getMediumUrl());
            BackgroundLayer backgroundLayer = new BackgroundLayer(mActivity, imageArea, mWorkWidth, mWorkHeight);
            mWvPage.addLayer(backgroundLayer);
        }
        Image hollowImage = pageImage != null ? pageImage.getHollowImage() : null;
        if (hollowImage != null) {
            // When a hollow image exists, its scale overwrites the background's, so the hollow
            // image decides the conversion.
            float scale = hollowImage.getWidth() * hollowImage.getScale() / mWorkWidth;
            OuerDatas.mScale = scale;
            ImageArea imageArea = new ImageArea();
            imageArea.setImageUrl(hollowImage.getMediumUrl());
            HollowLayer hollowLayer = new HollowLayer(mActivity, imageArea, mWorkWidth, mWorkHeight);
            mWvPage.addLayer(hollowLayer);
        }
        // The mask comes from the whole work, not the page, and does not change the scale.
        Image maskImage = OuerDatas.mWork.getMaskImage();
        if (maskImage != null) {
            ImageArea imageArea = new ImageArea();
            imageArea.setImageUrl(maskImage.getMediumUrl());
            MaskLayer maskLayer = new MaskLayer(mActivity, imageArea, mWorkWidth, mWorkHeight);
            mWvPage.addLayer(maskLayer);
        }
        // If neither image was present, the conversions below divide by whatever OuerDatas.mScale
        // last held.
        List<CutArea> cutAreas = mWorkPage.getCutAreas();
        if (UtilList.isNotEmpty(cutAreas)) {
            for (final CutArea cutArea : cutAreas) {
                // The local-coordinate flag makes the division happen only once, so building the
                // views again does not shrink the areas again; e.g. centre 800 with scale 2
                // becomes 400 and is then left alone.
                if (!cutArea.isLocalCoordinate()) {
                    cutArea.setCenterX((int) (cutArea.getCenterX() / OuerDatas.mScale));
                    cutArea.setCenterY((int) (cutArea.getCenterY() / OuerDatas.mScale));
                    cutArea.setWidth((int) (cutArea.getWidth() / OuerDatas.mScale));
                    cutArea.setHeight((int) (cutArea.getHeight() / OuerDatas.mScale));
                    cutArea.setLocalCoordinate(true);
                }
                // Each cut area is paired with the temporary cut area of the same id, which gets
                // the same one-time conversion.
                CutArea tempArea = getTempCutArea(cutArea.getId());
                if (!tempArea.isLocalCoordinate()) {
                    tempArea.setCenterX((int) (tempArea.getCenterX() / OuerDatas.mScale));
                    tempArea.setCenterY((int) (tempArea.getCenterY() / OuerDatas.mScale));
                    tempArea.setWidth((int) (tempArea.getWidth() / OuerDatas.mScale));
                    tempArea.setHeight((int) (tempArea.getHeight() / OuerDatas.mScale));
                    tempArea.setLocalCoordinate(true);
                }
                CutLayer cutLayer = new CutLayer(mActivity, cutArea, tempArea, mWorkWidth, mWorkHeight);
                // Tapping add on a cut layer opens single-image selection, passing this cut area's
                // temporary id as the last argument.
                cutLayer.setOnAddClickListener(new CutLayer.OnAddClickListener() {
                    @Override
                    public void onClick() {
                        ImageSelectorActivity.start(mActivity, 1, ImageSelectorActivity.MODE_SINGLE, true, true, true, 0, cutArea.getTemporaryId());
                    }
                });
                mWvPage.addLayer(cutLayer);
            }
        }
        List<StickerArea> stickers = mWorkPage.getStickers();
        if (UtilList.isNotEmpty(stickers)) {
            for (StickerArea sticker : stickers) {
                // A sticker with a non-blank png URL is drawn as an image; any other sticker is
                // treated as text.
                if (UtilString.isNotBlank(sticker.getStickerPngUrl())) {
                    if (!sticker.isLocalCoordinate()) {
                        sticker.setCenterX((int) (sticker.getCenterX() / OuerDatas.mScale));
                        sticker.setCenterY((int) (sticker.getCenterY() / OuerDatas.mScale));
                        sticker.setWidth((int) (sticker.getWidth() / OuerDatas.mScale));
                        sticker.setHeight((int) (sticker.getHeight() / OuerDatas.mScale));
                        sticker.setLocalCoordinate(true);
                    }
                    StickerLayer stickerLayer = new StickerLayer(mActivity, sticker, mWorkWidth, mWorkHeight);
                    mWvPage.addLayer(stickerLayer);
                } else {
                    if (!sticker.isLocalCoordinate()) {
                        sticker.setCenterX((int) (sticker.getCenterX() / OuerDatas.mScale));
                        sticker.setCenterY((int) (sticker.getCenterY() / OuerDatas.mScale));
                        sticker.setWidth((int) (sticker.getWidth() / OuerDatas.mScale));
                        sticker.setHeight((int) (sticker.getHeight() / OuerDatas.mScale));
                        // Text stickers also scale their size, line spacing and word spacing,
                        // since these are measured in the same pixels as the box.
                        sticker.setTextSize((int) (sticker.getTextSize() / OuerDatas.mScale));
                        sticker.setLineSpacing((int) (sticker.getLineSpacing() / OuerDatas.mScale));
                        sticker.setWordSpacing((int) (sticker.getWordSpacing() / OuerDatas.mScale));
                        sticker.setLocalCoordinate(true);
                    }
                    TextLayer textLayer = new TextLayer(mActivity, sticker, mWorkWidth, mWorkHeight);
                    mWvPage.addLayer(textLayer);
                }
            }
        }
    }

    @Override
    protected void onReceive(Intent intent) {
        super.onReceive(intent);

        String action = intent.getAction();
        // A cut-layer refresh is applied on every page, not only the current one.
        if ("com.weldevo.specialprint.BROADCAST_ACTION.WORK_CUT_LAYER_UPDATE_ACTION".equals(action)) {
            mWvPage.updateLayer();
        }
        // All other actions change the page the user is on; without this check every registered
        // page would apply the same edit.
        if (isCurrentPage()) {
            if ("com.weldevo.specialprint.BROADCAST_ACTION.TEXT_COLOR_CHANGED_ACTION".equals(action)) {
                // Each style change is saved in OuerDatas, so later text on any page starts with
                // it. It is applied only when the focused layer is a text layer.
                OuerDatas.mTextColor = intent.getIntExtra("color", 0);
                Layer layer = mWvPage.getCurrentLayer();
                if (layer != null && layer instanceof TextLayer) {
                    TextLayer textLayer = (TextLayer) layer;
                    StickerArea area = textLayer.getTextArea();
                    area.setTextColor(OuerDatas.mTextColor);
                    mWvPage.updateLayer(textLayer);
                }
            } else if ("com.weldevo.specialprint.BROADCAST_ACTION.TEXT_TYPEFACE_CHANGED_ACTION".equals(action)) {
                OuerDatas.mTypeface = intent.getStringExtra("typeface");
                Layer layer = mWvPage.getCurrentLayer();
                if (layer != null && layer instanceof TextLayer) {
                    TextLayer textLayer = (TextLayer) layer;
                    StickerArea area = textLayer.getTextArea();
                    area.setTypeface(OuerDatas.mTypeface);
                    mWvPage.updateLayer(textLayer);
                }
            } else if ("com.weldevo.specialprint.BROADCAST_ACTION.TEXT_SIZE_CHANGED_ACTION".equals(action)) {
                // Missing extras fall back to 50 for size and to 0 for colour, line spacing and
                // word spacing.
                OuerDatas.mTextSize = intent.getIntExtra("size", 50);
                Layer layer = mWvPage.getCurrentLayer();
                if (layer != null && layer instanceof TextLayer) {
                    TextLayer textLayer = (TextLayer) layer;
                    StickerArea area = textLayer.getTextArea();
                    area.setTextSize(OuerDatas.mTextSize);
                    mWvPage.updateLayer(textLayer);
                }
            } else if ("com.weldevo.specialprint.BROADCAST_ACTION.TEXT_LINESPACING_CHANGED_ACTION".equals(action)) {
                OuerDatas.mLineSpacing = intent.getIntExtra("linespacing", 0);
                Layer layer = mWvPage.getCurrentLayer();
                if (layer != null && layer instanceof TextLayer) {
                    TextLayer textLayer = (TextLayer) layer;
                    StickerArea area = textLayer.getTextArea();
                    area.setLineSpacing(OuerDatas.mLineSpacing);
                    mWvPage.updateLayer(textLayer);
                }
            } else if ("com.weldevo.specialprint.BROADCAST_ACTION.TEXT_WORDSPACING_CHANGED_ACTION".equals(action)) {
                OuerDatas.mWordSpacing = intent.getIntExtra("wordspacing", 0);
                Layer layer = mWvPage.getCurrentLayer();
                if (layer != null && layer instanceof TextLayer) {
                    TextLayer textLayer = (TextLayer) layer;
                    StickerArea area = textLayer.getTextArea();
                    area.setWordSpacing(OuerDatas.mWordSpacing);
                    mWvPage.updateLayer(textLayer);
                }
            } else if ("com.weldevo.specialprint.BROADCAST_ACTION.ADD_STICKER_ACTION".equals(action)) {
                // The new sticker is marked local and added both to the view and to the page's
                // sticker list, so it is kept with the page data.
                String stickerSVGUrl = intent.getStringExtra("svg");
                String stickerPngUrl = intent.getStringExtra("png");
                StickerArea stickerArea = new StickerArea();
                stickerArea.setStickerPngUrl(stickerPngUrl);
                stickerArea.setStickerSVGUrl(stickerSVGUrl);
                stickerArea.setLocalCoordinate(true);
                StickerLayer stickerLayer = new StickerLayer(mActivity, stickerArea, mWorkWidth, mWorkHeight);
                mWvPage.addLayer(stickerLayer);
                mWorkPage.getStickers().add(stickerArea);
            } else if ("com.weldevo.specialprint.BROADCAST_ACTION.ADD_TEXT_ACTION".equals(action)) {
                // The add-text dialog opens only when no text layer has focus; it receives this
                // fragment, whose public addTextLayer builds a text layer from given content.
                Layer layer = mWvPage.getCurrentLayer();
                if (layer == null || layer != null && !(layer instanceof TextLayer)) {
                    WorkAddTextDialog workAddTextDialog = new WorkAddTextDialog(mActivity, this);
                    workAddTextDialog.show();
                }
            }
            // On each broadcast handled for the current page, a new detector and touch listener
            // replace the root's previous ones; a press anywhere on the root clears layer focus.
            final GestureDetector gestureDetector = new GestureDetector(mActivity, new GestureDetector.SimpleOnGestureListener(){
                public boolean onDown(MotionEvent e) {
                    mWvPage.setLayerUnfocus();
                    return super.onDown(e);
                }
            });
            mRlRoot.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    gestureDetector.onTouchEvent(event);
                    // Returning false leaves the touch unconsumed by the root.
                    return false;
                }
            });
        }
    }

    // Smallest padding (dp, in steps of 5) at which the scaled page still fits the device width
    private int computePadding() {
        // Padding starts at 15 dp; the test takes 40 dp more from the height and keeps 140 dp of
        // width free. Example with 1920x1080 at density 3 and ratio 2: at 35 dp the page needs
        // 750*2+420=1920, which is not under 1920, so 40 dp is tried, where 720*2+420=1860 fits,
        // and 120 px is returned.
        float padding = 15;
        UtilDevice.Device device = UtilDevice.getDevice(mActivity);
        float density = device.getDensity();
        int deviceWidth = getDeviceWidth();
        int deviceHeight = getDeviceHeight();
        while (padding < 200) {
            if ((deviceHeight - (padding * 2 + 40) * density) * OuerDatas.mWork.getRatio() + 140 * density < deviceWidth) {
                return (int) (padding * density);
            } else {
                padding += 5;
            }
        }
        // If no padding below 200 dp fits, it falls back to 15 dp.
        return (int) (15 * density);
    }

    private int computeHeight(int padding) {
        UtilDevice.Device device = UtilDevice.getDevice(mActivity);
        float density = device.getDensity();
        int deviceHeight = getDeviceHeight();
        // Uses the same formula as the fit test: 1080 - 2*120 - 40*3 = 720 pixels.
        int height = (int) (deviceHeight - padding * 2 - 40 * density);
        return height;
    }

    private int getDeviceWidth() {
        UtilDevice.Device device = UtilDevice.getDevice(mActivity);
        int width = device.getWidth();
        int height = device.getHeight();
        // The longer side counts as width and the shorter as height, so the size math does not
        // depend on how the device reports orientation.
        return width > height ? width : height;
    }

    private int getDeviceHeight() {
        UtilDevice.Device device = UtilDevice.getDevice(mActivity);
        int width = device.getWidth();
        int height = device.getHeight();
        return width > height ? height : width;
    }

    private boolean isCurrentPage() {
        // The activity's current page index decides which fragment reacts to broadcasts.
        return mIndex == mWorkMultiEditActivity.getCurrentPage();
    }

    private PageImage getPageImage() {
        List<PageImage> pageImages = mWorkPage.getPageImages();
        for (PageImage pageImage : pageImages) {
            // Returns null when no page image matches the template page media id.
            if (pageImage.getId().equals(mWorkPage.getTemplatePageMediaId())) {
                return pageImage;
            }
        }
        return null;
    }

    /**
     * Creates a text sticker centred on the page in the shared last-used style; >>1 halves each
     * size, so a 1440x720 page puts it at 720, 360.
     */
    public void addTextLayer(String content) {
        StickerArea area = new StickerArea();
        area.setText(content);
        area.setCenterY(mWorkHeight >> 1);
        area.setCenterX(mWorkWidth >> 1);
        area.setTextSize(OuerDatas.mTextSize);
        area.setTextColor(OuerDatas.mTextColor);
        area.setTypeface(OuerDatas.mTypeface);
        area.setLineSpacing(OuerDatas.mLineSpacing);
        area.setWordSpacing(OuerDatas.mWordSpacing);
        area.setScale(1);
        // Its values are already in view pixels, so it is marked local and skips the scale
        // conversion in initViews.
        area.setLocalCoordinate(true);

        TextLayer layer = new TextLayer(mActivity, area, mWorkWidth, mWorkHeight);
        mWvPage.addLayer(layer);

        // Adding it to the page's sticker list keeps the text with the page data as well as in the
        // view.
        mWorkPage.getStickers().add(area);
    }

    private CutArea getTempCutArea(String id) {
        List<CutArea> cutAreasTemp = mWorkPage.getCutAreasTemp();
        // Linear search by id; returns null when no temporary cut area has that id.
        for (CutArea temp : cutAreasTemp) {
            if (temp.getId().equals(id)) {
                return temp;
            }
        }
        return null;
    }
}
