/*
 * Holds three row layouts, for a message, a praise and a new fan, each with its own holder kept in
 * the row tag. getView picks the layout and holder by view type, and a holder is created once per
 * inflated row and only keeps view references. The adapter reports a count of 0 and no items.
 */
package com.weldevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldevo.specialprint.R;

public class PushAdapter extends BaseAdapter {
    private Context context;

    public PushAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The view type picks both the layout to inflate and the holder class read from the tag.
        final int type = getItemViewType(position);
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            switch (type) {
                case 1:
                    convertView = mInflater.inflate(R.layout.item_push_message, null);
                    break;
                case 2:
                    convertView = mInflater.inflate(R.layout.item_push_parise, null);
                    break;
                case 3:
                    convertView = mInflater.inflate(R.layout.item_push_fans, null);
                    break;
            }
        }
        switch (type) {
            case 1:
                // A recycled row of the same type already carries its holder, so the findViewById
                // lookups run only on first use.
                CommentHolder commentHolder = (CommentHolder) convertView.getTag();
                if (commentHolder == null) {
                    commentHolder = new CommentHolder();
                    commentHolder.avatar = (ImageView) convertView.findViewById(R.id.comment_icon_two);
                    commentHolder.picture = (ImageView) convertView.findViewById(R.id.picture);
                    commentHolder.comment = (TextView) convertView.findViewById(R.id.comment_content);
                    commentHolder.userName = (TextView) convertView.findViewById(R.id.commenter_name);
                    // The time view id comes from com.rey.material.R rather than the app's R
                    // class.
                    commentHolder.time = (TextView) convertView.findViewById(com.rey.material.R.id.time);
                    convertView.setTag(commentHolder);
                }

                break;
            case 2:
                // The praise row has no comment text, so its holder leaves that view out.
                PariseHolder pariseHolder = (PariseHolder) convertView.getTag();
                if (pariseHolder == null) {
                    pariseHolder = new PariseHolder();
                    pariseHolder.avatar = (ImageView) convertView.findViewById(R.id.comment_icon_two);
                    pariseHolder.picture = (ImageView) convertView.findViewById(R.id.picture);
                    pariseHolder.userName = (TextView) convertView.findViewById(R.id.commenter_name);
                    pariseHolder.time = (TextView) convertView.findViewById(com.rey.material.R.id.time);
                    convertView.setTag(pariseHolder);
                }
                break;
            case 3:
                FollowHolder followHolder = (FollowHolder) convertView.getTag();
                if (followHolder == null) {
                    // The fan row has no picture, time or comment, so its holder keeps only the
                    // avatar and the name.
                    followHolder = new FollowHolder();
                    followHolder.avatar = (ImageView) convertView.findViewById(R.id.comment_icon_two);
                    followHolder.userName = (TextView) convertView.findViewById(R.id.commenter_name);
                    convertView.setTag(followHolder);
                }
                break;
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Delegates to BaseAdapter, which returns 0 for every position.
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        // Four types cover the values 0 to 3 that getView's switches can receive.
        return 4;
    }

    class CommentHolder {
        ImageView avatar;
        ImageView picture;
        TextView userName;
        TextView time;
        TextView comment;
    }

    class PariseHolder {
        ImageView avatar;
        ImageView picture;
        TextView userName;
        TextView time;
    }

    class FollowHolder {
        ImageView avatar;
        TextView userName;

    }

}
