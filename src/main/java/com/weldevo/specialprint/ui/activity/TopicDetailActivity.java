/*
 * Shows a topic in detail: a header with the image, title, subtitle and body sits above a list of
 * sub-topics, and a title bar fades in as the list scrolls. init takes the topic id from the "id"
 * extra or, for a VIEW intent, from the uri's id query parameter. initViews builds the header,
 * shows any cached topic at once and then always requests fresh data. The list's tag holds a
 * Boolean that tells whether content is already on screen. The request callbacks read it to choose
 * between the full-screen loading and retry states and a silent refresh.
 */
package com.weldevo.specialprint.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.base.utils.UtilDevice;
import com.torbeno.android.agm.lib.base.utils.UtilLog;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.base.BaseUIActivity;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseSystemActivity;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Topic;
import com.weldevo.specialprint.data.cache.DataCacheImpl;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.ui.adapter.TopicDetailAdapter;
import com.weldevo.specialprint.ui.views.ObserveListView;

/**
 * 专题详细界面
 */
public class TopicDetailActivity extends BaseSystemActivity {

    @Bind(R.id.list)
    ObserveListView mPtrView;
    @Bind(R.id.title_root)
    LinearLayout mLlTitleRoot;
    private SimpleDraweeView mSdvImage;
    private TextView mTvTitle;
    @Bind(R.id.topic_title)
    TextView mTvTopicTitle;
    private TextView mTvSubTitle;
    private TextView mTvContent;

    private String mId;
    private TopicDetailAdapter mAdapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        Intent intent = getIntent();
        mId = intent.getStringExtra("id");

        // The extra wins. The uri is read only when the extra is blank, and a failure while
        // reading it is only logged, which leaves mId unchanged.
        if (UtilString.isBlank(mId)) {
            String action = intent.getAction();
            if (Intent.ACTION_VIEW.equals(action)) {
                try {
                    Uri uri = intent.getData();
                    if (uri != null) {
                        mId = uri.getQueryParameter("id");
                    }
                } catch (Exception e) {
                    UtilLog.e("error uri:" + e.getMessage());
                }
            }
        }
    }

    @Override
    protected void initSystemBar() {
        setStatusBarResource(R.color.common_transparent);
        clipToStatusBar(false);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_topic_detail);
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);

        final UtilDevice.Device device = UtilDevice.getDevice(this);

        // Scroll distance over which the title bar fades in, tied to screen width; for example, a
        // screen 1080 pixels wide gives 600.
        final float height = device.getWidth() / 1.8f;
        // Padding by the status bar height keeps the bar's content below the status bar.
        mLlTitleRoot.setPadding(0, device.getStatusBarHeight(), 0, 0);
        mLlTitleRoot.setAlpha(0f);

        mPtrView.setScrollViewListener(new ObserveListView.ScrollViewListener() {
            @Override
            public void onScrollChanged(int scrollPosition) {
                float alpha = 0;
                // Alpha grows linearly with scroll and is clamped to 1 past height; with height
                // 600, a scroll of 150 gives 0.25, and 0 or less gives 0.
                if (scrollPosition > height) {
                    alpha = 1f;
                } else {
                    if (scrollPosition > 0) {
                        alpha = scrollPosition / height;
                    }
                }
                mLlTitleRoot.setAlpha(alpha);
            }
        });

        // The header is inflated without a parent, and its views are looked up by hand because
        // they are not among the ButterKnife-bound fields.
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_topic_detail_header, null);
        RelativeLayout rlRoot = (RelativeLayout) headerView.findViewById(R.id.close_root);
        rlRoot.setPadding(0, device.getStatusBarHeight(), 0, 0);
        mSdvImage = (SimpleDraweeView) headerView.findViewById(R.id.image);
        mTvTitle = (TextView) headerView.findViewById(R.id.title);
        mTvSubTitle = (TextView) headerView.findViewById(R.id.sub_title);
        mTvContent = (TextView) headerView.findViewById(R.id.content);

        mPtrView.addHeaderView(headerView);

        mAdapter = new TopicDetailAdapter(this, this);
        mPtrView.setAdapter(mAdapter);

        // The tag has to be set before getTopicDetail runs, because every request callback unboxes
        // it with a cast. True means a cached topic is showing, so no full-screen loading state is
        // needed.
        Topic topic = (Topic) OuerApplication.mCacheFactory.getCache(
                DataCacheImpl.TopicDetailCache.class, mId).getData();
        if (topic != null) {
            mPtrView.setTag(true);
        } else {
            mPtrView.setTag(false);
        }

        setTopicDetailUi(topic);

        setOnRetryListener(new BaseUIActivity.OnRetryListener() {
            @Override
            public void onRetry() {
                getTopicDetail();
            }
        });

        getTopicDetail();
    }

    @OnClick(R.id.nav)
    public void goNav() {
        finish();
    }

    /**
     * Requests the topic for mId and ties the future to the activity's destruction through
     * attachDestroyFutures. If nothing is shown yet, onStart shows the loading state and failures
     * show the retry view. If cached content is showing, failures leave it in place.
     */
    private void getTopicDetail() {
        AgnettyFuture future = OuerApplication.mOuerFuture.topicDetail(mId, new OuerFutureListener(this) {
            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);
                boolean data = (boolean) mPtrView.getTag();
                if (!data) {
                    setLoading(true);
                }
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                boolean data = (boolean) mPtrView.getTag();
                // On the first success the tag flips to true, so later retries or failures no
                // longer take over the screen.
                if (!data) {
                    mPtrView.setTag(true);
                    setLoading(false);
                }
                Topic topic = (Topic) result.getAttach();
                setTopicDetailUi(topic);
            }

            @Override
            public void onNetUnavaiable(AgnettyResult result) {
                super.onNetUnavaiable(result);
                boolean data = (boolean) mPtrView.getTag();
                if (!data) {
                    setRetry(true);
                }
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                boolean data = (boolean) mPtrView.getTag();
                if (!data) {
                    setRetry(true);
                }
            }
        });
        attachDestroyFutures(future);
    }

    /**
     * A null topic is ignored, so a miss in both the cache and the network leaves the header as
     * inflated. The title is set in both the header and the fading bar.
     */
    private void setTopicDetailUi(Topic topic) {
        if (topic != null) {
            OuerApplication.mImageLoader.loadImage(mSdvImage, topic.getImage().getMediumUrl());
            mTvTitle.setText(topic.getTitle());
            mTvTopicTitle.setText(topic.getTitle());
            mTvSubTitle.setText(topic.getSubTitle());
            mTvContent.setText(topic.getContent());
            mAdapter.setList(topic.getSubTopics());
        }
    }

}
