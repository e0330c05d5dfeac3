/*
 * Builds and edits one page of a multi-page vertical work, taking the page from the shared
 * OuerDatas.mWork by the index in the fragment arguments. On view creation it sizes the page view
 * to fit the screen, derives OuerDatas.mScale from the chosen page image, and converts cut,
 * sticker and text areas from that scale into page pixels before wrapping them in layers.
 * Afterwards it reacts to app broadcasts: every page refreshes on cut-layer updates, while only
 * the page the host activity reports as current reacts to page-image, text-style, sticker and
 * add-text actions. Text-style broadcasts also update the shared defaults in OuerDatas that
 * addTextLayer uses for new text.
 */
package com.weldevo.specialprint.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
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
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.ui.activity.WorkMultiVerticalEditActivity;
import com.weldevo.specialprint.ui.dialog.WorkAddTextVerticalDialog;
import com.weldevo.specialprint.ui.views.CircleIndicatorView;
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

public class MultiWorkVerticalEditPageFragment extends BaseFullFragment
{

    @Bind(R.id.work_root)
    RelativeLayout mRlRoot;
    @Bind(R.id.work_page)
    WorkView       mWvPage;
    @Bind(R.id.work_circle)
    CircleIndicatorView mCivIndicator;

    /**
     * Page view size in pixels; set once in initViews and reused as the bounds for every layer
     * created later.
     */
    private int              mWorkWidth;
    private int              mWorkHeight;
    /**
     * Position of this page in OuerDatas.mWork's page list; also compared with the activity's
     * current page to decide which fragment handles page-scoped broadcasts.
     */
    private int              mIndex;
    /**
     * Kept so a page-image switch can swap the image URL in place; stays null when the chosen page
     * image has no background image.
     */
    private BackgroundLayer  mBackgroundLayer;
    private HollowLayer      mHollowLayer;
    /**
     * Read from the "readyOnly" argument and passed to the page view's setReadOnly.
     */
    private boolean          mReadyOnly;
    private WorkMultiVerticalEditActivity mWorkMultiEditActivity;
    private WorkPage         mWorkPage;

    @Override protected void init(Bundle savedInstanceState)
    {
        super.init(savedInstanceState);

        mReadyOnly = getArguments().getBoolean("readyOnly", false);
        mIndex = getArguments().getInt("index");
        mWorkPage = OuerDatas.mWork.getPages().get(mIndex);
        mWorkMultiEditActivity = (WorkMultiVerticalEditActivity) mActivity;
    }

    @Override protected void initLayout()
    {
        setContentView(R.layout.fragment_multi_work_vertical_edit_page);
    }

    @Override protected void initViews()
    {
        ButterKnife.bind(this, getView());
        registerAction("com.weldevo.specialprint.BROADCAST_ACTION.WORK_CUT_LAYER_UPDATE_ACTION");
        registerAction("com.weldevo.specialprint.BROADCAST_ACTION.ADD_TEXT_ACTION");
        registerAction("com.weldevo.specialprint.BROADCAST_ACTION.TEXT_COLOR_CHANGED_ACTION");
        registerAction("com.weldevo.specialprint.BROADCAST_ACTION.TEXT_TYPEFACE_CHANGED_ACTION");
        registerAction("com.weldevo.specialprint.BROADCAST_ACTION.TEXT_SIZE_CHANGED_ACTION");
        registerAction("com.weldevo.specialprint.BROADCAST_ACTION.TEXT_LINESPACING_CHANGED_ACTION");
        registerAction("com.weldevo.specialprint.BROADCAST_ACTION.TEXT_WORDSPACING_CHANGED_ACTION");
        registerAction("com.weldevo.specialprint.BROADCAST_ACTION.ADD_STICKER_ACTION");
        registerAction("com.weldevo.specialprint.BROADCAST_ACTION.WORK_PAGE_IMAGE_UPDATE_ACTION");

        // Worked example with density 2, a 1080x1920 screen and ratio 0.75: computePadding yields
        // 90 px, computeHeight gives 1920 - 180 - 112 - 310 = 1318, and the width becomes (int)
        // 988.5 = 988.
        int padding = this.computePadding();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWvPage.getLayoutParams();
        params.setMargins(0, padding, 0, padding);

        mWorkHeight = computeHeight(padding);
        mWorkWidth = (int) (mWorkHeight * OuerDatas.mWork.getRatio());

        mWvPage.getLayoutParams().width = mWorkWidth;
        mWvPage.getLayoutParams().height = mWorkHeight;

        mWvPage.setReadOnly(mReadyOnly);

        // Prefers the page image whose id matches the page's template media id, and falls back to
        // the first page image when none matches.
        PageImage pageImage = getPageImage();
        if (pageImage == null && UtilList.isNotEmpty(mWorkPage.getPageImages()))
        {
            pageImage = mWorkPage.getPageImages().get(0);
        }

        Image backgroundImage = pageImage != null ? pageImage.getBgImage() : null;
        if (backgroundImage != null)
        {
            // Ratio between the source image's scaled width and the on-screen page width, used to
            // bring stored coordinates into page pixels; for example a 1976 px wide image at scale
            // 1 on a 988 px page gives 2.
            OuerDatas.mScale = backgroundImage.getWidth() * backgroundImage.getScale() / mWorkWidth;
            ImageArea backgroundArea = new ImageArea();
            backgroundArea.setImageUrl(backgroundImage.getMediumUrl());
            mBackgroundLayer = new BackgroundLayer(mActivity, backgroundArea, mWorkWidth, mWorkHeight);
            mWvPage.addLayer(mBackgroundLayer);
        }

        Image hollowImage = pageImage != null ? pageImage.getHollowImage() : null;
        if (hollowImage != null)
        {
            // Overwrites the value taken from the background image, so when both exist the hollow
            // image's scale is the one used below; with neither, mScale keeps whatever value
            // OuerDatas already held.
            OuerDatas.mScale = hollowImage.getWidth() * hollowImage.getScale() / mWorkWidth;
            ImageArea hollowArea = new ImageArea();
            hollowArea.setImageUrl(hollowImage.getMediumUrl());
            mHollowLayer = new HollowLayer(mActivity, hollowArea, mWorkWidth, mWorkHeight);
            mWvPage.addLayer(mHollowLayer);
        }

        Image maskImage = OuerDatas.mWork.getMaskImage();
        if (maskImage != null)
        {
            ImageArea maskArea = new ImageArea();
            maskArea.setImageUrl(maskImage.getMediumUrl());
            MaskLayer maskLayer = new MaskLayer(mActivity, maskArea, mWorkWidth, mWorkHeight);
            mWvPage.addLayer(maskLayer);
        }

        List<CutArea> cutAreas = mWorkPage.getCutAreas();
        if (UtilList.isNotEmpty(cutAreas))
        {
            for (final CutArea cutArea : cutAreas)
            {
                // Stored areas live in the shared work object, so the local-coordinate flag makes
                // the division run at most once per area even if the views are built again; with
                // mScale 2, a centre x of 600 becomes 300.
                if (!cutArea.isLocalCoordinate())
                {
                    cutArea.setCenterX((int) (cutArea.getCenterX() / OuerDatas.mScale));
                    cutArea.setCenterY((int) (cutArea.getCenterY() / OuerDatas.mScale));
                    cutArea.setWidth((int) (cutArea.getWidth() / OuerDatas.mScale));
                    cutArea.setHeight((int) (cutArea.getHeight() / OuerDatas.mScale));
                    cutArea.setLocalCoordinate(true);
                }

                // Each cut area is paired with the temp-list entry of the same id, and that entry
                // is converted the same way before both are handed to the layer.
                CutArea tmpCutArea = getTempCutArea(cutArea.getId());
                if (!tmpCutArea.isLocalCoordinate())
                {
                    tmpCutArea.setCenterX((int) (tmpCutArea.getCenterX() / OuerDatas.mScale));
                    tmpCutArea.setCenterY((int) (tmpCutArea.getCenterY() / OuerDatas.mScale));
                    tmpCutArea.setWidth((int) (tmpCutArea.getWidth() / OuerDatas.mScale));
                    tmpCutArea.setHeight((int) (tmpCutArea.getHeight() / OuerDatas.mScale));
                    tmpCutArea.setLocalCoordinate(true);
                }

                CutLayer cutLayer = new CutLayer(mActivity, cutArea, tmpCutArea, mWorkWidth, mWorkHeight);
                cutLayer.setOnAddClickListener(new CutLayer.OnAddClickListener()
                {
                    @Override public void onClick()
                    {
                        // Opens the single-image picker for this cut area, passing the area's
                        // temporary id along with the request.
                        ImageSelectorActivity.start(mActivity, 1, ImageSelectorActivity.MODE_SINGLE, true, true, true, 1, cutArea.getTemporaryId());
                    }
                });
                mWvPage.addLayer(cutLayer);
            }
        }

        List<StickerArea> stickerAreas = mWorkPage.getStickers();
        if (UtilList.isNotEmpty(stickerAreas))
        {
            for (StickerArea stickerArea : stickerAreas)
            {
                // A sticker with a PNG URL becomes an image sticker layer; any other entry is
                // treated as text, whose size and spacing must be scaled as well as its box.
                if (UtilString.isNotBlank(stickerArea.getStickerPngUrl()))
                {
                    if (!stickerArea.isLocalCoordinate())
                    {
                        stickerArea.setCenterX((int) (stickerArea.getCenterX() / OuerDatas.mScale));
                        stickerArea.setCenterY((int) (stickerArea.getCenterY() / OuerDatas.mScale));
                        stickerArea.setWidth((int) (stickerArea.getWidth() / OuerDatas.mScale));
                        stickerArea.setHeight((int) (stickerArea.getHeight() / OuerDatas.mScale));
                        stickerArea.setLocalCoordinate(true);
                    }

                    StickerLayer stickerLayer = new StickerLayer(mActivity, stickerArea, mWorkWidth, mWorkHeight);
                    mWvPage.addLayer(stickerLayer);
                }
                else
                {
                    if (!stickerArea.isLocalCoordinate())
                    {
                        stickerArea.setCenterX((int) (stickerArea.getCenterX() / OuerDatas.mScale));
                        stickerArea.setCenterY((int) (stickerArea.getCenterY() / OuerDatas.mScale));
                        stickerArea.setWidth((int) (stickerArea.getWidth() / OuerDatas.mScale));
                        stickerArea.setHeight((int) (stickerArea.getHeight() / OuerDatas.mScale));
                        stickerArea.setTextSize((int) (stickerArea.getTextSize() / OuerDatas.mScale));
                        stickerArea.setLineSpacing((int) (stickerArea.getLineSpacing() / OuerDatas.mScale));
                        stickerArea.setWordSpacing((int) (stickerArea.getWordSpacing() / OuerDatas.mScale));
                        stickerArea.setLocalCoordinate(true);
                    }

                    TextLayer stickerLayer = new TextLayer(mActivity, stickerArea, mWorkWidth, mWorkHeight);
                    mWvPage.addLayer(stickerLayer);
                }
            }
        }

        List<PageImage> pageImages = mWorkPage.getPageImages();
        // The indicator and its click handling are only set up when the page offers more than one
        // page image to choose from.
        if (UtilList.getCount(pageImages) > 1)
        {
            mCivIndicator.setPageImages(pageImages);
            int select = 0;
            // Selects the indicator dot of the page image matching the template media id; stays at
            // 0 when none matches.
            for (int i = 0; i < pageImages.size(); i++)
            {
                if (pageImages.get(i).getId().equals(mWorkPage.getTemplatePageMediaId()))
                {
                    select = i;
                    break;
                }
            }
            mCivIndicator.setSelectIndex(select);
            mCivIndicator.setOnSelectListener(new CircleIndicatorView.OnSelectListener()
            {
                @Override public void onSelect(int index)
                {
                    // Selection is not applied here; it is broadcast, and onReceive of the current
                    // page performs the switch.
                    OuerDispatcher.sendPageImageUpdateBroadcast(mActivity, index);
                }
            });

            final GestureDetector gestureDetector = new GestureDetector(mActivity, new GestureDetector.SimpleOnGestureListener()
            {
                @Override public boolean onDown(MotionEvent e)
                {
                    // Any touch starting on the root clears the focus of the page's layers.
                    mWvPage.setLayerUnfocus();
                    return super.onDown(e);
                }

                @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
                {
                    return super.onFling(e1, e2, velocityX, velocityY);
                }
            });

            mRlRoot.setOnTouchListener(new View.OnTouchListener()
            {
                @Override public boolean onTouch(View v, MotionEvent event)
                {
                    gestureDetector.onTouchEvent(event);
                    // Returning true keeps the root consuming the whole touch sequence in the
                    // multi-image case, whereas the single-image case below returns false and lets
                    // the event carry on to the view's own handling.
                    return true;
                }
            });
        }
        else
        {
            final GestureDetector gestureDetector = new GestureDetector(mActivity, new GestureDetector.SimpleOnGestureListener()
            {
                @Override public boolean onDown(MotionEvent e)
                {
                    mWvPage.setLayerUnfocus();
                    return super.onDown(e);
                }
            });

            mRlRoot.setOnTouchListener(new View.OnTouchListener()
            {
                @Override public boolean onTouch(View v, MotionEvent event)
                {
                    gestureDetector.onTouchEvent(event);
                    return false;
                }
            });
        }
    }

    @Override protected void onReceive(Intent intent)
    {
        super.onReceive(intent);
        String action = intent.getAction();

        if ("com.weldevo.specialprint.BROADCAST_ACTION.WORK_CUT_LAYER_UPDATE_ACTION".equals(action))
        {
            mWvPage.updateLayer();
        }
        else if ("com.weldevo.specialprint.BROADCAST_ACTION.WORK_PAGE_IMAGE_UPDATE_ACTION".equals(action) && isCurrentPage())
        {
            // Defaults to the first page image when the broadcast carries no index.
            int index = intent.getIntExtra("index", 0);
            mCivIndicator.setSelectIndex(index);

            PageImage pageImage = mWorkPage.getPageImages().get(index);

            // Stores the choice in the page data so a later rebuild picks the same page image
            // through getPageImage.
            mWorkPage.setTemplatePageMediaId(pageImage.getId());

            // Only the URLs of existing layers change; a page that had no background or hollow
            // layer at build time does not gain one here.
            if (mBackgroundLayer != null)
                mBackgroundLayer.getImageArea().setImageUrl(pageImage.getBgImage().getMediumUrl());
            if (mHollowLayer != null)
                mHollowLayer.getImageArea().setImageUrl(pageImage.getHollowImage().getMediumUrl());

            mWvPage.updateLayer();
        }

        if (isCurrentPage())
        {
            if ("com.weldevo.specialprint.BROADCAST_ACTION.TEXT_COLOR_CHANGED_ACTION".equals(action))
            {
                // The new style is written to the shared defaults before checking the selection,
                // so it applies to the next text added even when no text layer is focused.
                OuerDatas.mTextColor = intent.getIntExtra("color", 0);
                Layer currentLayer = mWvPage.getCurrentLayer();
                if (currentLayer != null && currentLayer instanceof TextLayer)
                {
                    TextLayer stickerLayer = (TextLayer) currentLayer;
                    StickerArea stickerArea = stickerLayer.getTextArea();
                    stickerArea.setTextColor(OuerDatas.mTextColor);
                    mWvPage.updateLayer(stickerLayer);
                }
            }
            else if ("com.weldevo.specialprint.BROADCAST_ACTION.TEXT_TYPEFACE_CHANGED_ACTION".equals(action))
            {
                OuerDatas.mTypeface = intent.getStringExtra("typeface");
                Layer currentLayer = mWvPage.getCurrentLayer();
                if (currentLayer != null && currentLayer instanceof TextLayer)
                {
                    TextLayer stickerLayer = (TextLayer) currentLayer;
                    StickerArea stickerArea = stickerLayer.getTextArea();
                    stickerArea.setTypeface(OuerDatas.mTypeface);
                    mWvPage.updateLayer(stickerLayer);
                }
            }
            else if ("com.weldevo.specialprint.BROADCAST_ACTION.TEXT_SIZE_CHANGED_ACTION".equals(action))
            {
                // Falls back to 50 when the broadcast carries no size.
                OuerDatas.mTextSize = intent.getIntExtra("size", 50);
                Layer currentLayer = mWvPage.getCurrentLayer();
                if (currentLayer != null && currentLayer instanceof TextLayer)
                {
                    TextLayer stickerLayer = (TextLayer) currentLayer;
                    StickerArea stickerArea = stickerLayer.getTextArea();
                    stickerArea.setTextSize(OuerDatas.mTextSize);
                    mWvPage.updateLayer(stickerLayer);
                }
            }
            else if ("com.weldevo.specialprint.BROADCAST_ACTION.TEXT_LINESPACING_CHANGED_ACTION".equals(action))
            {
                OuerDatas.mLineSpacing = intent.getIntExtra("linespacing", 0);
                Layer currentLayer = mWvPage.getCurrentLayer();
                if (currentLayer != null && currentLayer instanceof TextLayer)
                {
                    TextLayer stickerLayer = (TextLayer) currentLayer;
                    StickerArea stickerArea = stickerLayer.getTextArea();
                    stickerArea.setLineSpacing(OuerDatas.mLineSpacing);
                    mWvPage.updateLayer(stickerLayer);
                }
            }
            else if ("com.weldevo.specialprint.BROADCAST_ACTION.TEXT_WORDSPACING_CHANGED_ACTION".equals(action))
            {
                OuerDatas.mWordSpacing = intent.getIntExtra("wordspacing", 0);
                Layer currentLayer = mWvPage.getCurrentLayer();
                if (currentLayer != null && currentLayer instanceof TextLayer)
                {
                    TextLayer stickerLayer = (TextLayer) currentLayer;
                    StickerArea stickerArea = stickerLayer.getTextArea();
                    stickerArea.setWordSpacing(OuerDatas.mWordSpacing);
                    mWvPage.updateLayer(stickerLayer);
                }
            }
            else if ("com.weldevo.specialprint.BROADCAST_ACTION.ADD_STICKER_ACTION".equals(action))
            {
                String svg = intent.getStringExtra("svg");
                String png = intent.getStringExtra("png");

                StickerArea stickerArea = new StickerArea();
                stickerArea.setStickerPngUrl(png);
                stickerArea.setStickerSVGUrl(svg);
                // New stickers are created directly in page pixels, so the flag is set to skip the
                // scale division on a later rebuild.
                stickerArea.setLocalCoordinate(true);
                StickerLayer stickerLayer = new StickerLayer(mActivity, stickerArea, mWorkWidth, mWorkHeight);
                mWvPage.addLayer(stickerLayer);
                // Adding the area to the page data as well as the view keeps it in the work after
                // this fragment is gone.
                mWorkPage.getStickers().add(stickerArea);
            }
            else if ("com.weldevo.specialprint.BROADCAST_ACTION.ADD_TEXT_ACTION".equals(action))
            {
                Layer currentLayer = mWvPage.getCurrentLayer();
                // The add-text dialog opens only when no layer is focused or the focused layer is
                // not text; with a text layer selected, the action does nothing.
                if (currentLayer == null || (currentLayer != null && !(currentLayer instanceof TextLayer)))
                {
                    WorkAddTextVerticalDialog dialog = new WorkAddTextVerticalDialog(mActivity, this);
                    dialog.show();
                }
            }
        }
    }

    /**
     * Steps the padding from 10 to 395 dp in 5 dp increments and returns the first value at which
     * the page's width plus 40 dp fits the screen width, using the same 211 dp of chrome as
     * computeHeight; with ratio 0.75, density 2 and a 1080x1920 screen, i = 40 gives 1083.5 and i
     * = 45 gives 1068.5, so it returns 90 px. If no value fits, it returns 10 dp.
     */
    private int computePadding()
    {
        UtilDevice.Device device = UtilDevice.getDevice(mActivity);
        float density = device.getDensity();
        int screenWidth = device.getWidth();
        int screenHeight = device.getHeight();

        int retPadding = (int) (10.0F * density);

        // smallest padding at which the scaled page still fits the screen width
        for (int i = 10; i < 400; i += 5)
        {
            float w = screenHeight - (i * 2 + 211) * density;
            float h = w * OuerDatas.mWork.getRatio() + 40.0F * density;
            if (h < screenWidth)
            {
                retPadding = (int) (i * density);
                break;
            }
        }

        return retPadding;
    }

    /**
     * Screen height minus the top and bottom padding and 211 dp (56 + 155) reserved for the rest
     * of the screen.
     */
    private int computeHeight(int padding)
    {
        UtilDevice.Device device = UtilDevice.getDevice(mActivity);
        float density = device.getDensity();
        int screenHeight = device.getHeight();

        return (int) (screenHeight - padding * 2 - 56 * density - 155 * density);
    }

    /**
     * True only while the host activity reports this fragment's index as its current page.
     */
    private boolean isCurrentPage()
    {
        return mIndex == mWorkMultiEditActivity.getCurrentPage();
    }

    /**
     * Linear search by template media id; returns null when no page image matches.
     */
    private PageImage getPageImage()
    {
        for (PageImage pageImage : mWorkPage.getPageImages())
        {
            if (pageImage.getId().equals(mWorkPage.getTemplatePageMediaId()))
            {
                return pageImage;
            }
        }

        return null;
    }

    /**
     * Places the new text at the page centre using the shared style defaults at scale 1, already
     * in page pixels, and records it in the page's stickers so it is kept with the work.
     */
    public void addTextLayer(String text)
    {
        StickerArea stickerArea = new StickerArea();

        stickerArea.setText(text);
        // Halving by a right shift; a 988 x 1318 page puts the centre at (494, 659).
        stickerArea.setCenterY(mWorkHeight >> 1);
        stickerArea.setCenterX(mWorkWidth >> 1);
        stickerArea.setTextSize(OuerDatas.mTextSize);
        stickerArea.setTextColor(OuerDatas.mTextColor);
        stickerArea.setTypeface(OuerDatas.mTypeface);
        stickerArea.setLineSpacing(OuerDatas.mLineSpacing);
        stickerArea.setWordSpacing(OuerDatas.mWordSpacing);
        stickerArea.setScale(1);

        stickerArea.setLocalCoordinate(true);

        TextLayer stickerLayer = new TextLayer(mActivity, stickerArea, mWorkWidth, mWorkHeight);
        mWvPage.addLayer(stickerLayer);
        mWorkPage.getStickers().add(stickerArea);
    }

    /**
     * Finds the temp cut area with the given id by linear search, returning null when none
     * matches.
     */
    private CutArea getTempCutArea(String id)
    {
        for (CutArea area : mWorkPage.getCutAreasTemp())
        {
            if (area.getId().equals(id))
            {
                return area;
            }
        }

        return null;
    }
}
