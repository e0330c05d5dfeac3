/*
 * Builds list rows for groups. Each row shows the group's avatar, name and member count. Tapping
 * the row opens the group's feed, and tapping the edit icon opens a share dialog. Rows are
 * recycled, and a Holder stored as the view's tag keeps the views so they are looked up only once
 * per row.
 */
package com.weldevo.specialprint.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Group;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.ui.dialog.GroupShareDialog;

public class GroupListAdapter extends AbsAdapter<Group> {

    public GroupListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A row is inflated only when there is none to reuse. The holder is set as the tag and
        // bound at once, so later calls can get it back with getTag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_group_list_item, null);
            holder = new Holder();
            convertView.setTag(holder);
            ButterKnife.bind(holder, convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final Group data = getItem(position);
        OuerApplication.mImageLoader.loadAvatar(holder.mSdvAvatar, data.getAvatarUrl());
        holder.mTvName.setText(data.getName());
        // The member count is passed as the format argument of the group_list_num string resource.
        holder.mTvNum.setText(mContext.getString(R.string.group_list_num, data.getMemberCnt()));
        // Both listeners are replaced on every call because a recycled row may still hold closures
        // for another group. Each closure captures this position's final data.
        holder.mLlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OuerDispatcher.goGroupFeedActivity(mContext, data);
            }
        });
        holder.mIvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a new dialog for the captured group, using the
                // group_share_dialog style.
                GroupShareDialog dialog = new GroupShareDialog(mContext, R.style.group_share_dialog, data);
                dialog.show();
            }
        });

        return convertView;
    }

    /**
     * GroupListAdapter$Holder$$ViewBinder fills these fields. Field names and view ids here must
     * match that binder.
     */
    class Holder {
        @Bind(R.id.avatar)
        SimpleDraweeView mSdvAvatar;
        @Bind(R.id.name)
        TextView mTvName;
        @Bind(R.id.num)
        TextView mTvNum;
        @Bind(R.id.root)
        LinearLayout mLlRoot;
        @Bind(R.id.edit)
        ImageView mIvEdit;
    }
}
