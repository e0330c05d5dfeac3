/*
 * initViews starts the scale-out animation and branches on whether a saved user is present.
 * Without one, a fixed delay leads to the login screen. With one, autoLogin builds a login request
 * from the token stored for that account type. After success or failure it waits out whatever
 * remains of the SPLASH_DELAY_NORMAL window, then routes through execNormalSplash. onDestroy
 * cancels whichever of the two futures was started.
 */
package com.weldevo.specialprint.ui.activity;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torbeno.android.agm.lib.base.future.core.AgnettyFuture;
import com.torbeno.android.agm.lib.base.future.core.AgnettyResult;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseFullActivity;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.PhoneAccessToken;
import com.weldevo.specialprint.data.bean.base.QQAccessToken;
import com.weldevo.specialprint.data.bean.base.SinaAccessToken;
import com.weldevo.specialprint.data.bean.base.WeixinAccessToken;
import com.weldevo.specialprint.data.bean.req.LoginReq;
import com.weldevo.specialprint.data.enums.EAccountType;
import com.weldevo.specialprint.future.base.OuerFutureListener;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.system.global.OuerDispatcher;

/**
 * Plays the splash animation, then routes to login or main (the feature tour instead of main on
 * the first start of a new version). A saved user triggers a background re-login first.
 */
public class SplashActivity extends BaseFullActivity {
    /**
     * Minimum splash time in milliseconds. The login callbacks subtract the login's own duration
     * from it, so a slow login does not add a second full delay.
     */
    public static final int SPLASH_DELAY_NORMAL = 2000;
    private AgnettyFuture mSplashFuture;
    @Bind(R.id.bg)
    ImageView mIvSplash;
    private AgnettyFuture mLoginFuture;
    /**
     * Start time of the login request in milliseconds. It is set in onStart and read by onComplete
     * and onException.
     */
    private long mTime;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.splash_scale_out);
        mIvSplash.startAnimation(anim);
        if (OuerApplication.mUser == null) {
            execNormalSplash(SPLASH_DELAY_NORMAL, true);
        } else {
            autoLogin();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Either future may be null. mLoginFuture exists only on the saved-user path, and
        // mSplashFuture only once a delay has been scheduled.
        if (mSplashFuture != null) {
            mSplashFuture.cancel();
        }
        if (mLoginFuture != null) {
            mLoginFuture.cancel();
        }
    }

    /**
     * isLogin true routes to the login screen and false to the main screen, or to the feature tour
     * while the stored version is older than the app's. The activity finishes either way.
     */
    private void execNormalSplash(int delayTime, final boolean isLogin) {
        // mSplashFuture holds only the most recent delay and is overwritten each time this method
        // runs.
        mSplashFuture = OuerApplication.mOuerFuture.delaySplash(delayTime, new OuerFutureListener(this) {
            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                // If the stored version code is below the app's, the feature tour opens instead of
                // main. For example, stored 5 and app 6 goes to the tour, while 6 and 6 goes to
                // main.
                if (isLogin) {
                    OuerDispatcher.goLoginActivity(SplashActivity.this);
                } else if (OuerApplication.mPreferences.getVersionCode() < OuerApplication.mAppInfo.getVersionCode()) {
                    OuerDispatcher.goFeatureActivity(SplashActivity.this);
                } else {
                    OuerDispatcher.goMainActivity(SplashActivity.this);
                }
                // Finishes on every route, so going back from the next screen does not return to
                // the splash.
                finish();
            }
        });
        attachDestroyFutures(mSplashFuture);
    }

    private void autoLogin() {
        LoginReq req = new LoginReq();
        // The saved user's type decides which stored token fills the request.
        int loginType = OuerApplication.mUser.getType();
        req.setType(loginType);
        // login types: 0 phone, 1 Sina, 2 QQ, 3 WeChat
        if (EAccountType.QQ == loginType) {
            QQAccessToken token = QQAccessToken.readAccessToken(this);
            req.setAuthToken(token.getAccessToken());
            req.setExpiredTime(token.getExpiresTime());
            req.setOpenId(token.getOpenId(), EAccountType.QQ);
        } else if (EAccountType.SINA == loginType) {
            SinaAccessToken token = SinaAccessToken.readAccessToken(this);
            req.setAuthToken(token.getAccessToken());
            req.setRefreshToken(token.getRefreshToken());
            req.setExpiredTime(token.getExpiresTime());
            req.setUid(token.getUid());
        } else if (EAccountType.WECHAT == loginType) {
            WeixinAccessToken token = WeixinAccessToken.readAccessToken(this);
            req.setType(EAccountType.WECHAT);
            req.setAuthToken(token.getAccessToken());
            req.setRefreshToken(token.getRefreshToken());
            req.setExpiredTime(token.getExpiresTime());
            req.setOpenId(token.getOpenId(), EAccountType.WECHAT);
        } else if (EAccountType.PHONE == loginType) {
            // A phone login sends the stored phone number and password instead of a token.
            PhoneAccessToken token = PhoneAccessToken.readAccessToken(this);
            req.setPhone(token.getPhone());
            req.setPassWord(token.getPassword());
        }
        // A type that matches none of the four branches is sent with only its type set.
        mLoginFuture = OuerApplication.mOuerFuture.login(req, new OuerFutureListener(this) {

            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);
                mTime = System.currentTimeMillis();
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                long cost = System.currentTimeMillis() - mTime;
                // The remaining wait is the full delay minus the login time, floored at zero. A
                // 700 ms login waits 2000 - 700 = 1300 ms more, and a 2500 ms login waits 0.
                int time = (SPLASH_DELAY_NORMAL - cost) > 0 ? (int) (SPLASH_DELAY_NORMAL - cost) : 0;
                // A successful login routes to main, or to the feature tour after a version
                // change.
                execNormalSplash(time, false);
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                long cost = System.currentTimeMillis() - mTime;
                int time = (SPLASH_DELAY_NORMAL - cost) > 0 ? (int) (SPLASH_DELAY_NORMAL - cost) : 0;
                // A failed login gets the same remaining wait, then opens the login screen.
                execNormalSplash(time, true);
            }

            @Override
            public void onNetUnavaiable(AgnettyResult result) {
                // With no network the full 2000 ms wait is used, whatever time has passed, and
                // then the login screen opens.
                execNormalSplash(SPLASH_DELAY_NORMAL, true);
            }
        });
        attachDestroyFutures(mLoginFuture);
    }
}
