/*
 * Settings screen: a push switch saved to preferences, ripple rows that open a clear-cache dialog,
 * run an update check, or go to the about and feedback screens, a version label, and an exit
 * button that opens a dialog. initViews binds the views, restores the push flag, then attaches the
 * listeners, and each row acts when its ripple animation completes. upgrade sends the version
 * code, "ANDROID" and the app channel to checkUpgrade and, on success, shows either an optional
 * update dialog or an up-to-date toast.
 */
package com.weldevo.specialprint.ui.activity;

import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.andexert.library.RippleView;
import com.kyleduo.switchbutton.SwitchButton;
import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseTopActivity;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.UpdateInfo;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDispatcher;
import com.weldevo.specialprint.ui.dialog.AppUpdateDialog;
import com.weldevo.specialprint.ui.dialog.ClearCacheDialog;
import com.weldevo.specialprint.ui.dialog.ExitDialog;
import com.weldevo.specialprint.utils.UtilOuer;

public class SettingActivity extends BaseTopActivity
{
    /**
     * Null until ButterKnife.bind runs in initViews; package-private so the binder can set them.
     */
    @Bind(R.id.message)
    SwitchButton mSbMessage;
    @Bind(R.id.cache)
    RippleView mRvCache;
    @Bind(R.id.update)
    RippleView mRvUpdate;
    @Bind(R.id.about)
    RippleView mRvAbout;
    @Bind(R.id.feedback)
    RippleView mRvFeedback;
    @Bind(R.id.version)
    TextView mTvVersion;

    @Override
    protected void initSystemBar()
    {
    }

    @Override
    protected void initTop()
    {
        setTitle(R.string.setting_title);
        setNavigation(R.drawable.common_ic_left_nav);
    }

    @Override
    protected void initLayout()
    {
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void initViews()
    {
        ButterKnife.bind(this);
        // The saved value is applied before the listener is attached, so restoring it does not
        // write back to preferences.
        boolean msgEnable = OuerApplication.mPreferences.getPushEnable();
        mSbMessage.setCheckedImmediately(msgEnable);
        mSbMessage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Each toggle is written straight to preferences with no confirmation step.
                OuerApplication.mPreferences.setPushEnable(isChecked);
            }
        });
        // Actions run when the ripple completes, so the animation plays before a dialog or screen
        // opens.
        mRvCache.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener()
        {
            @Override
            public void onComplete(RippleView rippleView)
            {
                ClearCacheDialog dialog = new ClearCacheDialog(SettingActivity.this);
                dialog.show();
            }
        });
        // The version name is filled into the setting_version format string.
        mTvVersion.setText(getString(R.string.setting_version, OuerApplication.mAppInfo.getVersionName()));
        mRvUpdate.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener()
        {
            @Override
            public void onComplete(RippleView rippleView)
            {
                upgrade();
            }
        });
        mRvAbout.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener()
        {
            @Override
            public void onComplete(RippleView rippleView)
            {
                OuerDispatcher.goAboutActivity(SettingActivity.this);
            }
        });
        mRvFeedback.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener()
        {
            @Override
            public void onComplete(RippleView rippleView)
            {
                OuerDispatcher.goFeedbackActivity(SettingActivity.this);
            }
        });
    }

    protected void upgrade()
    {
        AgnettyFuture future = OuerApplication.mOuerFuture.checkUpgrade(OuerApplication.mAppInfo.getVersionCode(), "ANDROID",
                OuerApplication.mAppInfo.getAppChannel(), new OuerFutureListener(this)
                {
                    // Unlike the other callbacks, super.onStart is not called here; only the
                    // waiting dialog is shown.
                    @Override
                    public void onStart(AgnettyResult result)
                    {
                        setWaitingDialog(true);
                    }

                    @Override
                    public void onComplete(AgnettyResult result)
                    {
                        super.onComplete(result);

                        setWaitingDialog(false);
                        UpdateInfo info = (UpdateInfo) result.getAttach();
                        // A dialog appears only if an update exists and the device SDK meets its
                        // minimum, e.g. osMinVer 21 on SDK 23 shows it, on SDK 19 it toasts
                        // "newest"; null info also toasts.
                        if (info != null && info.getOsMinVer() <= OuerApplication.mAppInfo.getSdk())
                        {
                            // Updates offered from this screen are never forced, whatever the
                            // server set.
                            info.setForceUpdate(false);
                            AppUpdateDialog dialog = new AppUpdateDialog(SettingActivity.this, info);
                            dialog.show();
                        } else
                        {
                            UtilOuer.toast(SettingActivity.this, R.string.upgrade_update_newest);
                        }
                    }

                    @Override
                    public void onNetUnavaiable(AgnettyResult result)
                    {
                        super.onNetUnavaiable(result);
                        setWaitingDialog(false);
                    }

                    @Override
                    public void onException(AgnettyResult result)
                    {
                        super.onException(result);

                        setWaitingDialog(false);
                        // Any failure gets the same generic update-failure toast.
                        UtilOuer.toast(SettingActivity.this, R.string.setting_other_update_failure);
                    }
                });
        // Registers the check with the base activity under its destroy-time futures.
        attachDestroyFutures(future);
    }

    @OnClick(R.id.exit)
    public void exit()
    {
        // Exit first opens ExitDialog rather than closing anything directly.
        ExitDialog exitDialog = new ExitDialog(this);
        exitDialog.show();
    }
}
