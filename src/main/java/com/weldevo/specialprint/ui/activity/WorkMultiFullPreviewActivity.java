/*
 * Shows every page of the shared work in a reorderable grid, from which the user can pick a page,
 * add pages or go to the curl preview. init reads the work from OuerDatas, and initViews binds the
 * views and starts previewRender. Only when that render completes does setPreviewUi fill in the
 * title, the grid and the listeners. The grid shows a copy of the page list, with a blank WorkPage
 * added as an add cell when pages can be added. A drag that changes a position is written back to
 * the work by resetWorkPages and announced with a broadcast.
 */
package com.weldevo.specialprint.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.andexert.library.RippleView;
import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseFullActivity;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Work;
import com.weldevo.specialprint.data.bean.base.WorkPage;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDatas;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.ui.adapter.FullPreviewGridAdapter;
import com.weldevo.specialprint.ui.views.dynamicgridview.DynamicGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:  花样名前预览
 */
public class WorkMultiFullPreviewActivity extends BaseFullActivity {

    /**
     * 花样名前预览
     */
    @Bind(R.id.grid)
    DynamicGridView mPtrView;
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
     * 预览按钮
     */
    @Bind(R.id.preview)
    Button mBtnPreview;

    /**
     * 花样
     */
    private Work mWork;
    /**
     * 花样页适配器
     */
    private FullPreviewGridAdapter mAdapter;
    /**
     * 是否可以添加页
     */
    private boolean mCanAddPage;
    /**
     * 原位置
     */
    private int mOldPosition;
    /**
     * 拖动后的位置
     */
    private int mNewPosition;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // The work is shared through the static OuerDatas.mWork, so page order changes made here
        // land in the same object the other preview and selector screens read.
        mWork = OuerDatas.mWork;
        mCanAddPage = mWork.isCanAddPage();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_work_multi_full_preview);
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        // setPreviewUi is called only in onComplete, so the grid, title and listeners stay unset
        // until previewRender finishes.
        AgnettyFuture future = OuerApplication.mOuerFuture.previewRender(0, new OuerFutureListener(this) {
            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);
                setLoading(true);
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                setLoading(false);
                setPreviewUi();
            }
        });
        attachDestroyFutures(future);
    }

    /**
     * 前往实际预览
     */
    @OnClick(R.id.preview)
    public void goRealPreview() {
        OuerDispatcher.goWorkMultiRealPreviewActivity(this);
        // The activity finishes after dispatching, so the real preview takes its place instead of
        // opening on top of it.
        finish();
    }

    /**
     * 重置花样页
     */
    private void resetWorkPages() {
        // Rebuilds the work's page list in the grid's current order by clearing it and re-adding
        // the adapter items cast to WorkPage.
        mWork.getPages().clear();
        if (mCanAddPage) {
            List<Object> datas = mAdapter.getItems();
            // The bound is size minus one so the trailing add cell is skipped: with three pages
            // plus the add cell the adapter holds four items, and indexes 0 to 2 are copied.
            for (int i = 0; i < datas.size() - 1; i++) {
                mWork.getPages().add((WorkPage) datas.get(i));
            }
        } else {
            List<Object> datas = mAdapter.getItems();
            for (int i = 0; i < datas.size(); i++) {
                mWork.getPages().add((WorkPage) datas.get(i));
            }
        }
    }

    /**
     * 设置预览UI
     */
    private void setPreviewUi() {
        //关闭
        mRvClose.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });
        mTvTitle.setText(mWork.getName());
        // flag becomes true as soon as any page has a thumbnail bitmap; if no page has one, the
        // preview button is hidden.
        boolean flag = false;
        for (WorkPage page : mWork.getPages()) {
            if (page.getThumbnailBitmap() != null) {
                flag = true;
                break;
            }
        }
        if (flag) {
            mBtnPreview.setVisibility(View.VISIBLE);
        } else {
            mBtnPreview.setVisibility(View.GONE);
        }
        // The adapter gets a copy of the list, so dragging reorders the copy while mWork's list
        // keeps the old order until a drop writes it back.
        List<WorkPage> copyPages = new ArrayList<>();
        copyPages.addAll(mWork.getPages());
        if (mCanAddPage) {
            // A blank WorkPage appended last serves as the add cell, and the click, long-click and
            // drop handlers all find it at getCount() - 1.
            WorkPage page = new WorkPage();
            copyPages.add(page);
        }
        mAdapter = new FullPreviewGridAdapter(this, mWork.getRatio(), mWork.isCanAddPage(), copyPages);
        mPtrView.setAdapter(mAdapter);
        mPtrView.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragStarted(int position) {
            }

            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {
                // Only the latest pair of positions is kept, and onActionDrop compares the two to
                // decide whether anything moved.
                mOldPosition = oldPosition;
                mNewPosition = newPosition;
            }
        });
        mPtrView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The add cell, last when pages can be added, is not dragged.
                if (!mCanAddPage || position < (mAdapter.getCount() - 1)) {
                    mPtrView.startEditMode(position);
                }
                return false;
            }
        });
        mPtrView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the add cell opens the page selector; tapping any other cell broadcasts
                // its position, which matches the page index because the add cell comes last.
                if (mCanAddPage && position == (mAdapter.getCount() - 1)) {
                    OuerDispatcher.goWorkMultiPageSelectorActivity(WorkMultiFullPreviewActivity.this);
                    finish();
                } else {
                    OuerDispatcher.sendWorkPageSelectBroadcast(WorkMultiFullPreviewActivity.this, position);
                    finish();
                }
            }
        });
        mPtrView.setOnDropListener(new DynamicGridView.OnDropListener() {
            @Override
            public void onActionDrop() {
                // A drop landing on the add cell's slot restores the grid to mWork's page order
                // and zeroes both, so the check below sees no move and nothing is saved or
                // broadcast.
                mPtrView.stopEditMode();
                if (mCanAddPage && mNewPosition == (mAdapter.getCount() - 1)) {
                    List<Object> datas = mAdapter.getItems();
                    Object placeholder = null;
                    for (Object item : datas) {
                        // The adapter item not found among mWork's pages is the blank add cell,
                        // which is kept so it can be appended again after the reset.
                        if (!mWork.getPages().contains(item)) {
                            placeholder = item;
                        }
                    }
                    datas.clear();
                    datas.addAll(mWork.getPages());
                    datas.add(placeholder);
                    mOldPosition = 0;
                    mNewPosition = 0;
                    mAdapter.notifyDataSetChanged();
                }
                // A real move, such as page 0 dropped at position 2, is saved into mWork by
                // resetWorkPages before the exchange broadcast is sent.
                if (mOldPosition != mNewPosition) {
                    resetWorkPages();
                    OuerDispatcher.sendWorkPageExchangeBroadcast(WorkMultiFullPreviewActivity.this);
                }
            }
        });
    }
}
