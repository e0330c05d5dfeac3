/*
 * Builds a grid of group member avatars followed by action cells. There is always an add cell, and
 * a delete cell as well when the role is OWNER and the list holds more than one member. Tapping an
 * action cell calls addGroupMember or deleteGroupMember on the GroupSettingActivity that owns the
 * grid; avatar cells are not clickable. getCount and getView use the same test to decide how many
 * trailing cells exist, so they must change together.
 */
package com.weldevo.specialprint.ui.adapter;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torbeno.android.agm.lib.base.utils.UtilList;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.User;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.ui.activity.GroupSettingActivity;

public class GroupMemberGridAdapter extends AbsAdapter<User> {

    private GroupSettingActivity mActivity;
    /**
     * Compared against "OWNER". Any other value, null included, gets only the add cell.
     */
    private String mRole;

    public GroupMemberGridAdapter(GroupSettingActivity context, String role) {
        super(context);
        mRole = role;
        mActivity = context;
    }

    /**
     * The count is list items plus one or two action cells. Example: 3 members as OWNER gives 5
     * cells (3 avatars, add, delete). 1 member as OWNER gives 2, since the delete cell needs more
     * than one member.
     */
    @Override
    public int getCount() {
        int count = UtilList.getCount(mList);
        if (count > 1 && "OWNER".equals(mRole)) {
            return count + 2;
        } else {
            return count + 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_group_member_grid_item, null);
            holder = new Holder();
            convertView.setTag(holder);
            ButterKnife.bind(holder, convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Same test as getCount, so the position ranges line up: with count + 2 cells, the last
        // two positions are add and delete.
        if (UtilList.getCount(mList) > 1 && "OWNER".equals(mRole)) {
            // Positions before the action cells map directly to list items.
            if (position < getCount() - 2) {
                final User data = getItem(position);
                OuerApplication.mImageLoader.loadAvatar(holder.mSdvAvatar, data.getAvatarUrl());
                // A recycled cell may still carry an action listener, so avatar cells clear it and
                // turn clickability off.
                holder.mSdvAvatar.setOnClickListener(null);
                holder.mSdvAvatar.setClickable(false);
            } else if (position == getCount() - 2) {
                Uri uri = Uri.parse("res://com.weldevo.specialprint/" + R.drawable.group_ic_member_add);
                holder.mSdvAvatar.setImageURI(uri);
                holder.mSdvAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cell only forwards the tap; the activity does the work of adding a
                        // member.
                        mActivity.addGroupMember();
                    }
                });
            } else if (position == getCount() - 1) {
                Uri uri = Uri.parse("res://com.weldevo.specialprint/" + R.drawable.group_ic_member_delete);
                holder.mSdvAvatar.setImageURI(uri);
                holder.mSdvAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivity.deleteGroupMember();
                    }
                });
            }
        } else {
            // Without the delete cell, only the final position is the add cell.
            if (position < getCount() - 1) {
                final User data = getItem(position);
                OuerApplication.mImageLoader.loadAvatar(holder.mSdvAvatar, data.getAvatarUrl());
                holder.mSdvAvatar.setOnClickListener(null);
                holder.mSdvAvatar.setClickable(false);
            } else if (position == getCount() - 1) {
                Uri uri = Uri.parse("res://com.weldevo.specialprint/" + R.drawable.group_ic_member_add);
                holder.mSdvAvatar.setImageURI(uri);
                holder.mSdvAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivity.addGroupMember();
                    }
                });
            }
        }

        return convertView;
    }

    class Holder {
        @Bind(R.id.image)
        SimpleDraweeView mSdvAvatar;
    }
}
