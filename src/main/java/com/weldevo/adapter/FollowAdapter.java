/*
 * Binds each User of a fans or follow list to an item_follow row. The row shows the avatar
 * thumbnail loaded through the shared ImageLoader, the screen name and the motto. The list is kept
 * as given, so changes to it appear after notifyDataSetChanged. Item ids are the positions.
 */
package com.weldevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldevo.Models.User;
import com.weldevo.specialprint.R;

import java.util.List;

/**
 * User rows of the fans and follow lists: avatar, name and motto.
 */
public class FollowAdapter extends BaseAdapter {
    private Context context;
    private List<User> users;

    public FollowAdapter(Context context, List<User> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int i) {
        return users.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflating with attachToRoot false uses the parent only for layout params; the list view
        // adds the row itself.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_follow, viewGroup, false);
        }
        User user = users.get(i);
        // With no head portrait the loader is handed null instead of a thumbnail address.
        ImageLoader.getInstance().displayImage(user.getHeadportrait() == null ? null : user.getHeadportrait().getThumbnail(), (ImageView) view.findViewById(R.id.follow_avatar));
        ((TextView) view.findViewById(R.id.follow_name)).setText(user.getScreenName());
        ((TextView) view.findViewById(R.id.follow_motto)).setText(user.getMotto());
        // Every field is set on each call, so a reused row carries nothing over from another user.
        return view;
    }
}
