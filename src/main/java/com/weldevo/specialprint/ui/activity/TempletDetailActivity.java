/*
 * Shows a template's preview images in a grid, titled with its name, using either a Templet passed
 * in the intent or one fetched by id. init reads the extras before any view exists. initViews then
 * fills the grid directly when a Templet was passed, or starts the request, whose completion sets
 * mTemplet, the preview URL list and the adapter. Tapping a cell opens the image preview at that
 * position, and make hands mTemplet and the product id to the work editor.
 */
package com.weldevo.specialprint.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.base.BaseUIActivity;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseSystemActivity;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Image;
import com.weldevo.specialprint.data.bean.base.Templet;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.ui.adapter.TempletDetailAdapter;

import java.util.ArrayList;

/**
 * @Desc 模板详情
 */
public class TempletDetailActivity extends BaseSystemActivity {

  @Bind(R.id.title) TextView mTvTitle;
  @Bind(R.id.grid) PullToRefreshGridView mPtrView;

  private TempletDetailAdapter mAdapter;

  private Templet mTemplet;
  private String mId;
  private String mName;
  private String mProductId;
  /**
   * Medium-size URLs of the preview images in grid order, so a grid position indexes this list
   * directly.
   */
  private ArrayList<String> mImages;

  @Override protected void init(Bundle savedInstanceState) {
    super.init(savedInstanceState);

    Intent intent = getIntent();
    mTemplet = (Templet) intent.getSerializableExtra("templet");
    mProductId = intent.getStringExtra("productId");
    // A passed Templet takes precedence; the "id" and "title" extras are read only when it is
    // absent.
    if (mTemplet != null) {
      mId = mTemplet.getId();
      mName = mTemplet.getName();
      mImages = new ArrayList<String>();
      if (UtilList.isNotEmpty(mTemplet.getPreviewImages())) {
        for (Image image : mTemplet.getPreviewImages()) {
          mImages.add(image.getMediumUrl());
        }
      }
    } else {
      mId = intent.getStringExtra("id");
      mName = intent.getStringExtra("title");
    }
  }

  @Override protected void initSystemBar() {

  }

  @Override protected void initLayout() {
    setContentView(R.layout.activity_templet_detail);
  }

  @Override protected void initViews() {
    ButterKnife.bind(this);
    if (UtilString.isNotBlank(mName)) {
      mTvTitle.setText(mName);
    } else {
      // Falls back to the fixed detail title when no name was passed.
      mTvTitle.setText(R.string.templet_detail_title);
    }

    // Pull gestures are disabled, so the pull-to-refresh grid behaves as a plain grid.
    mPtrView.setMode(PullToRefreshBase.Mode.DISABLED);
    mAdapter = new TempletDetailAdapter(this);
    mPtrView.setAdapter(mAdapter);
    mPtrView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OuerDispatcher.goImagePreviewActivity(TempletDetailActivity.this,
            mTemplet.getName(), position, mImages);
      }
    });

    if (mTemplet != null) {
      mAdapter.setRatio(mTemplet.getRatio());
      mAdapter.setList(mTemplet.getPreviewImages());
    } else {
      // 设置重试点击事件
      setOnRetryListener(new BaseUIActivity.OnRetryListener() {
        @Override public void onRetry() {
          getTempletDetail();
        }
      });
      // 获取模板详情
      getTempletDetail();
    }
  }

  @OnClick(R.id.make) public void make() {
    // Passes the currently held template and the intent's product id, then finishes so this screen
    // is not returned to.
    OuerDispatcher.goWorkEditActivity(this, mTemplet, mProductId);
    finish();
  }

  @OnClick(R.id.nav) public void goNav() {
    finish();
  }

  /**
   * 获取模板详情
   */
  private void getTempletDetail() {
    AgnettyFuture future = OuerApplication.mOuerFuture.templetDetail(mId, new OuerFutureListener(this) {
      @Override public void onStart(AgnettyResult result) {
        super.onStart(result);
        // With no cached content here, every request shows loading and every failure shows retry.
        setLoading(true);
      }

      @Override public void onComplete(AgnettyResult result) {
        super.onComplete(result);
        setLoading(false);
        // Rebuilds mImages from the fetched template so preview positions line up with the grid
        // cells.
        mTemplet = (Templet) result.getAttach();
        mImages = new ArrayList<String>();
        if (UtilList.isNotEmpty(mTemplet.getPreviewImages())) {
          for (Image image : mTemplet.getPreviewImages()) {
            mImages.add(image.getMediumUrl());
          }
        }
        mAdapter.setRatio(mTemplet.getRatio());
        mAdapter.setList(mTemplet.getPreviewImages());
      }

      @Override public void onException(AgnettyResult result) {
        super.onException(result);
        setRetry(true);
      }

      @Override public void onNetUnavaiable(AgnettyResult result) {
        super.onNetUnavaiable(result);
        setRetry(true);
      }
    });
    attachDestroyFutures(future);
  }
}
