package com.torbeno.android.agm.lib.ui.base.defaults.activity;

import com.torbeno.android.agm.lib.ui.base.BaseUIActivity;

/**
 * Screen without a title bar: the content fills the window (layout res_activity_base_full).
 */
public abstract class BaseFullActivity extends BaseUIActivity {
}
