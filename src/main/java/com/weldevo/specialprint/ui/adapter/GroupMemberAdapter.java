/*
 * Lists users with a toggle icon so that group members can be picked. The selected state lives on
 * each User through setSelect, not in the adapter. getSelectUserIds later reads it back from the
 * adapter's list. Rows are recycled through a Holder kept as the view's tag.
 */
package com.weldevo.specialprint.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.User;
import com.weldevo.specialprint.system.global.OuerApplication;

import java.util.ArrayList;

public class GroupMemberAdapter extends AbsAdapter<User> {

    public GroupMemberAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // The holder is created, tagged and bound only for a freshly inflated row. Recycled rows
        // reuse the tagged holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_group_member_item, null);
            holder = new Holder();
            convertView.setTag(holder);
            ButterKnife.bind(holder, convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final User data = getItem(position);
        holder.mTvName.setText(data.getNickName());
        OuerApplication.mImageLoader.loadAvatar(holder.mSdvAvatar, data.getAvatarUrl());
        // The icon background is set from the item's flag on every call, because a recycled row
        // may still show the previous user's state.
        if (data.isSelect()) {
            holder.mIvChoice.setBackgroundResource(R.drawable.common_cb_select_pressed);
        } else {
            holder.mIvChoice.setBackgroundResource(R.drawable.common_cb_select_normal);
        }
        // A final copy of the holder lets the click listener redraw this row's icon.
        final Holder choiceHolder = holder;
        holder.mIvChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap flips the flag on the User object itself and redraws only this icon,
                // without notifying the adapter.
                data.setSelect(!data.isSelect());
                if (data.isSelect()) {
                    choiceHolder.mIvChoice.setBackgroundResource(R.drawable.common_cb_select_pressed);
                } else {
                    choiceHolder.mIvChoice.setBackgroundResource(R.drawable.common_cb_select_normal);
                }
            }
        });

        return convertView;
    }

    /**
     * Walks mList in order and collects the ids of selected users. An empty list, or one with
     * nothing selected, gives an empty list, not null. Example: with three users and only the
     * second selected, the result holds that user's id alone.
     */
    public ArrayList<String> getSelectUserIds() {
        ArrayList<String> ids = new ArrayList<>();
        if (UtilList.isNotEmpty(mList)) {
            for (User info : mList) {
                if (info.isSelect()) {
                    ids.add(info.getUserId());
                }
            }
        }
        return ids;
    }

    class Holder {
        @Bind(R.id.avatar)
        SimpleDraweeView mSdvAvatar;
        @Bind(R.id.name)
        TextView mTvName;
        @Bind(R.id.choice)
        ImageView mIvChoice;
    }
}
