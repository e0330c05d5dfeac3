/*
 * Renders each sub-topic as a card with a title, header image, HTML body, a product grid, a like
 * toggle and a comment link. getView reuses a Holder that also owns a nested
 * SubTopicProductAdapter for the grid. A like tap changes the item's state and count on screen at
 * once and then sends the new state to the server. If that request fails or the network is
 * unavailable, restoreLike reverts the change unless the user has toggled again.
 */
package com.weldevo.specialprint.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Product;
import com.weldevo.specialprint.data.bean.base.SubTopic;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.ui.activity.TopicDetailActivity;
import com.weldevo.specialprint.ui.views.MyGridView;

/**
 * 主题列表Adapter
 */
public class TopicDetailAdapter extends AbsAdapter<SubTopic> {

    /** 当前的Activity */
    private TopicDetailActivity mActivity;

    public TopicDetailAdapter(Context context, TopicDetailActivity activity) {
        super(context);
        this.mActivity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_topic_detail_item, null);
            holder = new Holder();
            convertView.setTag(holder);
            ButterKnife.bind(holder, convertView);

            // The grid adapter is built once per inflated row and kept when the row is reused;
            // each bind swaps only its list.
            holder.mAdapter = new SubTopicProductAdapter(mContext);
            holder.mMgvProducts.setAdapter(holder.mAdapter);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final SubTopic subTopic = getItem(position);
        // 1.显示标题头
        holder.mTvTitle.setText(subTopic.getTitle());
        // 2.显示子主题背景图
        if (subTopic.getImage() != null) {
            OuerApplication.mImageLoader.loadImage(holder.mSdvImage, subTopic.getImage().getMediumUrl());
        } else {
            // Clearing with a null Uri keeps a reused row from showing the previous sub-topic's
            // picture.
            holder.mSdvImage.setImageURI((Uri) null);
        }
        // 3.显示H5
        holder.mTvContent.loadDataWithBaseURL(null, subTopic.getContent(), null, "UTF-8", null);

        // 4.显示产品列表
        holder.mAdapter.setList(subTopic.getProducts());
        // The listener is set on every bind, so it reads the products of the current sub-topic,
        // not those of the item the reused row showed before.
        holder.mMgvProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This position indexes the product list and shadows the row position.
                Product product = subTopic.getProducts().get(position);
                // 进入产品详情页面
                OuerDispatcher.goTopicProductDetailActivity(mContext, product.getId(), product.getTemplet(), product.getTitle());
            }
        });

        // 5.显示喜欢量信息
        if (subTopic.isLike()) {
            holder.mTvLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_ic_collectioned, 0, 0, 0);
        } else {
            holder.mTvLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_ic_uncollection, 0, 0, 0);
        }
        // The label is built from the count on each bind, so counts changed by taps or by
        // restoreLike appear after a redraw.
        holder.mTvLike.setText(mContext.getString(R.string.topic_detail_like, subTopic.getLikeNum()));
        final Holder clickHolder = holder;
        holder.mTvLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle updates the model and the label directly without
                // notifyDataSetChanged; e.g. liked with 5 becomes not liked with 4.
                subTopic.setLike(!subTopic.isLike());
                if (subTopic.isLike()) {
                    subTopic.setLikeNum(subTopic.getLikeNum() + 1);
                    clickHolder.mTvLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_ic_collectioned, 0, 0, 0);
                } else {
                    subTopic.setLikeNum(subTopic.getLikeNum() - 1);
                    clickHolder.mTvLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_ic_uncollection, 0, 0, 0);
                }
                clickHolder.mTvLike.setText(mContext.getString(R.string.topic_detail_like, subTopic.getLikeNum()));

                // 更新数据到服务器
                final boolean like = subTopic.isLike();
                AgnettyFuture future = OuerApplication.mOuerFuture.subtopicLike(subTopic.getId(), like, new OuerFutureListener(mContext) {
                    @Override
                    public void onException(AgnettyResult result) {
                        super.onException(result);
                        restoreLike(subTopic, like);
                    }

                    @Override
                    public void onNetUnavaiable(AgnettyResult result) {
                        super.onNetUnavaiable(result);
                        restoreLike(subTopic, like);
                    }
                });
                // The request is sent with the new state. The local count is already changed
                // before any response, and a failed request restores the previous state.
                mActivity.attachDestroyFutures(future);
            }
        });
        // 6.进入评论列表
        holder.mTvComment.setText(mContext.getString(R.string.topic_detail_comment, subTopic.getCommentNum()));
        holder.mTvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OuerDispatcher.goProductCommentsActivity(mContext, subTopic.getId(), 1);
            }
        });
        return convertView;
    }

    /**
     * Reverts a like change after a failed request. If the item's state no longer equals sent, the
     * user toggled again and the failure is ignored. Otherwise the state flips back and the count
     * moves one step the other way, e.g. a failed like that raised the count to 6 returns to not
     * liked with 5. notifyDataSetChanged redraws the rows, since the holder is not at hand.
     */
    private void restoreLike(SubTopic subTopic, boolean sent) {
        if (subTopic.isLike() != sent) {
            return;
        }
        subTopic.setLike(!sent);
        subTopic.setLikeNum(sent ? subTopic.getLikeNum() - 1 : subTopic.getLikeNum() + 1);
        notifyDataSetChanged();
    }

    /**
     * 包含的组件
     */
    class Holder {
        /** 主题title */
        @Bind(R.id.title)
        TextView mTvTitle;
        /** 主题背景 */
        @Bind(R.id.image)
        SimpleDraweeView mSdvImage;
        /** H5页面显示 */
        @Bind(R.id.content)
        WebView mTvContent;
        /** 产品展示 */
        @Bind(R.id.products)
        MyGridView mMgvProducts;
        /** 喜欢量 */
        @Bind(R.id.like)
        TextView mTvLike;
        /** 评论量 */
        @Bind(R.id.comment)
        TextView mTvComment;
        /** adapter */
        SubTopicProductAdapter mAdapter;
    }
}
