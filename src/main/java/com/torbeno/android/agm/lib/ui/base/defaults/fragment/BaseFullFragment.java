package com.torbeno.android.agm.lib.ui.base.defaults.fragment;

import com.torbeno.android.agm.lib.ui.base.BaseUIFragment;

/**
 * Page without a title bar: the content fills the page (layout res_activity_base_full).
 */
public abstract class BaseFullFragment extends BaseUIFragment {
}
