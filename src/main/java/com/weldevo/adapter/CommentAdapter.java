/*
 * Binds each Comment to an item_comment row. It fills in the commenter's avatar thumbnail through
 * the shared ImageLoader, their screen name and the text. The creation time is formatted by
 * Conversion and shown only when detail is true. Item ids are the positions.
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
import com.weldevo.Models.Comment;
import com.weldevo.Util.Conversion;
import com.weldevo.specialprint.R;

import java.util.List;

/**
 * Comment rows: the commenter's avatar and name, the text, and on the full comment page (detail) its time.
 */
public class CommentAdapter extends BaseAdapter {
    private Context context;
    private List<Comment> comments;
    private boolean detail;

    public CommentAdapter(Context context, List<Comment> comments, boolean detail) {
        this.context = context;
        this.comments = comments;
        this.detail = detail;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int i) {
        return comments.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so it shifts whenever comments are inserted or removed before
        // it.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A row is inflated only when none is passed in for reuse, and every field below is set on
        // each call, so a reused row shows no text from its last comment.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_comment, viewGroup, false);
        }
        Comment comment = comments.get(i);
        // When the user has no head portrait, the loader gets null in place of a thumbnail
        // address.
        ImageLoader.getInstance().displayImage(comment.getUser().getHeadportrait() == null ? null : comment.getUser().getHeadportrait().getThumbnail(), (ImageView) view.findViewById(R.id.comment_avatar));
        ((TextView) view.findViewById(R.id.comment_name)).setText(comment.getUser().getScreenName());
        ((TextView) view.findViewById(R.id.comment_content)).setText(comment.getContent());
        TextView time = (TextView) view.findViewById(R.id.comment_time);
        time.setVisibility(detail ? View.VISIBLE : View.GONE);
        // The time text is set even when the row hides it.
        time.setText(Conversion.convertTimeToFormat(comment.getCreateTime()));
        return view;
    }
}
