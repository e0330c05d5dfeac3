/*
 * Offers a grid of new pages, one built from each page of the shared work, and sends the pages the
 * user selects out in an add-page broadcast. initViews builds these candidates and hands them to
 * SelectorGridAdapter. goConfirm then reads the selection back from that adapter. Both the close
 * ripple and a successful confirm finish the screen.
 */
package com.weldevo.specialprint.ui.activity;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.andexert.library.RippleView;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseFullActivity;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Work;
import com.weldevo.specialprint.data.bean.base.WorkPage;
import com.weldevo.specialprint.system.global.OuerDatas;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.ui.adapter.SelectorGridAdapter;
import com.weldevo.specialprint.ui.views.layer.CutArea;
import com.weldevo.specialprint.utils.UtilOuer;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:  花样多载体追加页
 */
public class WorkMultiPageSelectorActivity extends BaseFullActivity {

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
     * 追加页
     */
    @Bind(R.id.grid)
    GridView mPtrView;

    /**
     * 花样
     */
    private Work mWork;
    /**
     * 花样页适配器
     */
    private SelectorGridAdapter mAdapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        mWork = OuerDatas.mWork;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_work_multi_page_selector);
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
        mTvTitle.setText(R.string.add_page_title);
        List<WorkPage> pages = new ArrayList<>();
        // When the work has no pages the grid stays empty, so confirm can only show the
        // empty-selection toast.
        if (UtilList.isNotEmpty(mWork.getPages())) {
            for (int i = 0; i < mWork.getPages().size(); i++) {
                WorkPage page = mWork.getPages().get(i);
                WorkPage workPage = new WorkPage();
                // The id is cleared and setAddedPage(true) is set, so the copy does not carry the
                // source page's id and is flagged as an added page.
                workPage.setId(null);
                workPage.setPageImages(page.getPageImages());
                workPage.setAddedPage(true);
                workPage.setTemplatePageId(page.getTemplatePageId());
                workPage.setTemplatePageMediaId(page.getTemplatePageMediaId());
                workPage.setCutAreasTemp(page.getCutAreasTemp());
                List<CutArea> cutAreas = new ArrayList<>();
                // Each cut area is cloned, so the new page's cut areas are separate objects from
                // the source page's.
                for (CutArea area : page.getCutAreasTemp()) {
                    CutArea newArea = area.cloneCutArea();
                    newArea.setTemporaryId(area.getId() + i + System.currentTimeMillis());
                    cutAreas.add(newArea);
                }
                workPage.setCutAreas(cutAreas);
                // Every candidate starts unchecked and has no image of its own.
                workPage.setCheck(false);
                workPage.setImage(null);
                workPage.setAddPrice(page.getAddPrice());
                //新页使用独立的贴纸集合, 不与原页共用引用
                workPage.setStickers(new ArrayList<>());
                pages.add(workPage);
            }
        }
        mAdapter = new SelectorGridAdapter(this, mWork.getRatio());
        mPtrView.setAdapter(mAdapter);
        mAdapter.setList(pages);
    }

    /**
     * 确认添加,选择的是那些
     */
    @OnClick(R.id.confirm)
    public void goConfirm() {
        ArrayList<WorkPage> pages = mAdapter.getSelectPages();
        // With nothing selected, a toast is shown and the screen stays open; otherwise the chosen
        // pages go out in the add broadcast and the screen closes.
        if (UtilList.isEmpty(pages)) {
            UtilOuer.toast(this, R.string.add_page_page_empty);
        } else {
            OuerDispatcher.sendWorkPageAddBroadcast(this, pages);
            finish();
        }
    }
}
