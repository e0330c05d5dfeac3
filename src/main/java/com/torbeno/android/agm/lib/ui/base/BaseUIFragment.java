package com.torbeno.android.agm.lib.ui.base;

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
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Page base with the template hooks, the loading / retry / empty states over the content and
 * local broadcast actions.
 * <p>
 * onCreate runs init(savedInstanceState); onCreateView runs initBaseViews (the frame layout,
 * and the title bar or tabs of the subclass) → initLayout (setContentView); onActivityCreated,
 * when getView() is set, runs initViews.
 */
public abstract class BaseUIFragment extends Fragment implements View.OnClickListener {

    protected BaseActivity mActivity;

    private LayoutInflater mInflater;
    private int mSuperLayoutRes = R.layout.res_activity_base_full;
    private View mSuperContentView;

    private StateViews mStateViews;

    private OnRetryListener mRetryListener;

    private List<AgnettyFuture> mDestroyFutures;

    private IntentFilter mFilter;
    private BroadcastReceiver mReceiver;

    public interface OnRetryListener {
        void onRetry();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (BaseActivity) getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mInflater = inflater;
        mSuperContentView = initBaseViews();
        initLayout();
        return mSuperContentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    /**
     * Reads the arguments and saved state before any view exists.
     */
    protected void init(Bundle savedInstanceState) {
    }

    protected abstract void initLayout();

    protected abstract void initViews();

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
     * Builds the frame layout. The page's own layout goes into its base_id_content through
     * setContentView.
     */
    protected View initBaseViews() {
        View view = mInflater.inflate(mSuperLayoutRes, null);
        mSuperContentView = view;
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

    public void setContentView(@LayoutRes int layoutRes) {
        ViewGroup content = (ViewGroup) mSuperContentView.findViewById(R.id.base_id_content);
        content.removeAllViews();
        mInflater.inflate(layoutRes, content, true);
    }

    public View findViewById(int id) {
        return mSuperContentView.findViewById(id);
    }

    /**
     * Hands the fragment to the hosting screen's content area (see BaseUIActivity#addFragment).
     */
    public void addFragment(Class<? extends BaseUIFragment> cls, @Nullable Bundle args) {
        ((BaseUIActivity) mActivity).addFragment(cls, args);
    }

    public void attachDestroyFutures(AgnettyFuture future) {
        if (future != null) {
            if (mDestroyFutures == null) {
                mDestroyFutures = new ArrayList<AgnettyFuture>();
            }
            mDestroyFutures.add(future);
        }
    }

    /***************************状态******************************************/

    public void setOnRetryListener(OnRetryListener listener) {
        this.mRetryListener = listener;
    }

    public void setLoading(boolean loading) {
        mStateViews.setLoading(loading);
    }

    public void setRetry(boolean retry) {
        mStateViews.setRetry(retry);
    }

    public void setEmpty(boolean empty) {
        mStateViews.setEmpty(empty);
    }

    public void setEmptyAppearance(@StringRes int txtRes, @DrawableRes int imgRes) {
        mStateViews.setEmptyAppearance(txtRes, imgRes);
    }

    /**
     * The waiting dialog of the hosting screen.
     */
    public void setWaitingDialog(boolean show) {
        ((BaseUIActivity) mActivity).setWaitingDialog(show);
    }

    /***************************广播******************************************/

    public void registerAction(String action) {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(mActivity);
        if (mReceiver == null) {
            mFilter = new IntentFilter();
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    BaseUIFragment.this.onReceive(intent);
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
    public void onDestroy() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        if (mDestroyFutures != null) {
            for (AgnettyFuture future : mDestroyFutures) {
                future.cancel();
            }
            mDestroyFutures.clear();
        }
        super.onDestroy();
    }
}
