package com.weldevo.specialprint.ui.base;

import android.net.Uri;

import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseTopActivity;

/**
 * Top-bar screen that takes a picked photo (MyInfoActivity's avatar). onPhotoCropped receives the
 * cropped photo; subclasses override it.
 */
public abstract class BaseSelectImageActivity extends BaseTopActivity {

    public void onPhotoCropped(Uri uri) {
    }
}
