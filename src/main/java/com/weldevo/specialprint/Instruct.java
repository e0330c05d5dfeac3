/*
 * Shows the instructions layout. The back button closes the screen through the inherited
 * scrollToFinishActivity, and setEdgeFromLeft is applied once the layout is in place.
 */
package com.weldevo.specialprint;

import android.os.Bundle;
import android.view.View;

import com.weldevo.SwipeBack.SwipeBackActivity;

/**
 * 使用说明: how to make and order a print.
 */
public class Instruct extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain a view with id back_button, or findViewById returns null and the
        // next call throws.
        setContentView(R.layout.activity_instruct);
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToFinishActivity();
            }
        });
        setEdgeFromLeft();
    }
}
