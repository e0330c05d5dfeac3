/*
 * Contact dialog that can open the phone dialer with a given number and can copy two fixed strings
 * to the clipboard. onCreate sets the title and the cancel and call buttons. initLayout supplies
 * the custom layout, and initViews wires the two copy buttons found in that layout.
 */
package com.weldevo.specialprint.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.torbeno.android.agm.lib.ui.base.BaseDialog;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.utils.UtilOuer;

public class ContactDialog extends BaseDialog {

    public ContactDialog(Activity context, String phone) {
        super(context);
        mActivity = context;
        mPhone = phone;
    }

    public ContactDialog(Activity context, String phone, int theme) {
        super(context, theme);
        mActivity = context;
        mPhone = phone;
    }
    private Activity mActivity;
    /**
     * Placed after the tel: scheme when the call button is pressed.
     */
    private String mPhone;

    /******************************************************************
     *
     * Override
     *
     ******************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title and buttons are set here, after super.onCreate, while the copy buttons in the
        // layout are wired in initViews.
        setTitle(R.string.my_user_my_contact_title);
        setDouble(R.string.common_cancel, R.string.my_user_my_contact_call);
        setOnDoubleListener(new OnLeftListener() {

            @Override
            public void onLeft() {
                ContactDialog.this.cancel();
            }
        }, new OnRightListener() {

            @Override
            public void onRight() {

                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:"+mPhone);
                intent.setData(data);
                mActivity.startActivity(intent);

                // The dialog closes only after the dialer has been launched.
                ContactDialog.this.cancel();
            }
        });
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.dialog_contact);
    }

    @Override
    protected void initViews() {
        // Each copy button puts a fixed string on the clipboard and confirms with a fixed toast.
        // Neither button closes the dialog.
        findViewById(R.id.copy_qq).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UtilOuer.copyClipboard(mActivity, "100000001");
                UtilOuer.toast(mActivity, "QQ号已复制");
            }
        });

        findViewById(R.id.copy_weixin).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UtilOuer.copyClipboard(mActivity, "example_service");
                UtilOuer.toast(mActivity, "微信号已复制");
            }
        });
    }
}
