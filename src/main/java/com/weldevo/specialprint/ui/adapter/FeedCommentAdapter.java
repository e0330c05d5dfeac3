/*
 * Shows product comments as one HTML-formatted line each. A reply names both its author and the
 * user it answers. getView reuses rows through Holder and picks a string resource by whether the
 * comment has a target comment.
 */
package com.weldevo.specialprint.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.ProductComment;

public class FeedCommentAdapter extends AbsAdapter<ProductComment> {

	public FeedCommentAdapter(Context context) {
		super(context);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_group_feed_comment_item, null);
			holder = new Holder();
			convertView.setTag(holder);
			ButterKnife.bind(holder, convertView);
		} else {
			holder = (Holder) convertView.getTag();
		}

		ProductComment data = getItem(position);

		// A reply needs getToComment().getUser() to be non-null.
		if(data.getToComment() != null) {
			// Both nicknames pass through nullToEmpty, but the content is used as it comes.
			holder.mTvContent.setText(Html.fromHtml(mContext.getString(
					R.string.group_feed_comment_reply, UtilString.nullToEmpty(data.getUser()
							.getNickName()), UtilString.nullToEmpty(data.getToComment()
							.getUser().getNickName()), data.getContent())));
			
		}else {
			// Without a target, only the author's nickname and the content fill the plain comment
			// string. getUser() must still be non-null.
			holder.mTvContent.setText(Html.fromHtml(mContext.getString(
					R.string.group_feed_comment, UtilString.nullToEmpty(data.getUser()
							.getNickName()), data.getContent())));
		}
		
		return convertView;
	}

	class Holder {
		@Bind(R.id.content)
		TextView mTvContent;
	}
}
