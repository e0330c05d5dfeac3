package com.torbeno.android.agm.lib.ui.base;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;

import com.torbeno.android.agm.lib.ui.R;
import com.torbeno.android.agm.lib.ui.widget.progress.ComplexProgress;

/**
 * Screen base with the template hooks, the loading / retry / empty states over the content, a
 * waiting dialog and local broadcast actions.
 * <p>
 * onCreate runs: init(savedInstanceState) → initBaseViews (the frame layout) → initSystemBar →
 * initLayout (setContentView) → initBars (title bar, tabs or navigation of the subclass) →
 * initViews.
 */
public abstract class BaseUIActivity extends BaseActivity implements View.OnClickListener {

    private int mSuperLayoutRes = R.layout.res_activity_base_full;
    private View mSuperContentView;

    private StateViews mStateViews;

    private OnRetryListener mRetryListener;

    private Dialog mWaitingDialog;
    private ComplexProgress mWaitingProgress;
    private String mWaitingMessage;

    private IntentFilter mFilter;
    private BroadcastReceiver mReceiver;

    public interface OnRetryListener {
        void onRetry();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(savedInstanceState);
        mSuperContentView = initBaseViews();
        initSystemBar();
        initLayout();
        initBars();
        initViews();
    }

    /**
     * Reads the intent and saved state before any view exists.
     */
    protected void init(Bundle savedInstanceState) {
    }

    protected void initSystemBar() {
    }

    protected abstract void initLayout();

    protected abstract void initViews();

    /**
     * Title bar, tabs or navigation of the default screens; runs between initLayout and
     * initViews.
     */
    protected void initBars() {
    }

    /**
     * Sets the frame layout built by initBaseViews; call it before super.initBaseViews().
     */
    protected void setSuperContentView(@LayoutRes int layoutRes) {
        this.mSuperLayoutRes = layoutRes;
    }

    public View getSuperContentView() {
        return mSuperContentView;
    }

    /**
     * Builds the frame layout and makes it the window content. The screen's own layout goes
     * into its base_id_content through setContentView.
     */
    protected View initBaseViews() {
        View view = getLayoutInflater().inflate(mSuperLayoutRes, null);
        mSuperContentView = view;
        super.setContentView(view);
        mStateViews = new StateViews(view, this);
        return view;
    }

    /**
     * A tap on the retry view hides it and calls the retry listener. Subclasses handling clicks
     * of their own call super.onClick(v) first.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.base_id_retry && mRetryListener != null) {
            setRetry(false);
            mRetryListener.onRetry();
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        ViewGroup content = (ViewGroup) mSuperContentView.findViewById(R.id.base_id_content);
        content.removeAllViews();
        getLayoutInflater().inflate(layoutResID, content, true);
    }

    public void setFitsSystemWindows(boolean fits) {
        mSuperContentView.setFitsSystemWindows(fits);
        ViewCompat.requestApplyInsets(mSuperContentView);
    }

    /***************************fragment******************************************/

    public void addFragment(Class<? extends BaseUIFragment> cls) {
        this.addFragment(cls, null);
    }

    /**
     * Shows the fragment in the content area. The first one is added as it is; each later one
     * covers the current one on the back stack, which keeps its view (e.g. a countdown kept in a
     * view's tag), so back shows it again as it was.
     */
    public void addFragment(Class<? extends BaseUIFragment> cls, @Nullable Bundle args) {
        Fragment fragment = Fragment.instantiate(this, cls.getName(), args);
        FragmentManager fm = getSupportFragmentManager();
        Fragment current = fm.findFragmentById(R.id.base_id_content);
        if (current == null) {
            fm.beginTransaction().add(R.id.base_id_content, fragment, cls.getName()).commit();
        } else {
            fm.beginTransaction().hide(current).add(R.id.base_id_content, fragment, cls.getName())
                    .addToBackStack(cls.getName()).commit();
        }
    }

    /***************************状态******************************************/

    public void setOnRetryListener(OnRetryListener listener) {
        this.mRetryListener = listener;
    }

    /**
     * Loading covers the content; showing it hides the retry and empty views.
     */
    public void setLoading(boolean loading) {
        mStateViews.setLoading(loading);
    }

    /**
     * The retry view covers the content; a tap on it hides it and calls the retry listener.
     */
    public void setRetry(boolean retry) {
        mStateViews.setRetry(retry);
    }

    public void setEmpty(boolean empty) {
        mStateViews.setEmpty(empty);
    }

    public void setEmptyAppearance(@StringRes int txtRes, @DrawableRes int imgRes) {
        mStateViews.setEmptyAppearance(txtRes, imgRes);
    }

    /***************************等待框******************************************/

    public void setWaitingDialog(boolean show) {
        if (show) {
            if (mWaitingDialog == null) {
                mWaitingDialog = new Dialog(this, R.style.res_style_waiting_dialog);
                mWaitingDialog.setContentView(R.layout.res_layout_waiting_dialog);
                mWaitingDialog.setCanceledOnTouchOutside(false);
                mWaitingProgress = (ComplexProgress) mWaitingDialog.findViewById(R.id.base_id_waiting_progress);
            }
            if (!mWaitingDialog.isShowing()) {
                mWaitingDialog.show();
                mWaitingProgress.start();
                mWaitingProgress.setMessage(mWaitingMessage);
            }
        } else if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingProgress.stop();
            mWaitingDialog.dismiss();
        }
    }

    public void setWaitingDialogMessage(@StringRes int messageRes) {
        this.setWaitingDialogMessage(getString(messageRes));
    }

    /**
     * Shown in the waiting dialog from now on, also while it is up.
     */
    public void setWaitingDialogMessage(String message) {
        this.mWaitingMessage = message;
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingProgress.setMessage(message);
        }
    }

    /***************************广播******************************************/

    /**
     * Local broadcasts with this action reach onReceive until the screen is destroyed.
     */
    public void registerAction(String action) {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        if (mReceiver == null) {
            mFilter = new IntentFilter();
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    BaseUIActivity.this.onReceive(intent);
                }
            };
        } else {
            manager.unregisterReceiver(mReceiver);
        }
        mFilter.addAction(action);
        manager.registerReceiver(mReceiver, mFilter);
    }

    protected void onReceive(Intent intent) {
    }

    @Override
    protected void onDestroy() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
        super.onDestroy();
    }
}
