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
 * Payment chooser (Alipay pay_id_alipay, WeChat pay_id_wxpay) shown with showAtLocation. Clicks go to the listener given to setOnPayListener, which closes the panel itself.
 */
public class PayDialog extends PopupWindow {

    private View mContentView;

    public PayDialog(Context context) {
        super(context);
        mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_pay, null);
        setContentView(mContentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A touch outside the panel closes it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnPayListener(View.OnClickListener listener) {
        mContentView.findViewById(R.id.pay_id_alipay).setOnClickListener(listener);
        mContentView.findViewById(R.id.pay_id_wxpay).setOnClickListener(listener);
    }
}
