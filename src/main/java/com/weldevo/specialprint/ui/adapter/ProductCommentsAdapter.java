/*
 * Shows product comments as rows with the author's avatar, nick name, creation date and text. A
 * comment that replies to another one is shown through the reply string, with the replied-to
 * user's nick name ahead of the text.
 */
package com.weldevo.specialprint.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.ProductComment;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.utils.UtilOuer;

public class ProductCommentsAdapter extends AbsAdapter<ProductComment> {

    public ProductCommentsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_product_comment_item, null);
            holder = new Holder();
            convertView.setTag(holder);

            ButterKnife.bind(holder, convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }

        ProductComment data = getItem(position);

        OuerApplication.mImageLoader.loadAvatar(holder.mSdvAvatar,
                data.getUser().getAvatarUrl());
        holder.mTvNick.setText(data.getUser().getNickName());
        // Only the day is shown, in year-month-day form.
        holder.mTvTime.setText(UtilOuer.getFormatDate(mContext, data.getCreatedAt(),
                "yyyy-MM-dd"));
        // A reply fills product_comment_reply_text with the target's nick name, turned into an
        // empty string when null, and this comment's content; a plain comment shows its content as
        // is.
        if (data.getToComment() != null) {
            holder.mTvContent.setText(mContext.getString(R.string.product_comment_reply_text,
                    UtilString.nullToEmpty(data.getToComment().getUser().getNickName()),
                    data.getContent()));
        } else {
            holder.mTvContent.setText(data.getContent());
        }

        return convertView;
    }

    class Holder {
        @Bind(R.id.avatar)
        SimpleDraweeView mSdvAvatar;
        @Bind(R.id.nick)
        TextView mTvNick;
        @Bind(R.id.time)
        TextView mTvTime;
        @Bind(R.id.content)
        TextView mTvContent;
    }

}
