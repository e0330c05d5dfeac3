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
 * Sex chooser (male, female, secrecy) shown with showAtLocation. Taps go to the given listener by
 * view id; the listener closes the panel.
 */
public class SexDialog extends PopupWindow {

    public SexDialog(Context context, View.OnClickListener listener) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_sex, null);
        contentView.findViewById(R.id.male).setOnClickListener(listener);
        contentView.findViewById(R.id.female).setOnClickListener(listener);
        contentView.findViewById(R.id.secrecy).setOnClickListener(listener);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A touch outside the panel closes it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
