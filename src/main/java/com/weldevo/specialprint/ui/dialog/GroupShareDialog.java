/*
 * Dialog with two choices for sharing into a group. Each tap closes the dialog and opens the
 * matching screen with the same group.
 */
package com.weldevo.specialprint.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.Group;
import com.weldevo.specialprint.system.global.OuerDispatcher;

/**
 * Asks what to share into the group: a work (ShareWorkActivity) or images (ShareImageActivity).
 */
public class GroupShareDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept apart from getContext() so the screens are started from the context the caller passed
     * in.
     */
    private Context mContext;
    private Group mGroup;

    public GroupShareDialog(Context context, int theme, Group group) {
        super(context, theme);
        mContext = context;
        mGroup = group;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_group_share);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.share_work).setOnClickListener(this);
        findViewById(R.id.share_image).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before either screen is started, so the dialog does not stay open behind it.
        dismiss();
        if (v.getId() == R.id.share_work) {
            OuerDispatcher.goShareWorkActivity(mContext, mGroup);
        } else if (v.getId() == R.id.share_image) {
            OuerDispatcher.goShareImageActivity(mContext, mGroup);
        }
    }
}
