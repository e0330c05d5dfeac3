/*
 * Binds a feed of Print items, each showing a photo, its text in an asset font, the author's
 * avatar, name and gender icon, and follow, share and praise controls. Every control click goes to
 * the adapter's own onClick, which forwards the view to the printCallback given at construction.
 * Before that, each control is tagged through TagUtil with a type string, the row position and,
 * for follow and praise, the views and current state the callback needs to act on the item. These
 * tags are rewritten on every bind so a recycled row's controls describe the item now shown.
 */
package com.weldevo.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldevo.Models.Print;
import com.weldevo.Util.TagUtil;
import com.weldevo.View.CircleImageView;
import com.weldevo.View.LinedEditText;
import com.weldevo.specialprint.R;

import java.util.ArrayList;

public class PrintAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private ArrayList<Print> prints;
    private printCallback callback;

    /**
     * callback must not be null, since onClick calls it without a check.
     */
    public PrintAdapter(Context context, ArrayList<Print> prints, printCallback callback) {
        this.context = context;
        this.prints = prints;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return prints.size();
    }

    @Override
    public Object getItem(int i) {
        return prints.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = mInflater.inflate(R.layout.item_print, null);
        }
        goodsHolder holder = (goodsHolder) view.getTag();
        if (holder == null) {
            holder = new goodsHolder();
            holder.photo = (ImageView) view.findViewById(R.id.photo);
            holder.content = (LinedEditText) view.findViewById(R.id.edit_text);
            // The typeface is built from the asset only when a row first gets its holder, and then
            // stays with the recycled view.
            holder.content.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/momo_xinjian.ttf"));
            holder.from = (TextView) view.findViewById(R.id.from);
            holder.from.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/momo_xinjian.ttf"));
            holder.avatar = (CircleImageView) view.findViewById(R.id.avater);
            holder.username = (TextView) view.findViewById(R.id.username);
            holder.sex = (CircleImageView) view.findViewById(R.id.sex_icon);

            holder.parise = (TextView) view.findViewById(R.id.parise_num);

            holder.follow_wrap = (RelativeLayout) view.findViewById(R.id.follow_wrap);
            holder.follow = (ImageView) view.findViewById(R.id.follow_icon);
            holder.share = (RelativeLayout) view.findViewById(R.id.more_btn);
            holder.follow_text = (TextView) view.findViewById(R.id.follow_text);

            holder.parise_wrap = (RelativeLayout) view.findViewById(R.id.parise_wrap);
            holder.parise_icon = (ImageView) view.findViewById(R.id.parise_icon);
            // These starting values are overwritten on every bind below.
            holder.count = 0;
            holder.hasPraise = false;
            holder.hasWatch = false;
            holder.userId = 0;
            view.setTag(holder);
        }
        ImageLoader.getInstance().displayImage(prints.get(position).getPicture().getOrigin(), holder.photo);
        holder.content.setText(prints.get(position).getTextwords());
        holder.from.setText("来自:" + prints.get(position).getProductName());
        // An empty thumbnail URL cancels any load still pending for the recycled avatar view, so
        // that load cannot overwrite the default avatar set next.
        if (!prints.get(position).getUserInfo().getHeadportrait().getThumbnail().equals("")) {
            ImageLoader.getInstance().displayImage(prints.get(position).getUserInfo().getHeadportrait().getThumbnail(), holder.avatar);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(holder.avatar);
            holder.avatar.setImageResource(R.drawable.user_ic_default_avatar);
        }
        holder.username.setText(prints.get(position).getUserInfo().getScreenName());
        // Gender 0 picks the ic_name_f_full icon; any other value picks ic_name_full.
        if (prints.get(position).getUserInfo().getGender() == 0) {
            holder.sex.setImageResource(R.drawable.ic_name_f_full);
        } else {
            holder.sex.setImageResource(R.drawable.ic_name_full);
        }
        holder.hasWatch = prints.get(position).getUserInfo().isHasWatch();
        holder.userId = prints.get(position).getUserInfo().getId();
        if (holder.hasWatch) {
            holder.follow_text.setText("已关注");
            // Rotation is set in both branches because a recycled row keeps the rotation left by
            // the item it showed before.
            holder.follow.setRotation(45);
        } else {
            holder.follow_text.setText("关注");
            holder.follow.setRotation(0);
        }
        holder.count = prints.get(position).getPraiseCount();
        // e.g. a praise count of 12 reads 12人喜欢.
        holder.parise.setText(holder.count + "人喜欢");
        holder.hasPraise = prints.get(position).getIsPraise();
        if (holder.hasPraise) {
            holder.parise_icon.setImageResource(R.drawable.ic_parise_full);
        } else {
            holder.parise_icon.setImageResource(R.drawable.ic_parise);
        }
        // follow_wrap carries its text view, icon, user id and follow state so the callback can
        // update the follow display without looking up the row.
        holder.follow_wrap.setOnClickListener(this);
        TagUtil.setTag(holder.follow_wrap, "position", position);
        TagUtil.setTag(holder.follow_wrap, "type", "follow");
        TagUtil.setTag(holder.follow_wrap, "text", holder.follow_text);
        TagUtil.setTag(holder.follow_wrap, "icon", holder.follow);
        TagUtil.setTag(holder.follow_wrap, "userId", holder.userId);
        TagUtil.setTag(holder.follow_wrap, "hasWatch", holder.hasWatch);


        // Share only needs its type and position for the callback to find the item.
        holder.share.setOnClickListener(this);
        TagUtil.setTag(holder.share, "type", "share");
        TagUtil.setTag(holder.share, "position", position);

        holder.parise_wrap.setOnClickListener(this);
        TagUtil.setTag(holder.parise_wrap, "type", "parise");
        TagUtil.setTag(holder.parise_wrap, "position", position);
        TagUtil.setTag(holder.parise_wrap, "text", holder.parise);
        TagUtil.setTag(holder.parise_wrap, "icon", holder.parise_icon);
        // The count and praise state stored here are bind-time values; they change only when the
        // row is bound again.
        TagUtil.setTag(holder.parise_wrap, "count", holder.count);
        TagUtil.setTag(holder.parise_wrap, "isPraise", holder.hasPraise);
        return view;
    }

    /**
     * All three controls share this handler; the callback tells them apart by their type tag.
     */
    @Override
    public void onClick(View v) {
        callback.onClick(v);
    }

    private class goodsHolder {
        ImageView photo;
        LinedEditText content;
        TextView from;
        CircleImageView sex;
        CircleImageView avatar;
        int userId;
        TextView username;
        TextView parise;
        TextView follow_text;
        int count;
        ImageView follow;
        RelativeLayout follow_wrap;
        RelativeLayout share;
        RelativeLayout parise_wrap;
        ImageView parise_icon;
        boolean hasPraise;
        boolean hasWatch;


    }

    public interface printCallback {
        void onClick(View view);
    }
}
