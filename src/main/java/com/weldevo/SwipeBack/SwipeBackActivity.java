package com.weldevo.SwipeBack;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the older screens: a screen that the user can close by swiping it away from its left
 * edge. Here the swipe is the plain back: closing finishes the screen.
 */
public class SwipeBackActivity extends FragmentActivity {

    /** Takes the swipe from the left edge (the only edge the screens use). */
    public void setEdgeFromLeft() {
    }

    /** Closes the screen as the swipe does. */
    public void scrollToFinishActivity() {
        finish();
    }
}
