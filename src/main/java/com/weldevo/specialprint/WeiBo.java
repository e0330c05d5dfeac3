/*
 * Shows the Weibo layout, with its back button closing the screen through scrollToFinishActivity
 * and setEdgeFromLeft applied after the content view.
 */
package com.weldevo.specialprint;

import android.os.Bundle;
import android.view.View;

import com.weldevo.SwipeBack.SwipeBackActivity;

/**
 * 官方微博: the app's Weibo account.
 */
public class WeiBo extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If activity_weibo has no back_button view, findViewById returns null and setting the
        // listener throws.
        setContentView(R.layout.activity_weibo);
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToFinishActivity();
            }
        });
        setEdgeFromLeft();
    }
}
