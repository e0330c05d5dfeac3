/*
 * Edits a multi-page work in a vertical layout: it loads a template or an existing work into the
 * shared OuerDatas.mWork and shows one page fragment per page in a pager, with sticker, text,
 * image import, save and make actions. Page fragments, dialogs and other screens talk to it
 * through broadcasts and the static OuerDatas fields, so the page list, the last-saved snapshot
 * mWorkPages and the text settings live outside this instance. Saving uploads locally filled cut
 * areas one at a time, then creates or modifies the work from a scaled copy. A group work must
 * first be locked for editing, otherwise the editor stays read-only.
 */
package com.weldevo.specialprint.ui.activity;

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
import com.weldevo.specialprint.ui.dialog.WorkImageVerticalDialog;
import com.weldevo.specialprint.ui.dialog.WorkSaveVerticalDialog;
import com.weldevo.specialprint.ui.dialog.WorkUnlockVerticalDialog;
import com.weldevo.specialprint.ui.fragment.MultiWorkVerticalEditPageFragment;
import com.weldevo.specialprint.ui.fragment.TextColorVerticalFragment;
import com.weldevo.specialprint.ui.fragment.TextStyleVerticalFragment;
import com.weldevo.specialprint.ui.fragment.TextTypefaceVerticalFragment;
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
 * 作品编辑界面
 */
public class WorkMultiVerticalEditActivity extends BaseFullActivity {

    /** 板材 */
    private Templet mTemplet;

    @Bind(R.id.sticker)
    RippleView mRvSticker;
    @Bind(R.id.text)
    RippleView mRvText;
    @Bind(R.id.imports)
    RippleView mRvImport;
    /** 上一页 */
    @Bind(R.id.prev_img)
    ImageView mIvPrev;
    /** 下一页 */
    @Bind(R.id.next_img)
    ImageView mIvNext;
    /** 制作 */
    @Bind(R.id.make)
    RippleView mRvMake;
    @Bind(R.id.close)
    RippleView mRvClose;

    @Bind(R.id.title)
    TextView mTvTitle;
    /** 文字 */
    @Bind(R.id.root)
    RelativeLayout mRlTextRoot;
    /** tab布局 */
    @Bind(R.id.tabs)
    RelativeLayout mTabLayout;
    @Bind(R.id.viewpager)
    ViewPager mTextPager;
    /** 文字面板Tabs */
    private List<FragmentTab> mTextTabs;
    /**
     * Holds one page fragment for each entry of OuerDatas.mWork.getPages(); its current item is
     * the page index used by the arrows, the title and the jump after an import.
     */
    @Bind(R.id.myviewpager)
    MyViewPager mWorkPager;
    /** 作品Tabs */
    private List<FragmentTab> mWorkTabs;

    /** 产品编号 */
    private String mProductId;
    /** 作品编号 */
    private String mWorkId;

    /** 文字面板是否已打开 */
    private boolean mAnimFlag;

    /** 是否只读 */
    private boolean mReadyOnly;
    /** 是否检查锁定 */
    private boolean mCheckLock = true;
    /** 是否可以编辑 */
    private boolean mEditable = true;

    /**
     * True for a group work: loading then goes through groupWorkEdit, the make button is hidden,
     * page changes in read-only mode recheck the lock, and onDestroy releases the edit lock.
     */
    private boolean mGroup;

    /** 状态信息 */
    private Bundle mSavedInstanceState;

    /**
     * Only reads launch extras here; views are not bound yet, so all loading waits for initViews.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        // 处理activity跳转过来的一系列参数
        Intent intent = getIntent();

        // 根据是否传递templet来判断是由模板还是作品进入编辑

        mTemplet = (Templet) intent.getSerializableExtra("templet");
        // Only forwarded to the template detail request; loading an existing work does not use it.
        mProductId = intent.getStringExtra("productId");
        mWorkId = intent.getStringExtra("id");

        // 是否为集团作品编辑
        mGroup = intent.getBooleanExtra("group", false);

        // Kept so that the load callbacks can tell a fresh start (null) from a recreation, in
        // which case the OuerDatas.mWork already in memory is kept instead of the downloaded copy.
        mSavedInstanceState = savedInstanceState;

        // Defaults to true when the extra is absent; false makes both make and save stop with a
        // toast.
        mEditable = intent.getBooleanExtra("editAble", true);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_work_multi_edit_vertical);
    }

    @Override
    protected void initViews() {
        // Must run before any listener below is attached, because the view fields stay null until
        // ButterKnife binds them.
        ButterKnife.bind(this);

        // 作品页的切换、选择、添加、交换广播
        this.registerAction("com.weldevo.specialprint.BROADCAST_ACTION.WORK_PAGE_SWITCH_ACTION");
        this.registerAction("com.weldevo.specialprint.BROADCAST_ACTION.WORK_PAGE_SELECT_ACTION");
        this.registerAction("com.weldevo.specialprint.BROADCAST_ACTION.WORK_PAGE_ADD_ACTION");
        this.registerAction("com.weldevo.specialprint.BROADCAST_ACTION.WORK_PAGE_EXCHANGE_ACTION");

        // The close button takes the same path as onBackPressed: it asks about saving only when
        // something would be lost.
        mRvClose.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // The save dialog appears only if the current pages or the saved snapshot hold
                // images or stickers, and the current pages also differ from that snapshot;
                // otherwise the screen just finishes.
                if(OuerDatas.mWork != null) {
                    // 判断作品是否被编辑过(有贴图或填图)
                    if((checkWorkNotEmpty(OuerDatas.mWork.getPages()) || checkWorkNotEmpty(
                            OuerDatas.mWorkPages)) && checkWorkState()) {
                        // 保存对话框
                        WorkSaveVerticalDialog dialog = new WorkSaveVerticalDialog(
                                WorkMultiVerticalEditActivity.this, false, true);
                        dialog.show();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        });
        mRvSticker.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if(!mReadyOnly) {
                    // 打开贴纸界面
                    OuerDispatcher.goStickersActivity(WorkMultiVerticalEditActivity.this, 1);
                }
            }
        });
        mRvText.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if(!mReadyOnly) {
                    // 打开文字处理面板
                    openTextPanel();
                }
            }
        });
        mRvImport.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if(!mReadyOnly) {
                    // 选择图片
                    int size = 0;
                    // Counts the cut areas on every page whose image file does not exist yet. For
                    // example, with two pages of three areas each, of which one is filled, size is
                    // 5, so at most 5 images can be picked.
                    for (WorkPage workPage : OuerDatas.mWork.getPages()) {
                        for (CutArea cutArea : workPage.getCutAreas()) {
                            if(!UtilFile.isFileExist(cutArea.getImageUrl())) {
                                size++;
                            }
                        }
                    }
                    // With no empty area left, the selector is never opened, because zero
                    // selectable images would be useless.
                    if(size == 0) {
                        UtilOuer.toast(WorkMultiVerticalEditActivity.this,
                                R.string.work_edit_cutarea_full);
                        return;
                    }
                    ImageSelectorActivity.start(WorkMultiVerticalEditActivity.this, size,
                            ImageSelectorActivity.MODE_MULTIPLE, true, true, true, 1, null);
                }
            }
        });
        mIvPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = getCurrentPage();
                // Does nothing on the first page, so the index never goes below zero.
                if(index > 0) {
                    setCurrentPage(index - 1, true);
                }
            }
        });
        mIvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = getCurrentPage();
                // 最后一页
                if(index == getPageCount() - 1) {
                    if(OuerDatas.mWork.isCanAddPage() && !mReadyOnly) {
                        // 添加一页
                        OuerDispatcher.goWorkMultiPageSelectorActivity(WorkMultiVerticalEditActivity.this);
                    }
                } else {
                    setCurrentPage(index + 1, true);
                }
            }
        });
        mRvMake.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if(OuerDatas.mWork != null) {
                    // The checks run in order: a non-editable work, then an empty work, each stop
                    // with a toast before anything is uploaded.
                    if(!mEditable) {
                        UtilOuer.toast(WorkMultiVerticalEditActivity.this,
                                R.string.work_edit_make_editable);
                        return;
                    }
                    if(!checkWorkNotEmpty(OuerDatas.mWork.getPages())) {
                        UtilOuer.toast(WorkMultiVerticalEditActivity.this,
                                R.string.work_edit_make_unfinish);
                        return;
                    }
                    // A work without an id has never been saved, so the dialog runs first. An
                    // existing work goes straight to upload and save with make set, which later
                    // opens order confirmation.
                    if(OuerDatas.mWork.getId() == null) {
                        WorkSaveVerticalDialog dialog = new WorkSaveVerticalDialog(
                                WorkMultiVerticalEditActivity.this, true, false);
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
                // Page numbers in the title are 1-based, while pager positions start at 0.
                setTitle(OuerDatas.mWork.getName(), position + 1);
                // 通知页面切换
                OuerDispatcher.sendWorkPageSwitchBroadcast(WorkMultiVerticalEditActivity.this);
                // In read-only mode every page change asks the server again whether the group work
                // is still locked; checkLock itself stops asking once a check reports false.
                if(mReadyOnly) {
                    checkLock();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // 网络失败重试
        this.setOnRetryListener(new BaseUIActivity.OnRetryListener() {
            @Override
            public void onRetry() {
                // The retry repeats the same choice as the first load below, so a failed template,
                // group or work request is retried with the same route.
                if(mTemplet != null) {
                    getTempletDetail();
                } else if(mWorkId != null) {
                    if(mGroup) {
                        groupWorkEdit();
                    } else {
                        getWorkDetail();
                    }
                }
            }
        });
        // A template extra takes priority over a work id. With neither, nothing is loaded, and
        // OuerDatas.mWork keeps whatever it held.
        if(mTemplet != null) {
            getTempletDetail();
        } else if(mWorkId != null) {
            if(mGroup) {
                groupWorkEdit();
            } else {
                getWorkDetail();
            }

        }

        // The text settings are reset before the font is needed, so every editor session starts
        // with the same defaults.
        initTextProperties();
        // 获取字体
        OuerDatas.mFont = (Font) OuerApplication.mCacheFactory.getCache(
                DataCacheImpl.FontCache.class).getData();
        // A cached font builds the text panel at once; otherwise it is fetched, and the panel is
        // built in that request's callback.
        if(OuerDatas.mFont != null) {
            initTextPanel(OuerDatas.mFont);
        } else {
            getTempletFont();
        }
    }

    @Override
    public void onBackPressed() {
        if(OuerDatas.mWork != null) {
            // Same rule as the close button: a non-empty work that differs from the last saved
            // snapshot opens the save dialog instead of leaving.
            if((checkWorkNotEmpty(OuerDatas.mWork.getPages()) || checkWorkNotEmpty(OuerDatas.mWorkPages)) && checkWorkState()) {
                // 保存对话框
                WorkSaveVerticalDialog dialog = new WorkSaveVerticalDialog(this, false, true);
                dialog.show();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onReceive(Intent intent) {
        super.onReceive(intent);

        String action = intent.getAction();
        if("com.weldevo.specialprint.BROADCAST_ACTION.WORK_PAGE_SWITCH_ACTION".equals(action)) {
            // 页数变化了，更新底部按钮
            updateNext();
        } else if("com.weldevo.specialprint.BROADCAST_ACTION.WORK_PAGE_SELECT_ACTION".equals(action)) {
            // A missing index extra falls back to the current page, which leaves the pager where
            // it is.
            int index = intent.getIntExtra("index", getCurrentPage());
            setCurrentPage(index, false);
        } else if("com.weldevo.specialprint.BROADCAST_ACTION.WORK_PAGE_ADD_ACTION".equals(action)) {
            ArrayList<WorkPage> pages = (ArrayList<WorkPage>) intent.getSerializableExtra("pages");
            if(UtilList.isNotEmpty(pages)) {
                // The last index is captured before the new pages are appended, so index + 1 is
                // the first added page. For example, with 3 pages and 2 added, index is 2 and the
                // pager moves to position 3.
                int index = getPageCount() - 1;
                OuerDatas.mWork.getPages().addAll(pages);
                setWorkPagers();
                setCurrentPage(index + 1, false);
            }
        } else if("com.weldevo.specialprint.BROADCAST_ACTION.WORK_PAGE_EXCHANGE_ACTION".equals(action)) {
            // An exchange changes only the order of the pages, so the page fragments are rebuilt
            // from the reordered list.
            setWorkPagers();
        }
    }

    /**
     * 选择图片完成回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled selection, or any result that is not OK, is ignored.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case ImageSelectorActivity.REQUEST_IMAGE:
                    @SuppressWarnings("unchecked")
                    ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
                    // The cut area id and the selection mode tell fillImage whether to replace one
                    // area or fill empty areas in order; the mode defaults to single when the
                    // extra is absent.
                    final String temporaryId = data.getStringExtra("cutareaId");
                    final int mode = data.getIntExtra(ImageSelectorActivity.EXTRA_SELECT_MODE, ImageSelectorActivity.MODE_SINGLE);
                    UtilLog.d("images:" + images);
                    AgnettyFuture future = OuerApplication.mOuerFuture.imageProcess(images,
                            new OuerFutureListener(this) {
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
                                    List<TempImage> data = (List<TempImage>) result.getAttach();
                                    boolean flag = false;
                                    for (TempImage image : data) {
                                        // One small image is enough to show the warning dialog and
                                        // pass it the whole batch. For example, an 800×500 image
                                        // fails on height, and a 1000×1000 file under 102400 bytes
                                        // fails on length.
                                        if(image.getWidth() < 600 || image.getHeight() < 600
                                            || image.getLength() < 100 * 1024) {
                                            flag = true;
                                            break;
                                        }
                                    }
                                    if(flag) {
                                        WorkImageVerticalDialog dialog = new WorkImageVerticalDialog(
                                                WorkMultiVerticalEditActivity.this, data, temporaryId, mode);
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
                    // Registers the request with the base activity's destroy handling, like every
                    // other request in this class.
                    attachDestroyFutures(future);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only an editor that actually holds the group edit lock releases it; a read-only editor
        // never acquired it.
        if(mGroup && !mReadyOnly) {
            OuerApplication.mOuerFuture.groupWorkEditUnlock(mWorkId, null);
        }
    }

    /**
     * 贴入图片
     */
    public void fillImage(List<TempImage> images, String temporaryId, int mode) {
        if(!UtilList.isEmpty(images)) {
            // This mode replaces the image of the single cut area whose temporary id matches. The
            // stored image is cleared so the next save uploads the new local file.
            if(mode == 2 && UtilString.isNotBlank(temporaryId)) {
                for (WorkPage workPage : OuerDatas.mWork.getPages()) {
                    for (CutArea cutArea : workPage.getCutAreas()) {
                        if(cutArea.getTemporaryId().equals(temporaryId)) {
                            cutArea.setImageUrl(images.get(0).getPath());
                            cutArea.setImage(null);
                            cutArea.setOrder(System.currentTimeMillis());
                            break;
                        }
                    }
                }
                // 发送广播，切割层刷新
                OuerDispatcher.sendWorkCutlayerUpdateBroadcast(this);
            } else if(mode == 1) {
                // Fills empty cut areas in page order, taking one image from the head of the list
                // for each area until the list runs out.
                for (WorkPage workPage : OuerDatas.mWork.getPages()) {
                    for (CutArea cutArea : workPage.getCutAreas()) {
                        if(UtilList.getCount(images) == 0) {
                            break;
                        }
                        if(!UtilFile.isFileExist(cutArea.getImageUrl())) {
                            int width = 0;
                            int height = 0;
                            // The area is resized to the image's aspect ratio within its old
                            // bounds. Example: a 400×300 area (1.33) with a square image keeps
                            // height 300 and gets width 300; a 300×400 area (0.75) keeps width 300
                            // and gets height 300.
                            float ratio1 = cutArea.getWidth() * 1.0F / cutArea.getHeight();
                            float ratio2 = images.get(0).getRatio();
                            if(ratio1 >= images.get(0).getRatio()) {
                                height = cutArea.getHeight();
                                width = (int) (height * ratio2);
                            } else {
                                width = cutArea.getWidth();
                                height = (int) (width / ratio2);
                            }
                            cutArea.setWidth(width);
                            cutArea.setHeight(height);
                            cutArea.setImageUrl(images.get(0).getPath());
                            cutArea.setImage(null);
                            cutArea.setOrder(System.currentTimeMillis());
                            // Removing the used image means the list shrinks as areas are filled,
                            // which ends the loop once it is empty.
                            images.remove(0);
                        }
                    }
                }
                // 发送广播，切割层刷新
                OuerDispatcher.sendWorkCutlayerUpdateBroadcast(this);
                // 跳到第一页还没填充的
                int index = 0;
                // Finds the first page that still has an empty area. If every page is full, index
                // ends on the last page. For example, with pages 0 and 1 full and page 2 empty,
                // index is 2.
                for (int i = 0; i < OuerDatas.mWork.getPages().size(); i++) {
                    WorkPage workPage = OuerDatas.mWork.getPages().get(i);
                    index = i;
                    boolean flag = false;
                    for (CutArea cutArea : workPage.getCutAreas()) {
                        if(!UtilFile.isFileExist(cutArea.getImageUrl())) {
                            flag = true;
                            break;
                        }
                    }
                    if(flag) {
                        break;
                    }
                }
                setCurrentPage(index, false);
                UtilOuer.toast(this, R.string.work_edit_imported);
            }
        }
    }

    /**
     * 设置标题
     */
    private void setTitle(String title, int page) {
        // The string resource is formatted with the work name, the 1-based page and the current
        // page count.
        mTvTitle.setText(getString(R.string.work_edit_title, title, page, getPageCount()));
    }

    // *************************************************
    // 文字面板
    // *************************************************

    /**
     * 初始化属性
     */
    private void initTextProperties() {
        // These static values are shared with the text fragments and the text layers, so resetting
        // them here affects any text added afterwards.
        OuerDatas.mTextColor = 0;
        OuerDatas.mTypeface = "zitijiu.ttf";
        OuerDatas.mTextSize = 50;
        OuerDatas.mLineSpacing = 0;
        OuerDatas.mWordSpacing = 0;
    }

    /** 添加文字Tab */
    private void addTextTab(String title, Class<? extends BaseUIFragment> cls, Bundle args) {
        // Each call creates a new fragment instance; the list is created lazily on first use.
        BaseUIFragment fragment = (BaseUIFragment) Fragment.instantiate(this, cls.getName(), args);
        if(mTextTabs == null) {
            mTextTabs = new ArrayList<FragmentTab>(4);
        }

        FragmentTab tab = new FragmentTab();
        tab.setTitle(title);
        tab.setFragment(fragment);
        mTextTabs.add(tab);
    }

    private void initTextPanel(Font font) {
        if(font != null) {
            // Clearing first keeps a second call, such as after a font refetch, from duplicating
            // the three tabs.
            if(UtilList.isNotEmpty(mTextTabs)) {
                mTextTabs.clear();
            }

            // Assumes the tab layout has at least one child; the first tab starts selected to
            // match pager item 0.
            mTabLayout.getChildAt(0).setSelected(true);

            final int count = mTabLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                final int index = i;
                // Each tab header selects only itself and moves the pager; the pager listener
                // below mirrors swipes back onto the headers, so both stay in step.
                mTabLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 0; i < count; i++) {
                            if(index == i) {
                                mTabLayout.getChildAt(i).setSelected(true);
                            } else {
                                mTabLayout.getChildAt(i).setSelected(false);
                            }
                        }
                        mTextPager.setCurrentItem(index);
                    }
                });
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("font", font);
            // Tab order is fixed as color, typeface, style; only the typeface fragment receives
            // the font in its arguments.
            addTextTab(null, TextColorVerticalFragment.class, null);
            addTextTab(null, TextTypefaceVerticalFragment.class, bundle);
            addTextTab(null, TextStyleVerticalFragment.class, null);
            mTextPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), mTextTabs));
            mTextPager.setCurrentItem(0);
            mTextPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    for (int i = 0; i < count; i++) {
                        if(position == i) {
                            mTabLayout.getChildAt(i).setSelected(true);
                        } else {
                            mTabLayout.getChildAt(i).setSelected(false);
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
     * mAnimFlag is true from the start of the open animation until the close animation ends, so
     * opening is blocked while the panel is shown or still sliding out.
     */
    private boolean canPanelIn() {
        return !mAnimFlag;
    }

    private boolean canPanelOut() {
        return mAnimFlag;
    }

    private void openTextPanel() {
        // Without a font, the panel is not opened; the font is requested again, and the user taps
        // again once it arrives.
        if(OuerDatas.mFont == null) {
            UtilOuer.toast(WorkMultiVerticalEditActivity.this, R.string.work_edit_font_failure);
            getTempletFont();
        } else {
            if(canPanelIn()) {
                // The add-text broadcast goes out before the panel slides in, so each opening of
                // the panel starts a new text.
                OuerDispatcher.sendAddTextBroadcast(this);
                Animation panelInAnim = AnimationUtils.loadAnimation(this, R.anim.common_translate_bottom_in);
                mAnimFlag = true;
                mRlTextRoot.setVisibility(View.VISIBLE);
                mRlTextRoot.startAnimation(panelInAnim);
            }
        }
    }

    @OnClick(R.id.text_close)
    public void closeTextPanel() {
        // The flag and the visibility change only when the slide-out animation ends, so the panel
        // stays visible while it animates away.
        if(canPanelOut()) {
            Animation panelOutAnim = AnimationUtils.loadAnimation(this, R.anim.common_translate_bottom_out);
            panelOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mAnimFlag = false;
                    mRlTextRoot.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mRlTextRoot.startAnimation(panelOutAnim);
        }
    }

    @OnClick(R.id.work_save)
    public void save() {
        if(OuerDatas.mWork != null) {
            if(!mEditable) {
                UtilOuer.toast(this, R.string.work_edit_make_editable);
                return;
            }

            // A read-only editor ignores save without any message, unlike a non-editable one,
            // which gets a toast.
            if(mReadyOnly) {
                return;
            }

            if(!checkWorkNotEmpty(OuerDatas.mWork.getPages())) {
                UtilOuer.toast(this, R.string.work_edit_make_unfinish);
            }
            // A never-saved work goes through the save dialog; an existing one is uploaded and
            // saved in place, without make and without closing.
            if(OuerDatas.mWork.getId() == null) {
                // 保存对话框
                WorkSaveVerticalDialog dialog = new WorkSaveVerticalDialog(this, false, false);
                dialog.show();
            } else {
                commitCutAreaImages(false, false);
            }
        }
    }

    // *************************************************
    // 作品区域
    // *************************************************

    /** 添加作品Tab */
    private void addWorkTab(String title, Class<? extends BaseUIFragment> cls, Bundle args) {
        BaseUIFragment fragment = (BaseUIFragment) Fragment.instantiate(this, cls.getName(), args);
        if(mWorkTabs == null) {
            mWorkTabs = new ArrayList<FragmentTab>(4);
        }

        FragmentTab tab = new FragmentTab();
        tab.setTitle(title);
        tab.setFragment(fragment);
        mWorkTabs.add(tab);
    }

    /**
     * 设置页数
     * */
    private void setWorkPagers() {
        // The tab list is rebuilt from scratch, so its size always equals the current page count.
        if(UtilList.isNotEmpty(mWorkTabs)) {
            mWorkTabs.clear();
        }
        int count = OuerDatas.mWork.getPages().size();
        for (int i = 0; i < count; i++) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("index", i);
            // Each page fragment receives its index and the read-only flag when it is created, so
            // a change of mReadyOnly reaches the pages only after this method runs again.
            bundle.putBoolean("readyOnly", mReadyOnly);
            addWorkTab(null, MultiWorkVerticalEditPageFragment.class, bundle);
        }
        // The adapter is created once; later calls refresh that same adapter so the pager keeps
        // it.
        if(mWorkPager.getAdapter() == null) {
            mWorkPager.setAdapter(new WorkPagerAdapter(getSupportFragmentManager(), mWorkTabs));
        } else {
            WorkPagerAdapter adapter = (WorkPagerAdapter) mWorkPager.getAdapter();
            adapter.refresh(mWorkTabs);
        }

    }

    /**
     * 获取页数
     */
    private int getPageCount() {
        return UtilList.getCount(OuerDatas.mWork.getPages());
    }

    /**
     * 获取当前页
     */
    public int getCurrentPage() {
        return mWorkPager.getCurrentItem();
    }

    /**
     * 设置当前页
     */
    private void setCurrentPage(int index, boolean animate) {
        mWorkPager.setCurrentItem(index, animate);
    }

    // ***************************************
    // 作品编辑后的图片操作
    // ***************************************

    /**
     * 检查作品是否已填图或添加贴纸
     */
    private boolean checkWorkNotEmpty(List<WorkPage> pages) {
        // Counts as not empty on the first cut area with an uploaded image or an existing local
        // file, or on the first page with any sticker. A null list, or pages with neither, give
        // false.
        if(pages != null) {
            for (WorkPage workPage : pages) {
                List<CutArea> cutAreas = workPage.getCutAreas();
                for (CutArea cutArea : cutAreas) {
                    if(UtilString.isNotBlank(cutArea.getImage())
                            || UtilFile.isFileExist(cutArea.getImageUrl())) {
                        return true;
                    }
                }
                // 检查装饰层
                List<StickerArea> stickerAreas = workPage.getStickers();
                if(UtilList.isNotEmpty(stickerAreas)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检查作品编辑状态
     */
    private boolean checkWorkState() {
        List<WorkPage> pages = new ArrayList<WorkPage>();
        for (WorkPage workPage : OuerDatas.mWork.getPages()) {
            // Each page is cloned at the current scale so it can be compared with mWorkPages,
            // which holds scaled copies taken at the last save.
            pages.add(workPage.clonePage(OuerDatas.mScale));
        }

        // Returns true, meaning changed, when the page counts differ or any page at the same
        // position is not equal. For example, after one page is added, the counts differ and the
        // work counts as changed.
        if(UtilList.getCount(pages) == UtilList.getCount(OuerDatas.mWorkPages)) {
            for (int i = 0; i < UtilList.getCount(pages); i++) {
                if(!pages.get(i).equalPage(OuerDatas.mWorkPages.get(i))) {
                    return true;
                }
            }
        } else {
            return true;
        }
        return false;
    }

    // ***************************************
    // 数据操作
    // ***************************************

    /**
     * 获取模板详情
     * */
    private void getTempletDetail() {
        AgnettyFuture future = OuerApplication.mOuerFuture.templetDetail(mTemplet.getId(),
                mProductId, new OuerFutureListener(this) {
                    @Override
                    public void onStart(AgnettyResult result) {
                        super.onStart(result);
                        setLoading(true);
                    }

                    @Override
                    public void onComplete(AgnettyResult result) {
                        super.onComplete(result);
                        setLoading(false);
                        // 无状态保存，重新获取数据
                        // 第一次创建数据
                        if(mSavedInstanceState == null || OuerDatas.mWork == null) {
                            // 模板
                            OuerDatas.mWork = (Work) result.getAttach();
                        }
                        // 更新页码数据
                        setWorkPagers();
                        // 最后一页或者删除页后，底部提示第一页或最后一页的状态
                        updateNext();
                        // 设置标题
                        setTitle(OuerDatas.mWork.getName(), 1);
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
        this.attachDestroyFutures(future);
    }

    /**
     * 获取作品详情
     * */
    private void getWorkDetail() {
        AgnettyFuture future = OuerApplication.mOuerFuture.getWorkDetail(mWorkId,
                new OuerFutureListener(this) {
                    @Override
                    public void onStart(AgnettyResult result) {
                        super.onStart(result);
                        setLoading(true);
                    }

                    @Override
                    public void onComplete(AgnettyResult result) {
                        super.onComplete(result);
                        setLoading(false);
                        // 无状态保存，重新获取数据
                        // 第一次创建数据
                        if(mSavedInstanceState == null || OuerDatas.mWork == null) {
                            // 作品
                            OuerDatas.mWork = (Work) result.getAttach();
                        }
                        // 更新页码数据
                        setWorkPagers();
                        // 最后一页或者删除页后，底部提示第一页或最后一页的状态
                        updateNext();
                        // 设置标题
                        setTitle(OuerDatas.mWork.getName(), 1);

                        // Group works cannot be made from this screen, so the make button is
                        // hidden for them.
                        if(mGroup) {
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
        this.attachDestroyFutures(future);
    }

    /**
     * 页数变化的时候调用该函数
     */
    private void updateNext() {
        // Updates the arrow icons for the current index. With 3 pages and index 2, prev is enabled
        // and next shows either add-page or disabled; with a single page, prev is disabled too.
        int index = getCurrentPage();
        // 根据页码显示相应的图片
        if(index == getPageCount() - 1) {
            if(index == 0) {
                mIvPrev.setImageResource(R.drawable.work_ic_prev_disabled);
            } else {
                mIvPrev.setImageResource(R.drawable.work_ic_prev);
            }
            if(OuerDatas.mWork.isCanAddPage()) {
                mIvNext.setImageResource(R.drawable.work_ic_add_page);
            } else {
                mIvNext.setImageResource(R.drawable.work_ic_next_disabled);
            }
        } else {
            if(index == 0) {
                mIvPrev.setImageResource(R.drawable.work_ic_prev_disabled);
            } else {
                mIvPrev.setImageResource(R.drawable.work_ic_prev);
            }
            mIvNext.setImageResource(R.drawable.work_ic_next);
        }
    }

    /**
     * 获取字体
     */
    private void getTempletFont() {
        // Only completion is handled; on failure mFont stays null, and openTextPanel will ask
        // again.
        AgnettyFuture future = OuerApplication.mOuerFuture.getFont(new OuerFutureListener(this) {
            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                OuerDatas.mFont = (Font) result.getAttach();
                initTextPanel(OuerDatas.mFont);
            }
        });
        this.attachDestroyFutures(future);
    }

    /**
     * 将填充的图片上传到服务器端
     */
    public void commitCutAreaImages(final boolean make, final boolean close) {
        // 显示保存
        setWaitingDialog(true);
        // 先把图片都上传
        final List<CutArea> cutAreas = new ArrayList<CutArea>();
        // Each page's cut areas are sorted in place before collecting, so uploads and the saved
        // work follow that sorted order.
        for (WorkPage page : OuerDatas.mWork.getPages()) {
            Collections.sort(page.getCutAreas());
            for (CutArea cutArea : page.getCutAreas()) {
                // 有修改才上传
                if(UtilString.isBlank(cutArea.getImage())
                        && UtilString.isNotBlank(cutArea.getImageUrl())) {
                    cutAreas.add(cutArea);
                }
            }
        }

        // With nothing to upload, the work is saved directly and no upload token is requested.
        if(UtilList.isEmpty(cutAreas)) {
            workSave(make, close);
            return;
        }

        AgnettyFuture future = OuerApplication.mOuerFuture.getToken(EFileBelong.OTHER,
                new OuerFutureListener(this) {
                    @Override
                    public void onStart(AgnettyResult result) {
                        super.onStart(result);
                        // The progress message starts at 0 of n before the first upload completes.
                        setWaitingDialogMessage(getString(R.string.work_edit_saving, 0,
                                cutAreas.size()));
                    }

                    @Override
                    public void onComplete(AgnettyResult result) {
                        super.onComplete(result);
                        // 获取TOKEN成功,开始上传图片
                        String token = (String) result.getAttach();
                        // The upload chain starts at 1, so after each finished file the message
                        // shows how many of the total are done. With 3 files it reads 1, 2, then 3
                        // of 3.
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
        this.attachDestroyFutures(future);
    }

    /**
     * 上传图片
     */
    private void uploadImages(final boolean make, final boolean close,
                              final List<CutArea> cutAreas,
                              final String token, final int index, final int total) {
        // Always uploads the head of the list; the list is consumed as the chain advances and
        // belongs to this save only.
        final CutArea area = cutAreas.get(0);
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(area.getImageUrl(), null, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                UtilLog.d(key + ",\r\n " + info + ",\r\n " + response);
                // A failed upload stops the chain and leaves the work unsaved. Areas uploaded
                // before it keep their image, so the next commit skips them.
                if(!info.isOK() || response == null) {
                    setWaitingDialog(false);
                    UtilOuer.toast(WorkMultiVerticalEditActivity.this,
                            R.string.work_edit_save_failure);
                    return;
                }
                setWaitingDialogMessage(getString(R.string.work_edit_saving, index, total));
                // 返回值中的key加上图片服务器前缀作为图片地址
                String image = null;
                try {
                    // The server key is prefixed with the image server address; on a JSON error,
                    // image stays null.
                    image = CstOuer.IMAGE_SERVER + response.getString("key");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                area.setImage(image);
                // Removing the head before recursing moves the next area to index 0; when the list
                // is empty, the work is saved.
                cutAreas.remove(0);
                if(UtilList.isNotEmpty(cutAreas)) {
                    uploadImages(make, close, cutAreas, token, index + 1, total);
                } else {
                    workSave(make, close);
                }
            }
        }, null);
    }

    public void workSave(final boolean make, final boolean close) {
        final Work mirrorWork = createMirrorWork();
        // A blank id means the work is created on the server; otherwise it is modified.
        if(UtilString.isBlank(OuerDatas.mWork.getId())) {
            AgnettyFuture future = OuerApplication.mOuerFuture.workCreate(mirrorWork,
                    new OuerFutureListener(this) {
                        @Override
                        public void onStart(AgnettyResult result) {
                            super.onStart(result);
                            setWaitingDialog(true);
                        }

                        @Override
                        public void onComplete(AgnettyResult result) {
                            super.onComplete(result);
                            Work work = (Work) result.getAttach();

                            // The copy that was just sent becomes the saved snapshot, so
                            // checkWorkState compares later edits against it.
                            OuerDatas.mWorkPages = mirrorWork.getPages();

                            setWaitingDialog(false);

                            UtilOuer.toast(mContext, R.string.work_edit_save_success);
                            if(make) {
                                ArrayList<String> ids = new ArrayList<String>();
                                ids.add(work.getId());
                                OuerDispatcher.goOrderConfirmActivity(mContext,
                                        ids, true, true);
                                // 关闭调当前界面
                                finish();
                            } else {
                                if(close) {
                                    finish();
                                } else {
                                    // Only when the screen stays open does mWork take the new id,
                                    // so that a second save modifies this work instead of creating
                                    // another one.
                                    setTitle(OuerDatas.mWork.getName(), getCurrentPage() + 1);

                                    // 新建的作品：保存之后再次保存，需要传递作品ID
                                    OuerDatas.mWork.setId(work.getId());
                                }
                            }
                        }

                        @Override
                        public void onException(AgnettyResult result) {
                            super.onException(result);
                            setWaitingDialog(false);
                            UtilOuer.showExceptionToast(mContext, result,
                                    R.string.work_edit_save_failure);
                        }

                        @Override
                        public void onNetUnavaiable(AgnettyResult result) {
                            super.onNetUnavaiable(result);
                            setWaitingDialog(false);
                        }
                    });
            this.attachDestroyFutures(future);
        } else {
            AgnettyFuture future = OuerApplication.mOuerFuture.workModify(mirrorWork,
                    new OuerFutureListener(this) {
                        @Override
                        public void onStart(AgnettyResult result) {
                            super.onStart(result);
                            setWaitingDialog(true);
                        }

                        @Override
                        public void onComplete(AgnettyResult result) {
                            super.onComplete(result);
                            // As with create, the sent copy becomes the snapshot used to detect
                            // unsaved changes.
                            OuerDatas.mWorkPages = mirrorWork.getPages();

                            setWaitingDialog(false);

                            UtilOuer.toast(mContext, R.string.work_edit_save_success);

                            if(make) {
                                ArrayList<String> ids = new ArrayList<String>();
                                ids.add(OuerDatas.mWork.getId());
                                OuerDispatcher.goOrderConfirmActivity(mContext,
                                        ids, true, true);
                                // 关闭调当前界面
                                finish();
                            } else {
                                if(close) {
                                    finish();
                                } else {
                                    setTitle(OuerDatas.mWork.getName(), getCurrentPage() + 1);
                                }
                            }
                        }

                        @Override
                        public void onException(AgnettyResult result) {
                            super.onException(result);
                            setWaitingDialog(false);
                            UtilOuer.showExceptionToast(mContext, result,
                                    R.string.work_edit_save_failure);
                        }

                        @Override
                        public void onNetUnavaiable(AgnettyResult result) {
                            super.onNetUnavaiable(result);
                            setWaitingDialog(false);
                        }
                    });
            this.attachDestroyFutures(future);
        }

    }

    /**
     * Only id, product, template, name and scaled page copies go into the request; any other Work
     * fields are not sent.
     */
    private Work createMirrorWork() {
        Work currWork = OuerDatas.mWork;

        Work work = new Work();
        work.setId(currWork.getId());
        work.setProductId(currWork.getProductId());
        work.setTemplateId(currWork.getTemplateId());
        work.setName(currWork.getName());

        List<WorkPage> pages = new ArrayList<WorkPage>();
        for (WorkPage workPage : currWork.getPages()) {
            pages.add(workPage.copy(OuerDatas.mScale));
        }
        work.setPages(pages);

        return work;
    }

    /**
     * 检查集团作品有无锁定
     */
    private void checkLock() {
        // Once a check reports false, mCheckLock stays false and no further checks are made.
        if(mGroup && mCheckLock) {
            AgnettyFuture future = OuerApplication.mOuerFuture.groupWorkEditCheck(mWorkId,
                    new OuerFutureListener(this) {
                        @Override
                        public void onComplete(AgnettyResult result) {
                            super.onComplete(result);
                            // A false result shows the unlock dialog once for this work id.
                            mCheckLock = (Boolean) result.getAttach();
                            if(!mCheckLock) {
                                WorkUnlockVerticalDialog dialog = new WorkUnlockVerticalDialog(
                                        WorkMultiVerticalEditActivity.this, mWorkId);
                                dialog.show();
                            }
                        }
                    });
            this.attachDestroyFutures(future);
        }
    }

    private void groupWorkEdit() {
        AgnettyFuture future = OuerApplication.mOuerFuture.groupWorkEdit(mWorkId,
                new OuerFutureListener(this) {
                    @Override
                    public void onStart(AgnettyResult result) {
                        super.onStart(result);
                        setLoading(true);
                    }

                    @Override
                    public void onComplete(AgnettyResult result) {
                        super.onComplete(result);
                        // 只读
                        mReadyOnly = !(Boolean) result.getAttach();
                        if(mReadyOnly) {
                            UtilOuer.showExceptionToast(mContext, result,
                                    R.string.group_feed_edit_failure);
                        }
                        // The read-only flag is set before the work loads, because setWorkPagers
                        // passes it into each page fragment.
                        getWorkDetail();
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        super.onException(result);
                        // 只读
                        mReadyOnly = true;
                        getWorkDetail();
                        UtilOuer.showExceptionToast(mContext, result,
                                R.string.group_feed_edit_failure);
                    }

                    @Override
                    public void onNetUnavaiable(AgnettyResult result) {
                        super.onNetUnavaiable(result);
                        // Only a missing network connection offers retry, which repeats the lock
                        // request before loading.
                        setRetry(true);
                    }
                });
        this.attachDestroyFutures(future);
    }
}
