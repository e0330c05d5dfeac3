/*
 * Shows the WeChat QR layout. The back button closes it through scrollToFinishActivity, and
 * setEdgeFromLeft is applied after the layout is set.
 */
package com.weldevo.specialprint;

import android.os.Bundle;
import android.view.View;

import com.weldevo.SwipeBack.SwipeBackActivity;

/**
 * 官方微信: the QR code of the app's WeChat account.
 */
public class WeChatQR extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout needs a back_button view; if it is missing, findViewById returns null and the
        // listener call throws.
        setContentView(R.layout.activity_wechat_qr);
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToFinishActivity();
            }
        });
        setEdgeFromLeft();
    }
}
