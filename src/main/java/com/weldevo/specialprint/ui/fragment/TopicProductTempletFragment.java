/*
 * Shows a template's preview images in a grid and opens a full-screen preview when one is tapped.
 * init reads the serialized template from the arguments, and initViews sets up the grid and
 * requests the template's detail by its id. The response replaces mTemplet and rebuilds mImages,
 * the URL list whose order matches the adapter. Item clicks then pass the clicked position into
 * that list, so clicks only open a preview after a response has been received.
 */
package com.weldevo.specialprint.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;
import com.torbeno.android.agm.lib.ui.base.defaults.fragment.BaseFullFragment;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Image;
import com.weldevo.specialprint.data.bean.base.Templet;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.ui.adapter.TempletDetailAdapter;

import java.util.ArrayList;

public class TopicProductTempletFragment extends BaseFullFragment {

    @Bind(R.id.grid)
    PullToRefreshGridView mPtrView;

    private TempletDetailAdapter mAdapter;

    private Templet mTemplet;

    /**
     * Medium-size URLs of the preview images, in the same order as the adapter's items; this stays
     * null until the first detail response arrives.
     */
    private ArrayList<String> mImages;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        Bundle bundle = getArguments();
        // The argument must carry a "templet" whose id is set, because getTempletDetail requests
        // by that id.
        mTemplet = (Templet) bundle.getSerializable("templet");
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.fragment_topic_product_templet);
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this, getView());

        // Pulling is turned off, so the grid only scrolls and never triggers a refresh.
        mPtrView.setMode(PullToRefreshBase.Mode.DISABLED);
        mAdapter = new TempletDetailAdapter(mActivity);
        mPtrView.setAdapter(mAdapter);

        mPtrView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is used directly as the start index in mImages, and the
                // title comes from the most recently fetched template.
                OuerDispatcher.goImagePreviewActivity(mActivity, mTemplet.getName(), position, mImages);
            }
        });

        setOnRetryListener(new BaseUIFragment.OnRetryListener() {
            @Override
            public void onRetry() {
                getTempletDetail();
            }
        });

        getTempletDetail();
    }

    /**
     * Shows the loading state while the request is running; an exception or a missing network
     * switches to the retry state, and the retry listener calls this method again.
     */
    private void getTempletDetail() {
        AgnettyFuture future = OuerApplication.mOuerFuture.templetDetail(mTemplet.getId(), new OuerFutureListener(mActivity) {
            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);
                setLoading(true);
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                setLoading(false);

                // The fetched template replaces the one passed in the arguments, so later clicks
                // and retries use the fetched name and id.
                mTemplet = (Templet) result.getAttach();
                // A fresh list is built on each response; an empty or missing preview list leaves
                // it empty rather than null.
                mImages = new ArrayList<>();
                if (UtilList.isNotEmpty(mTemplet.getPreviewImages())) {
                    for (Image image : mTemplet.getPreviewImages()) {
                        mImages.add(image.getMediumUrl());
                    }
                }

                // The adapter receives the template's ratio together with the same preview images
                // that mImages was built from.
                mAdapter.setRatio(mTemplet.getRatio());
                mAdapter.setList(mTemplet.getPreviewImages());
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
}
