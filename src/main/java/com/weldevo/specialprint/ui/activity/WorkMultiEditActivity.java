/*
 * Runs the multi-page work editor. It loads a work from a template, from a saved work, or from a
 * group work after asking for its edit lock, keeps it in the shared OuerDatas.mWork, and shows one
 * MultiWorkEditPageFragment per page in mWorkPager. Other screens and fragments report page
 * switches, selections, additions and exchanges through four registered broadcasts, and onReceive
 * moves the pager or rebuilds its tabs to match. Saving uploads each local cut area image one at a
 * time, then sends a scaled copy of the work to create or modify it. The copy's pages are stored
 * in OuerDatas.mWorkPages as the baseline that checkWorkState compares against when the user
 * leaves.
 */
package com.weldevo.specialprint.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.andexert.library.RippleView;
import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilFile;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.torbeno.android.agm.lib.base.utils.UtilLog;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.base.BaseUIActivity;
import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;
import com.torbeno.android.agm.lib.ui.base.FragmentTab;
import com.torbeno.android.agm.lib.ui.base.FragmentTabAdapter;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseFullActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.yongchun.library.view.ImageSelectorActivity;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Font;
import com.weldevo.specialprint.data.bean.base.TempImage;
import com.weldevo.specialprint.data.bean.base.Templet;
import com.weldevo.specialprint.data.bean.base.Work;
import com.weldevo.specialprint.data.bean.base.WorkPage;
import com.weldevo.specialprint.data.cache.DataCacheImpl;
import com.weldevo.specialprint.data.enums.EFileBelong;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.constant.CstOuer;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDatas;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.ui.adapter.WorkPagerAdapter;
import com.weldevo.specialprint.ui.dialog.WorkImageDialog;
import com.weldevo.specialprint.ui.dialog.WorkSaveDialog;
import com.weldevo.specialprint.ui.dialog.WorkUnlockDialog;
import com.weldevo.specialprint.ui.fragment.MultiWorkEditPageFragment;
import com.weldevo.specialprint.ui.fragment.TextColorHorizontalFragment;
import com.weldevo.specialprint.ui.fragment.TextStyleHorizontalFragment;
import com.weldevo.specialprint.ui.fragment.TextTypefaceHorizontalFragment;
import com.weldevo.specialprint.ui.views.MyViewPager;
import com.weldevo.specialprint.ui.views.layer.CutArea;
import com.weldevo.specialprint.ui.views.layer.StickerArea;
import com.weldevo.specialprint.utils.UtilOuer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定制文件：编辑
 */
public class WorkMultiEditActivity extends BaseFullActivity {
    // control
    @Bind(R.id.sticker) RippleView mRvSticker;
    @Bind(R.id.text) RippleView mRvText;
    @Bind(R.id.imports) RippleView mRvImport;
    @Bind(R.id.prev_img) ImageView mIvPrev;
    @Bind(R.id.next_img) ImageView mIvNext;
    @Bind(R.id.make) RippleView mRvMake;
    @Bind(R.id.close) RippleView mRvClose;
    @Bind(R.id.title) TextView mTvTitle;

    // text pannel
    @Bind(R.id.root) RelativeLayout mRlTextRoot;

    /**
     * Its children act as the tab strip of the text panel, and initTextPanel pairs child j with
     * page j of mTextPager.
     */
    @Bind(R.id.tabs) RelativeLayout mTabLayout;
    @Bind(R.id.viewpager) ViewPager mTextPager;

    /**
     * The pager for the work pages. Its current item drives getCurrentPage, the title index and
     * the prev/next arrow icons.
     */
    @Bind(R.id.myviewpager) MyViewPager mWorkPager;

    /**
     * The load callbacks check this to tell a recreated activity, which keeps the OuerDatas.mWork
     * it already holds, from a fresh start, which takes the server result.
     */
    private Bundle mSavedInstanceState;
    /**
     * Set when the screen is opened from a template. It wins over mWorkId when the load is chosen.
     */
    private Templet mTemplet;
    private String mProductId;
    private String mWorkId;
    /**
     * True for a group work. Loading then asks for the edit lock first, the make button is hidden,
     * and onDestroy releases the lock unless editing was refused.
     */
    private boolean mGroup;

    // 是否只读，默认可编辑
    private boolean mReadyOnly;

    /**
     * The tabs of the text panel pager. initTextPanel clears and rebuilds them each time it gets
     * font data.
     */
    private List<FragmentTab> mTextTabs;

    /**
     * True from the moment the text panel starts sliding in until its slide-out animation ends. It
     * doubles as the panel's open state, so open and close cannot run twice.
     */
    private boolean mAnimFlag;

    /**
     * Starts true, so the first page change in read-only mode asks the server about the lock.
     * After a check returns false, no further checks run.
     */
    private boolean mCheckLock = true;
    /**
     * Holds one tab per page of the work. setWorkPagers clears and rebuilds it.
     */
    private List<FragmentTab> mWorkTabs;

    /**
     * False when the intent passes editAble as false. Save and make then only show a toast.
     */
    private boolean mEditable = true;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Only the launch extras are read here. The load itself starts in initViews once the views
        // are bound.
        Intent intent = getIntent();
        mTemplet = (Templet) intent.getSerializableExtra("templet");
        mProductId = intent.getStringExtra("productId");
        mWorkId = intent.getStringExtra("id");
        mGroup = intent.getBooleanExtra("group", false);
        mSavedInstanceState = savedInstanceState;
        mEditable = intent.getBooleanExtra("editAble", true);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_work_multi_edit_horizontal);
    }

    @Override
    protected void initViews() {
        // Binding must come before the listeners below, because every listener uses a bound field.
        ButterKnife.bind(this);
        // Only these four actions reach onReceive, which is how page fragments and the page
        // selector report changes back to this screen.
        registerAction("com.weldevo.specialprint.BROADCAST_ACTION.WORK_PAGE_SWITCH_ACTION");
        registerAction("com.weldevo.specialprint.BROADCAST_ACTION.WORK_PAGE_SELECT_ACTION");
        registerAction("com.weldevo.specialprint.BROADCAST_ACTION.WORK_PAGE_ADD_ACTION");
        registerAction("com.weldevo.specialprint.BROADCAST_ACTION.WORK_PAGE_EXCHANGE_ACTION");

        mRvClose.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Shows a save dialog only when a work is loaded, either the current pages or the
                // saved baseline hold something, and the pages differ from the baseline. Otherwise
                // the screen just finishes. The test matches onBackPressed.
                if (OuerDatas.mWork != null // 数据存在
                        && (checkWorkNotEmpty(OuerDatas.mWork.getPages()) // 数据非空
                        || checkWorkNotEmpty(OuerDatas.mWorkPages)) // 数据非空
                        && checkWorkState()) { // 状态有更新
                    // 有未保存的作品更新
                    WorkSaveDialog dialog = new WorkSaveDialog(WorkMultiEditActivity.this, false, true);
                    dialog.show();
                } else {
                    finish();
                }
            }
        });

        mRvSticker.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Read-only mode is set when the group edit lock is refused or the lock request
                // fails. It turns sticker, text and import into no-ops.
                if (!mReadyOnly) {
                    OuerDispatcher.goStickersActivity(WorkMultiEditActivity.this, 0);
                }
            }
        });

        mRvText.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if (!mReadyOnly) {
                    openTextPanel();
                }
            }
        });
        mRvImport.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if (!mReadyOnly) {
                    // 图片数
                    int count = 0;
                    // count is the number of cut areas, across all pages, whose image file is
                    // missing on disk. For example, two pages with 3 and 2 areas and one filled
                    // area on each give 3, which becomes the picker's selection limit.
                    for (WorkPage workPage : OuerDatas.mWork.getPages()) {
                        for (CutArea cutArea : workPage.getCutAreas()) {
                            if (!UtilFile.isFileExist(cutArea.getImageUrl())) {
                                count++;
                            }
                        }
                    }
                    // 计算完整区域
                    if (count == 0) {
                        UtilOuer.toast(WorkMultiEditActivity.this, R.string.work_edit_cutarea_full);
                    } else {
                        // The chosen paths come back through onActivityResult.
                        ImageSelectorActivity.start(WorkMultiEditActivity.this, count, ImageSelectorActivity.MODE_MULTIPLE, true, true, true, 0, null);
                    }
                }
            }
        });

        mIvPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no wrap-around, so on the first page the prev arrow does nothing.
                int index = getCurrentPage();
                if (index > 0) {
                    setCurrentPage(index - 1, true);
                }
            }
        });

        mIvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = getCurrentPage();
                // On the last page, next does not move. It opens the page selector only when the
                // work allows adding pages and the session is editable, and new pages come back
                // through the page-add broadcast.
                if (index == getPageCount() - 1) {
                    if (OuerDatas.mWork.isCanAddPage() && !mReadyOnly) {
                        OuerDispatcher.goWorkMultiPageSelectorActivity(WorkMultiEditActivity.this);
                    }
                } else {
                    setCurrentPage(index + 1, true);
                }
            }
        });

        mRvMake.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if (OuerDatas.mWork != null) {
                    if (!mEditable) {
                        UtilOuer.toast(WorkMultiEditActivity.this, R.string.work_edit_make_editable);
                        return;
                    }
                    // An unfinished work stops here with a toast; nothing is saved or ordered.
                    if (!checkWorkNotEmpty(OuerDatas.mWork.getPages())) {
                        UtilOuer.toast(WorkMultiEditActivity.this, R.string.work_edit_make_unfinish);
                        return;
                    }
                    // A work with no id has never been saved, so a save dialog with make set is
                    // shown first. A saved work goes straight to upload and save with make true,
                    // which opens order confirmation and finishes.
                    if (OuerDatas.mWork.getId() == null) {
                        // 弹框：保存作品并且下单
                        WorkSaveDialog dialog = new WorkSaveDialog(WorkMultiEditActivity.this, true, false);
                        dialog.show();
                    } else {
                        commitCutAreaImages(true, false);
                    }
                }
            }
        });

        mWorkPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The title shows pages 1-based, so position 0 reads as page 1.
                setTitle(OuerDatas.mWork.getName(), position + 1);
                // updateNext is not called here. It runs from onReceive when the page-switch
                // action arrives.
                OuerDispatcher.sendWorkPageSwitchBroadcast(WorkMultiEditActivity.this);
                // In read-only mode, each page change rechecks the group lock until a check comes
                // back false.
                if (mReadyOnly) {
                    checkLock();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Retry repeats the same choice of load as the first attempt below, and it is offered only
        // after a load has failed.
        setOnRetryListener(new BaseUIActivity.OnRetryListener() {
            @Override
            public void onRetry() {
                if (mTemplet != null) {
                    getTempletDetail();
                } else if (mWorkId != null) {
                    if (mGroup) {
                        groupWorkEdit();
                    } else {
                        getWorkDetail();
                    }
                }
            }
        });
        // A template takes priority over a work id. With neither extra set, nothing is loaded and
        // the pager stays empty.
        if (mTemplet != null) {
            getTempletDetail();
        } else if (mWorkId != null) {
            if (mGroup) {
                groupWorkEdit();
            } else {
                getWorkDetail();
            }
        }
        // The text defaults are reset on every open, because OuerDatas keeps them for the whole
        // app and a previous editor may have changed them.
        initTextProperties();
        // 获取字体
        OuerDatas.mFont = (Font) OuerApplication.mCacheFactory.getCache(DataCacheImpl.FontCache.class).getData();
        if (OuerDatas.mFont != null) {
            initTextPanel(OuerDatas.mFont);
        } else {
            getTempletFont();
        }
    }

    /*
     * 回退
     */
    @Override
    public void onBackPressed() {
        // Uses the same unsaved-change test as the close button. super.onBackPressed runs only
        // when there is nothing to save.
        if (OuerDatas.mWork != null // 数据存在
                && (checkWorkNotEmpty(OuerDatas.mWork.getPages()) // 数据非空
                || checkWorkNotEmpty(OuerDatas.mWorkPages)) // 数据非空
                && checkWorkState()) {
            // 有未保存的作品更新
            WorkSaveDialog dialog = new WorkSaveDialog(this, false, true);
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onReceive(Intent intent) {
        super.onReceive(intent);
        String action = intent.getAction();
        // 广播接收器
        if ("com.weldevo.specialprint.BROADCAST_ACTION.WORK_PAGE_SWITCH_ACTION".equals(action)) {
            updateNext();
        } else if ("com.weldevo.specialprint.BROADCAST_ACTION.WORK_PAGE_SELECT_ACTION".equals(action)) {
            // Without an index extra, the pager stays on the current page.
            int index = intent.getIntExtra("index", getCurrentPage());
            setCurrentPage(index, false);
        } else if ("com.weldevo.specialprint.BROADCAST_ACTION.WORK_PAGE_ADD_ACTION".equals(action)) {
            ArrayList<WorkPage> pages = (ArrayList<WorkPage>) intent.getSerializableExtra("pages");
            if (UtilList.isNotEmpty(pages)) {
                // index ends at the old page count, which is the first appended page. With 3 pages
                // and 2 added, it goes from 2 to 3, the fourth page.
                int index = getPageCount() - 1;
                // Pages are appended to the shared work before the tabs are rebuilt, because
                // setWorkPagers sizes itself from that list.
                OuerDatas.mWork.getPages().addAll(pages);
                setWorkPagers();
                index++;
                setCurrentPage(index, false);
            }
        } else if ("com.weldevo.specialprint.BROADCAST_ACTION.WORK_PAGE_EXCHANGE_ACTION".equals(action)) {
            // Rebuilding every page tab gives each fragment a fresh index argument that matches
            // the current order of the page list.
            setWorkPagers();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 选图
        if (resultCode == Activity.RESULT_OK && requestCode == ImageSelectorActivity.REQUEST_IMAGE) {
            final ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
            // The cut area id and the select mode decide, in fillImage, whether one cut area gets
            // its image replaced or all empty areas are filled.
            final String temporaryId = data.getStringExtra("cutareaId");
            final int mode = data.getIntExtra(ImageSelectorActivity.EXTRA_SELECT_MODE, ImageSelectorActivity.MODE_SINGLE);
            UtilLog.d("images:" + images);
            // 调用图片处理接口
            AgnettyFuture future = OuerApplication.mOuerFuture.imageProcess(images, new OuerFutureListener(this){
                @Override
                public void onStart(AgnettyResult result) {
                    super.onStart(result);
                    setWaitingDialog(true);
                    setWaitingDialogMessage(R.string.work_edit_importing);
                }

                @Override
                public void onComplete(AgnettyResult result) {
                    super.onComplete(result);
                    setWaitingDialog(false);
                    // Each returned TempImage carries the processed path, its size, its length and
                    // its ratio, which fillImage and the check below use.
                    List<TempImage> data = (List<TempImage>) result.getAttach();
                    boolean flag = false; // false-正常条件; true:弹窗半成品

                    // A single image narrower or shorter than 600, or with getLength under 102400
                    // (1024 * 100), sends the whole batch to WorkImageDialog instead of filling
                    // directly.
                    for (TempImage image : data) {
                        if (image.getWidth() < 600 || image.getHeight() < 600 || image.getLength() < 1024 * 100) {
                            flag = true;
                            break;
                        }
                    }
                    if (flag) {
                        WorkImageDialog dialog = new WorkImageDialog(WorkMultiEditActivity.this, data, temporaryId, mode);
                        dialog.show();
                    } else {
                        fillImage(data, temporaryId, mode);
                    }
                }

                @Override
                public void onException(AgnettyResult result) {
                    super.onException(result);
                    setWaitingDialog(false);
                }
            });
            attachDestroyFutures(future);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a group session that was granted editing releases the lock on exit. A read-only
        // session never held it.
        if (mGroup && !mReadyOnly) {
            OuerApplication.mOuerFuture.groupWorkEditUnlock(mWorkId, null);
        }
    }

    /**
     * Both branches change cut areas inside the shared work and then broadcast a cut-layer update,
     * so that page views redraw.
     */
    public void fillImage(List<TempImage> data, String temporaryId, int mode) {
        // Null or empty data changes nothing.
        if (UtilList.isEmpty(data)) {
            return;
        }
        // 优先级
        if (mode == 2 && UtilString.isNotBlank(temporaryId)) {
            for (WorkPage workPage : OuerDatas.mWork.getPages()) {
                for (CutArea cutArea : workPage.getCutAreas()) {
                    // break leaves only the inner loop, so every page is still scanned. Clearing
                    // the image makes commitCutAreaImages treat this area as needing an upload.
                    if (cutArea.getTemporaryId().equals(temporaryId)) {
                        cutArea.setImageUrl(data.get(0).getPath());
                        cutArea.setImage(null);
                        // 插队 也算操作记录
                        cutArea.setOrder(System.currentTimeMillis());
                        break;
                    }
                }
            }
            OuerDispatcher.sendWorkCutlayerUpdateBroadcast(this);
        } else if (mode == 1) {
            for (WorkPage workPage : OuerDatas.mWork.getPages()) {
                for (CutArea cutArea : workPage.getCutAreas()) {
                    // data is consumed from its front, one image per empty area. Filling stops
                    // once data is empty, and images beyond the number of empty areas are left
                    // unused.
                    if (UtilList.getCount(data) == 0) {
                        break;
                    }
                    if (UtilFile.isFileExist(cutArea.getImageUrl())) {
                        continue;
                    }
                    // 先计算比
                    float ratio1 = cutArea.getWidth() * 1.0f / cutArea.getHeight();
                    float ratio2 = data.get(0).getRatio();

                    int w;
                    int h;

                    if (ratio1 >= data.get(0).getRatio()) {
                        h = cutArea.getHeight();
                        w = (int) (h * ratio2);
                    } else {
                        w = cutArea.getWidth();
                        h = (int) (w / ratio2);
                    }

                    cutArea.setWidth(w);
                    cutArea.setHeight(h);

                    cutArea.setImageUrl(data.get(0).getPath());
                    cutArea.setImage(null);
                    cutArea.setOrder(System.currentTimeMillis());
                    data.remove(0);
                }
            }
            OuerDispatcher.sendWorkCutlayerUpdateBroadcast(this);

            // 切到第一个空白页
            int index = 0;
            for (int i = 0; i < OuerDatas.mWork.getPages().size(); i++) {
                WorkPage workPage = OuerDatas.mWork.getPages().get(i);
                index = i;
                boolean full = true;
                for (CutArea cutArea : workPage.getCutAreas()) {
                    if (!UtilFile.isFileExist(cutArea.getImageUrl())) {
                        full = false;
                        break;
                    }
                }
                if (!full) {
                    break;
                }
            }
            setCurrentPage(index, false);

            // The imported toast appears only after multi-fill, not after a single replacement.
            UtilOuer.toast(this, R.string.work_edit_imported);
        }
    }

    /**
     * Bound to the whole tabs container. The per-child listeners set in initTextPanel do the
     * actual tab switching.
     */
    @OnClick(R.id.tabs)
    public void onTabs() {
    }

    /**
     * 全屏预览
     */
    @OnClick(R.id.preview)
    public void goFullPreview() {
        OuerDispatcher.goWorkMultiFullPreviewActivity(this);
    }

    private void setTitle(String name, int index) {
        // The format receives the work name, the 1-based page index and the page count, so the
        // second of five pages shows index 2 with count 5.
        mTvTitle.setText(getString(R.string.work_edit_title, name, index, getPageCount()));
    }

    private void initTextProperties() {
        OuerDatas.mTextColor = 0;
        OuerDatas.mTypeface = "zitijiu.ttf";
        OuerDatas.mTextSize = 50;
        OuerDatas.mLineSpacing = 0;
        OuerDatas.mWordSpacing = 0;
    }

    /**
     * Fragment.instantiate builds the fragment from its class name with args. Tabs keep their
     * insertion order, which is the pager's page order.
     */
    private void addTextTab(String title,
                           Class<? extends BaseUIFragment> cls, Bundle args) {
        String tag = cls.getName();
        BaseUIFragment fragment = (BaseUIFragment) Fragment.instantiate(this, tag, args);
        if (mTextTabs == null) {
            mTextTabs = new ArrayList<>(4);
        }
        FragmentTab tab = new FragmentTab();
        tab.setTitle(title);
        tab.setFragment(fragment);
        mTextTabs.add(tab);
    }

    /**
     * Null data leaves the panel unbuilt. This method can run again when font data arrives, so the
     * tab list is cleared before the three tabs are added again.
     */
    private void initTextPanel(Font data) {
        if (data != null) {
            if (UtilList.isNotEmpty(mTextTabs)) {
                mTextTabs.clear();
            }
            // The tab strip must have at least one child here, or this call fails.
            mTabLayout.getChildAt(0).setSelected(true);
            final int count = mTabLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                final int index = i;
                // Each child's click selects only that child and moves the text pager to the same
                // position.
                mTabLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int j = 0; j < count; j ++) {
                            if (index == j) {
                                mTabLayout.getChildAt(j).setSelected(true);
                            } else {
                                mTabLayout.getChildAt(j).setSelected(false);
                            }
                        }
                        mTextPager.setCurrentItem(index);
                    }
                });
            }
            // Only the typeface tab receives the font data.
            Bundle bundle = new Bundle();
            bundle.putSerializable("font", data);
            addTextTab(null, TextColorHorizontalFragment.class, null);
            addTextTab(null, TextTypefaceHorizontalFragment.class, bundle);
            addTextTab(null, TextStyleHorizontalFragment.class, null);
            // A new adapter is set on every build, so rebuilt fragments replace the old ones.
            mTextPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), mTextTabs));
            mTextPager.setCurrentItem(0);
            mTextPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // A swipe keeps the tab strip in step by selecting the child at the new
                    // position and clearing the others.
                    for (int j = 0; j < count; j ++) {
                        if (position == j) {
                            mTabLayout.getChildAt(j).setSelected(true);
                        } else {
                            mTabLayout.getChildAt(j).setSelected(false);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * The panel can slide in only while it is closed.
     */
    private boolean canPanelIn() {
        return !mAnimFlag;
    }

    /**
     * The panel can slide out only while it is open.
     */
    private boolean canPanelOut() {
        return mAnimFlag;
    }

    private void openTextPanel() {
        // The panel cannot open without font data. A toast is shown and a fetch starts, which
        // builds the panel on success, so a later tap can open it.
        if (OuerDatas.mFont == null) {
            UtilOuer.toast(this, R.string.work_edit_font_failure);
            getTempletFont();
        } else {
            if (canPanelIn()) {
                // The add-text broadcast goes out each time the panel opens, before it slides in.
                OuerDispatcher.sendAddTextBroadcast(this);
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.common_translate_right_in);
                // The flag is set when the animation starts, not when it ends, so a second tap
                // during the slide-in is ignored.
                mAnimFlag = true;
                mRlTextRoot.setVisibility(View.VISIBLE);
                mRlTextRoot.startAnimation(anim);
            }
        }
    }

    @OnClick(R.id.text_close)
    public void closeTextPanel() {
        if (canPanelOut()) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.common_translate_right_out);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The flag clears and the panel hides only when the slide-out ends, so open is
                    // refused while the panel is still sliding out.
                    mAnimFlag = false;
                    mRlTextRoot.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mRlTextRoot.startAnimation(anim);
        }
    }

    @OnClick(R.id.work_save)
    public void save() {
        // Does nothing when no work is loaded, and stops with a toast when editing is not allowed.
        if (OuerDatas.mWork != null) {
            if (!mEditable) {
                UtilOuer.toast(this, R.string.work_edit_make_editable);
                return;
            }
            if (mReadyOnly) {
                // 不可保存之后执行操作
                return;
            }
            if (!checkWorkNotEmpty(OuerDatas.mWork.getPages())) {
                UtilOuer.toast(this, R.string.work_edit_make_unfinish);
            }
            // make and close are both false here, so after a successful save the editor stays open
            // and only the title refreshes.
            if (OuerDatas.mWork.getId() == null) {
                // 弹框：保存作品
                WorkSaveDialog dialog = new WorkSaveDialog(this, false, false);
                dialog.show();
            } else {
                commitCutAreaImages(false, false);
            }
        }
    }

    private void addWorkTab(String title,
                            Class<? extends BaseUIFragment> cls, Bundle args) {
        String tag = cls.getName();
        BaseUIFragment fragment = (BaseUIFragment) Fragment.instantiate(this, tag, args);
        if (mWorkTabs == null) {
            mWorkTabs = new ArrayList<>(4);
        }
        FragmentTab tab = new FragmentTab();
        tab.setTitle(title);
        tab.setFragment(fragment);
        mWorkTabs.add(tab);
    }

    /**
     * Description：设置加载数据
     */
    private void setWorkPagers() {
        // Tabs are rebuilt from scratch. Each fragment gets its page index and the current
        // read-only flag, so a change to mReadyOnly reaches pages only after the next rebuild.
        if (UtilList.isNotEmpty(mWorkTabs)) {
            mWorkTabs.clear();
        }
        int count = OuerDatas.mWork.getPages().size();
        for (int i = 0; i < count; i ++) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("index", i);
            bundle.putBoolean("readyOnly", mReadyOnly);
            addWorkTab(null, MultiWorkEditPageFragment.class, bundle);
        }
        // The first call sets the adapter. Later calls refresh the existing adapter with the same
        // list object.
        if (mWorkPager.getAdapter() == null) {
            mWorkPager.setAdapter(new WorkPagerAdapter(getSupportFragmentManager(), mWorkTabs));
        } else {
            WorkPagerAdapter adapter = (WorkPagerAdapter) mWorkPager.getAdapter();
            adapter.refresh(mWorkTabs);
        }
    }

    /**
     * Counts the pages of the shared work, so OuerDatas.mWork must already be set.
     */
    private int getPageCount() {
        return UtilList.getCount(OuerDatas.mWork.getPages());
    }

    public int getCurrentPage() {
        return mWorkPager.getCurrentItem();
    }

    private void setCurrentPage(int index, boolean smoothScroll) {
        mWorkPager.setCurrentItem(index, smoothScroll);
    }

    /**
     * 作品配置是否尚有非空位置
     */
    private boolean checkWorkNotEmpty(List<WorkPage> pages) {
        // Returns true at the first cut area with a server image or a local file on disk, or at
        // the first page with any sticker. Null or empty pages give false.
        boolean flag = false; // false：已经全空，true：尚有位置非空
        if (pages != null) {
            for (WorkPage workPage : pages) {
                List<CutArea> cutAreaList = workPage.getCutAreas();
                for (CutArea cutArea : cutAreaList) {
                    if (UtilString.isNotBlank(cutArea.getImage())
                            || UtilFile.isFileExist(cutArea.getImageUrl())) {
                        flag = true;
                        return flag;
                    }
                }
                List<StickerArea> stickerAreaList = workPage.getStickers();
                if (UtilList.isNotEmpty(stickerAreaList)) {
                    flag = true;
                    return flag;
                }
            }
        }
        return flag;
    }

    private boolean checkWorkState() {
        // Each current page is cloned at OuerDatas.mScale so it can be compared with
        // OuerDatas.mWorkPages, which holds the pages last sent by workSave, copied at the same
        // scale.
        List<WorkPage> pages = new ArrayList<>();
        for (WorkPage workPage : OuerDatas.mWork.getPages()) {
            pages.add(workPage.clonePage(OuerDatas.mScale));
        }
        boolean state = false; // false:无更新，ture:有数据更新
        // Different page counts always count as a change. For example, 3 pages against a baseline
        // of 2 give true without any page being compared. With equal counts, the first page that
        // fails equalPage marks a change.
        if (UtilList.getCount(pages) == UtilList.getCount(OuerDatas.mWorkPages)) {
            for (int i = 0; i < UtilList.getCount(pages); i++) {
                if (!pages.get(i).equalPage(OuerDatas.mWorkPages.get(i))) {
                    state = true;
                    break;
                }
            }
        } else {
            state = true;
        }
        return state;
    }

    private void getTempletDetail() {
        // Loads the work built from the template for this product.
        AgnettyFuture future = OuerApplication.mOuerFuture.templetDetail(mTemplet.getId(), mProductId, new OuerFutureListener(this){
            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);
                setLoading(true);
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                setLoading(false);
                // The result replaces OuerDatas.mWork unless the activity is being recreated and a
                // work is already held.
                if (mSavedInstanceState == null || OuerDatas.mWork == null) {
                    Work work = (Work) result.getAttach();
                    OuerDatas.mWork = work;
                }
                // The page tabs are built before updateNext and the title read the page count.
                setWorkPagers();
                updateNext();

                setTitle(OuerDatas.mWork.getName(), 1);
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                // A load failure shows the retry view, whose listener repeats the load.
                setRetry(true);
            }

            @Override
            public void onNetUnavaiable(AgnettyResult result) {
                super.onNetUnavaiable(result);
                setRetry(true);
            }
        });
        attachDestroyFutures(future);
    }

    private void getWorkDetail() {
        // 获取作品详情
        AgnettyFuture future = OuerApplication.mOuerFuture.getWorkDetail(mWorkId, new OuerFutureListener(this){
            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);
                setLoading(true);
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                setLoading(false);
                // As with the template load, a recreated activity keeps the work it already holds.
                if (mSavedInstanceState == null || OuerDatas.mWork == null) {
                    OuerDatas.mWork = (Work) result.getAttach();
                }
                setWorkPagers();
                updateNext();

                setTitle(OuerDatas.mWork.getName(), 1);

                // Group works hide the make button, and all other works show it.
                if (mGroup) {
                    mRvMake.setVisibility(View.GONE);
                } else {
                    mRvMake.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                setRetry(true);
            }

            @Override
            public void onNetUnavaiable(AgnettyResult result) {
                super.onNetUnavaiable(result);
                setRetry(true);
            }
        });
        attachDestroyFutures(future);
    }

    /**
     * Prev is disabled on page 0. On the last page, next shows the add-page icon when adding is
     * allowed, or the disabled icon otherwise. For example, a single-page work shows prev disabled
     * and next as add or disabled.
     */
    private void updateNext() {
        int index = getCurrentPage();
        if (index == getPageCount() - 1) {
            if (index == 0) {
                mIvPrev.setImageResource(R.drawable.work_ic_prev_disabled);
            } else {
                mIvPrev.setImageResource(R.drawable.work_ic_prev);
            }
            if (OuerDatas.mWork.isCanAddPage()) {
                mIvNext.setImageResource(R.drawable.work_ic_add_page);
            } else {
                mIvNext.setImageResource(R.drawable.work_ic_next_disabled);
            }
        } else {
            if (index == 0) {
                mIvPrev.setImageResource(R.drawable.work_ic_prev_disabled);
            } else {
                mIvPrev.setImageResource(R.drawable.work_ic_prev);
            }
            mIvNext.setImageResource(R.drawable.work_ic_next);
        }
    }

    private void getTempletFont() {
        // Only success is handled. On failure mFont stays null, and openTextPanel starts another
        // fetch the next time it is tapped.
        AgnettyFuture future = OuerApplication.mOuerFuture.getFont(new OuerFutureListener(this){
            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                OuerDatas.mFont = (Font) result.getAttach();
                initTextPanel(OuerDatas.mFont);
            }
        });
        attachDestroyFutures(future);
    }

    /**
     * 保存作品
     */
    public void commitCutAreaImages(final boolean make, final boolean close) {
        // The waiting dialog stays up through the token request, every upload and the save, and
        // each failure path closes it.
        setWaitingDialog(true);
        final List<CutArea> cutAreas = new ArrayList<>();
        for (WorkPage page : OuerDatas.mWork.getPages()) {
            // Each page's cut areas are sorted in place before they are collected, so the upload
            // order follows that sort within each page.
            Collections.sort(page.getCutAreas());
            for (CutArea ca : page.getCutAreas()) {
                // Only areas with a local path but no server image are uploaded, so areas already
                // uploaded by an earlier save are skipped.
                if (UtilString.isBlank(ca.getImage()) && UtilString.isNotBlank(ca.getImageUrl())) {
                    UtilLog.d(ca.getImageUrl() + ":" + ca.getOrder());
                    cutAreas.add(ca);
                }
            }
        }
        // With nothing to upload, the work is saved directly. Otherwise one upload token is
        // fetched and shared by every upload.
        if (UtilList.isEmpty(cutAreas)) {
            workSave(make, close);
        } else {
            AgnettyFuture future = OuerApplication.mOuerFuture.getToken(EFileBelong.OTHER, new OuerFutureListener(this) {
                @Override
                public void onStart(AgnettyResult result) {
                    super.onStart(result);
                    setWaitingDialogMessage(getString(R.string.work_edit_saving, 0, cutAreas.size()));
                }

                @Override
                public void onComplete(AgnettyResult result) {
                    super.onComplete(result);
                    String token = (String) result.getAttach();
                    // Uploads start at index 1, so the progress message after the first success
                    // reads 1 of the total.
                    uploadImages(make, close, cutAreas, token, 1, cutAreas.size());
                }

                @Override
                public void onException(AgnettyResult result) {
                    super.onException(result);
                    setWaitingDialog(false);
                }

                @Override
                public void onNetUnavaiable(AgnettyResult result) {
                    super.onNetUnavaiable(result);
                    setWaitingDialog(false);
                }
            });
            attachDestroyFutures(future);
        }
    }

    private void uploadImages(final boolean make, final boolean close, final List<CutArea> cutAreas, final String token, final int index, final int total) {
        // Uploads the head of the list, then removes it and recurses, so workSave runs only after
        // the last upload succeeds. With 3 areas, progress reads 1/3, 2/3, 3/3 and then the save
        // starts.
        final CutArea ca = cutAreas.get(0);
        UploadManager manager = new UploadManager();
        // No key is passed, and the stored key is read back from the response to build the image
        // address.
        manager.put(ca.getImageUrl(), null, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                //res包含hash、key等信息
                UtilLog.d(key + ",\r\n " + info + ",\r\n " + response);
                // Any failure ends the chain. The remaining areas keep their local paths and
                // nothing is saved, so the next save uploads them again.
                if (response == null || !info.isOK()) {
                    setWaitingDialog(false);
                    UtilOuer.toast(WorkMultiEditActivity.this, R.string.work_edit_save_failure);
                    return;
                }

                setWaitingDialogMessage(getString(R.string.work_edit_saving, index, total));

                String imageUrl = null;
                try {
                    imageUrl = CstOuer.IMAGE_SERVER + response.getString("key");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ca.setImage(imageUrl);
                cutAreas.remove(0);
                if (UtilList.isNotEmpty(cutAreas)) {
                    uploadImages(make, close, cutAreas, token, index + 1, total);
                } else {
                    workSave(make, close);
                }
            }
        }, null);
    }

    public void workSave(final boolean make, final boolean close) {
        // 反屏
        final Work mirrorWork = createMirrorWork();
        // A blank id means create. Any other id means modify.
        if (UtilString.isBlank(OuerDatas.mWork.getId())) {
            AgnettyFuture future = OuerApplication.mOuerFuture.workCreate(mirrorWork, new OuerFutureListener(this){
                @Override
                public void onStart(AgnettyResult result) {
                    super.onStart(result);
                }

                @Override
                public void onComplete(AgnettyResult result) {
                    super.onComplete(result);
                    Work work = (Work) result.getAttach();
                    // The pages just sent become the baseline for checkWorkState, so closing right
                    // after a save finds no change.
                    OuerDatas.mWorkPages = mirrorWork.getPages();
                    setWaitingDialog(false);
                    UtilOuer.toast(mContext, R.string.work_edit_save_success);
                    // make opens order confirmation for the returned id and finishes. close only
                    // finishes. Otherwise the editor stays open.
                    if (make) {
                        ArrayList<String> workIds = new ArrayList<>();
                        workIds.add(work.getId());
                        OuerDispatcher.goOrderConfirmActivity(mContext, workIds, true, true);
                        finish();
                    } else if (close) {
                        finish();
                    } else {
                        setTitle(OuerDatas.mWork.getName(), getCurrentPage() + 1);
                        // Storing the returned id makes the next save of this work a modify rather
                        // than a create.
                        OuerDatas.mWork.setId(work.getId());
                    }
                }

                @Override
                public void onException(AgnettyResult result) {
                    super.onException(result);
                    setWaitingDialog(false);
                    UtilOuer.showExceptionToast(mContext, result, R.string.work_edit_save_failure);
                }

                @Override
                public void onNetUnavaiable(AgnettyResult result) {
                    super.onNetUnavaiable(result);
                    setWaitingDialog(false);
                }
            });
            attachDestroyFutures(future);
        } else {
            AgnettyFuture future = OuerApplication.mOuerFuture.workModify(mirrorWork, new OuerFutureListener(this){
                @Override
                public void onStart(AgnettyResult result) {
                    super.onStart(result);
                }

                @Override
                public void onComplete(AgnettyResult result) {
                    super.onComplete(result);
                    // The pages just sent become the new baseline for unsaved-change checks.
                    OuerDatas.mWorkPages = mirrorWork.getPages();
                    setWaitingDialog(false);
                    UtilOuer.toast(mContext, R.string.work_edit_save_success);
                    if (make) {
                        ArrayList<String> workIds = new ArrayList<>();
                        // A modify keeps the existing id, so the order uses the shared work's id
                        // rather than a returned one.
                        workIds.add(OuerDatas.mWork.getId());
                        OuerDispatcher.goOrderConfirmActivity(mContext, workIds, true, true);
                        finish();
                    } else if (close) {
                        finish();
                    } else {
                        setTitle(OuerDatas.mWork.getName(), getCurrentPage() + 1);
                    }
                }

                @Override
                public void onException(AgnettyResult result) {
                    super.onException(result);
                    setWaitingDialog(false);
                    UtilOuer.showExceptionToast(mContext, result, R.string.work_edit_save_failure);
                }

                @Override
                public void onNetUnavaiable(AgnettyResult result) {
                    super.onNetUnavaiable(result);
                    setWaitingDialog(false);
                }
            });
            attachDestroyFutures(future);
        }
    }

    /**
     * Copies only the id, product, template, name and pages, each page through copy at
     * OuerDatas.mScale. Other Work fields are left unset in the copy.
     */
    private Work createMirrorWork() {
        Work currWork = OuerDatas.mWork;
        Work realWork = new Work();
        realWork.setId(currWork.getId());
        realWork.setProductId(currWork.getProductId());
        realWork.setTemplateId(currWork.getTemplateId());
        realWork.setName(currWork.getName());
        List<WorkPage> list = new ArrayList<>();
        for (WorkPage workPage : currWork.getPages()) {
            list.add(workPage.copy(OuerDatas.mScale));
        }
        realWork.setPages(list);
        return realWork;
    }

    private void checkLock() {
        // Runs only for group works, and only while the last check allowed editing. A false result
        // shows WorkUnlockDialog and stops later checks, because mCheckLock stays false.
        if (mGroup && mCheckLock) {
            AgnettyFuture future = OuerApplication.mOuerFuture.groupWorkEditCheck(mWorkId, new OuerFutureListener(this){
                @Override
                public void onComplete(AgnettyResult result) {
                    super.onComplete(result);
                    mCheckLock = (Boolean) result.getAttach();
                    if (!mCheckLock) {
                        WorkUnlockDialog dialog = new WorkUnlockDialog(WorkMultiEditActivity.this, mWorkId);
                        dialog.show();
                    }
                }
            });
            attachDestroyFutures(future);
        }
    }

    private void groupWorkEdit() {
        // Asks for the group edit lock before loading. A false result or an error makes the
        // session read-only, and either way getWorkDetail then loads the work. Only an unavailable
        // network stops with retry.
        AgnettyFuture future = OuerApplication.mOuerFuture.groupWorkEdit(mWorkId, new OuerFutureListener(this) {
            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);
                setLoading(true);
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                // mReadyOnly must be known before getWorkDetail runs, because setWorkPagers passes
                // it to every page fragment.
                mReadyOnly = !((Boolean) result.getAttach());
                if (mReadyOnly) {
                    UtilOuer.showExceptionToast(mContext, result, R.string.group_feed_edit_failure);
                }
                getWorkDetail();
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                mReadyOnly = true;
                getWorkDetail();
                UtilOuer.showExceptionToast(mContext, result, R.string.group_feed_edit_failure);
            }

            @Override
            public void onNetUnavaiable(AgnettyResult result) {
                super.onNetUnavaiable(result);
                setRetry(true);
            }
        });
        attachDestroyFutures(future);
    }

}
