/*
 * Fills the rows of a message list from Message items. getView inflates a row or reuses one, keeps
 * a Holder of its views in the row's tag, then sets the icon, title, date and content from the
 * message's type and fields. When the ripple on a tapped row finishes, a screen is opened. The
 * same type code picks the screen, and the message's value is passed as its target.
 */
package com.weldevo.specialprint.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.andexert.library.RippleView;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Group;
import com.weldevo.specialprint.data.bean.base.Message;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.utils.UtilOuer;

public class NoticeMessagesAdapter extends AbsAdapter<Message> {
	 
	/**
	 * Holds one row's views so that a reused row skips the lookups. The fields are filled by
	 * binding against the row, and the holder stays attached to the row through its tag.
	 */
	class Holder {
		
		@Bind(R.id.root)
		RippleView mRvRoot;
		@Bind(R.id.icon)
		ImageView mIvIcon;
		@Bind(R.id.title)
		TextView mTvTitle;
		@Bind(R.id.time)
		TextView mTvTime;
		@Bind(R.id.content)
		TextView mTvContent;
		
	}

	public NoticeMessagesAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Holder holder;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_notice_messages_item, null);
			holder = new Holder();
			// The tag is set here and read back in the else branch, so each inflated row carries
			// exactly one holder.
			convertView.setTag(holder);
			ButterKnife.bind(holder, convertView);
		}
		else {
			holder = (Holder) convertView.getTag();
		}
		final Message data = getItem(position);
		
		// A new listener is set on every call, because a reused row must navigate for the message
		// now at this position and not for the one it showed before.
		holder.mRvRoot.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
			@Override
			public void onComplete(RippleView rippleView) {
				
				int type = data.getType();
				
				// Types 3 and 4 open the same comments screen, passing 1 and 0 as the last
				// argument. Type 5 wraps the value as a Group id. Any other type does nothing when
				// tapped.
				if (type == 1) {
					OuerDispatcher.goWebActivity(mContext, data.getValue(), null);
				}
				else if (type == 2) {
					OuerDispatcher.goOrderDetailActivity(mContext, data.getValue(), false);
				}
				else if (type == 3) {
					OuerDispatcher.goProductCommentsActivity(mContext, data.getValue(), 1);
				}
				else if (type == 4) {
					OuerDispatcher.goProductCommentsActivity(mContext, data.getValue(), 0);
				}
				else if (type == 5) {
					Group group = new Group();
					group.setId(data.getValue());
					OuerDispatcher.goGroupFeedActivity(mContext, group);
				}
			}
		});
		
		int type = data.getType();
		
		// A type outside 1 to 5 sets no background, so a reused row keeps the icon it had before.
		if (type == 1) {
			holder.mIvIcon.setBackgroundResource(R.drawable.message_ic_system);
		}
		else if (type == 2) {
			holder.mIvIcon.setBackgroundResource(R.drawable.message_ic_order);
		}		
		else if (type == 3) {
			holder.mIvIcon.setBackgroundResource(R.drawable.message_ic_comment);
		}
		else if (type == 4) {
			holder.mIvIcon.setBackgroundResource(R.drawable.message_ic_comment);
		}
		else if (type == 5) {
			holder.mIvIcon.setBackgroundResource(R.drawable.message_ic_comment);
		}
		
		holder.mTvTitle.setText(data.getTitle());
		// The date pattern has no time fields, so only the calendar date of the creation time is
		// shown.
		holder.mTvTime.setText(UtilOuer.getFormatDate(mContext, data.getCreatedAt(), "yyyy-MM-dd"));
		holder.mTvContent.setText(data.getContent());
		
		return convertView;
	}
}
