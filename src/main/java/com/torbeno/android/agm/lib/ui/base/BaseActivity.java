package com.torbeno.android.agm.lib.ui.base;

import android.support.v4.app.FragmentActivity;

import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of every screen: keeps the futures attached to it and cancels them when it is destroyed.
 */
public abstract class BaseActivity extends FragmentActivity {

    private List<AgnettyFuture> mDestroyFutures;

    /**
     * The future is cancelled in onDestroy if it is still around then.
     */
    public void attachDestroyFutures(AgnettyFuture future) {
        if (future != null) {
            if (mDestroyFutures == null) {
                mDestroyFutures = new ArrayList<AgnettyFuture>();
            }
            mDestroyFutures.add(future);
        }
    }

    /**
     * true closes the screen at once; false goes back one step, which pops a fragment added by
     * addFragment before it closes the screen.
     */
    public void finish(boolean all) {
        if (all) {
            finish();
        } else {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mDestroyFutures != null) {
            for (AgnettyFuture future : mDestroyFutures) {
                future.cancel();
            }
            mDestroyFutures.clear();
        }
        super.onDestroy();
    }
}
