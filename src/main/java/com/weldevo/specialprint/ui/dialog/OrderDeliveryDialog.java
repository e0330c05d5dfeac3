/*
 * Information dialog that shows the two strings passed in, mNo and mComp, with a button that
 * copies mNo and a confirm button that only closes the dialog. onCreate sets the confirm button,
 * initLayout supplies the custom layout, and initViews fills the two text views and wires the copy
 * button.
 */
package com.weldevo.specialprint.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torbeno.android.agm.lib.ui.base.BaseDialog;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.utils.UtilOuer;

public class OrderDeliveryDialog extends BaseDialog {

    public OrderDeliveryDialog(Activity context, String no, String comp) {
        super(context);
        mActivity = context;
        mNo = no;
        mComp = comp;
    }

    public OrderDeliveryDialog(Activity context, String no, String comp, int theme) {
        super(context, theme);
        mActivity = context;
        mNo = no;
        mComp = comp;
    }
    private Activity mActivity;
    private String mNo;
    private String mComp;

    /******************************************************************
     *
     * Override
     *
     ******************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The single button is set after super.onCreate, and its only action is to close the
        // dialog.
        setSingle(R.string.common_confirm);
        setOnSingleListener(new OnSingleListener() {

            @Override
            public void onSingle() {
                OrderDeliveryDialog.this.cancel();
            }
        });
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.dialog_order_delivery);
    }

    @Override
    protected void initViews() {
        TextView tvNo = (TextView) findViewById(R.id.order_no);
        TextView tvComp = (TextView) findViewById(R.id.order_comp);

        // Both values are shown exactly as passed in, with no formatting.
        tvNo.setText(mNo);
        tvComp.setText(mComp);

        findViewById(R.id.copy_no).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Copies mNo as given and confirms with a fixed toast, and the dialog stays open.
                UtilOuer.copyClipboard(mActivity, mNo);
                UtilOuer.toast(mActivity, "物流单号已复制");
            }
        });
    }
}
