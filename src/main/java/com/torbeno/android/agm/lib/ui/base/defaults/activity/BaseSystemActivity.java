package com.torbeno.android.agm.lib.ui.base.defaults.activity;

import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.torbeno.android.agm.lib.ui.R;
import com.torbeno.android.agm.lib.ui.base.BaseUIActivity;

/**
 * Screen drawn under a transparent system status bar, with a view of the bar's height at the top
 * whose colour setStatusBarResource sets. By default the content starts below that view;
 * clipToStatusBar(false) lets it run under it.
 */
public abstract class BaseSystemActivity extends BaseUIActivity {

    private View mStatusBar;
    private int mStatusBarHeight;

    @Override
    protected View initBaseViews() {
        setSuperContentView(R.layout.res_activity_base_system);
        View view = super.initBaseViews();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
            int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            mStatusBarHeight = resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
        }
        mStatusBar = view.findViewById(R.id.base_id_status_bar);
        mStatusBar.getLayoutParams().height = mStatusBarHeight;
        clipToStatusBar(true);
        return view;
    }

    public void setStatusBarResource(@ColorRes int colorRes) {
        mStatusBar.setBackgroundColor(ContextCompat.getColor(this, colorRes));
    }

    /**
     * true: the content starts below the status bar; false: it is drawn under it.
     */
    public void clipToStatusBar(boolean clip) {
        getSuperContentView().findViewById(R.id.base_id_container)
                .setPadding(0, clip ? mStatusBarHeight : 0, 0, 0);
    }
}
