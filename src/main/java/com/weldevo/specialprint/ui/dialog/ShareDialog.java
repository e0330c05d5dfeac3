package com.weldevo.specialprint.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.weldevo.specialprint.R;

/**
 * Share target chooser (QQ, Qzone, WeChat, WeChat moments, Sina Weibo) shown with showAtLocation.
 * A tap on a target is passed to the given listener by its view id, and the panel closes.
 */
public class ShareDialog extends PopupWindow implements View.OnClickListener {

    private static final int[] IDS = {R.id.share_id_qq, R.id.share_id_qzone, R.id.share_id_wechat,
            R.id.share_id_circle, R.id.share_id_sina};

    private View.OnClickListener mListener;

    public ShareDialog(Context context, View.OnClickListener listener) {
        super(context);
        mListener = listener;
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        for (int id : IDS) {
            contentView.findViewById(id).setOnClickListener(this);
        }
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A touch outside the panel closes it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (mListener != null) {
            mListener.onClick(v);
        }
    }
}
