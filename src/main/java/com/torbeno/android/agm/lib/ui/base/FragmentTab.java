package com.torbeno.android.agm.lib.ui.base;

/**
 * One page of a tab pager: its title and the fragment shown for it.
 */
public class FragmentTab {

    private String mTitle;
    private BaseUIFragment mFragment;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public BaseUIFragment getFragment() {
        return mFragment;
    }

    public void setFragment(BaseUIFragment fragment) {
        this.mFragment = fragment;
    }
}
