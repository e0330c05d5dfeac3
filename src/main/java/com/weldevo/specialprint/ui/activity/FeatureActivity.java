/*
 * Full-screen feature guide whose pages come from FeatureAdapter and are shown in a ViewPager.
 * Releasing the back key is consumed here, so the base class does not handle it.
 */
package com.weldevo.specialprint.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseFullActivity;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.ui.adapter.FeatureAdapter;

/**
 * App功能引导Activity
 */
public class FeatureActivity extends BaseFullActivity {

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_feature);
    }

    @Override
    protected void initViews() {
        FeatureAdapter adapter = new FeatureAdapter(getSupportFragmentManager());
        ViewPager vp = (ViewPager) findViewById(R.id.image);
        vp.setAdapter(adapter);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The check uses the event's key code rather than the keyCode parameter. Returning true
        // stops back from reaching super, while every other key is passed on.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }else{
            return super.onKeyUp(keyCode, event);
        }
    }
}
