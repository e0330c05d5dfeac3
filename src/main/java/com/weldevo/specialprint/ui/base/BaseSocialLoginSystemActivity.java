/*
 * Gives subclasses Sina, QQ and Weixin login through the Umeng social SDK. Each login method
 * reuses a stored token when the SDK reports the platform as authorized and that token is still
 * usable. Otherwise it starts OAuth, and the result arrives in umAuthListener, which builds a
 * token from the returned map, saves it and passes it to the matching abstract onLogin callback.
 * mShareAPI is created in init, so init must run before any login, logout or activity-result call.
 * clearSocialLogin removes the stored token for the current user's account type and asks the SDK
 * to drop that platform's authorization.
 */
package com.weldevo.specialprint.ui.base;

import android.content.Intent;
import android.os.Bundle;

import com.torbeno.android.agm.lib.base.utils.UtilLog;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseSystemActivity;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.QQAccessToken;
import com.weldevo.specialprint.data.bean.base.SinaAccessToken;
import com.weldevo.specialprint.data.bean.base.WeixinAccessToken;
import com.weldevo.specialprint.data.enums.EAccountType;
import com.weldevo.specialprint.system.global.OuerApplication;
import com.weldevo.specialprint.utils.UtilOuer;

import java.util.Map;

public abstract class BaseSocialLoginSystemActivity extends BaseSystemActivity {

    /**
     * SDK handle shared by every method here; it is null until init assigns it.
     */
    private UMShareAPI mShareAPI;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        mShareAPI = UMShareAPI.get(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after super so the SDK can finish auth screens it launched and then call
        // umAuthListener; without this, logins that return through an activity result never reach
        // onLoginSina, onLoginQQ or onLoginWeixin.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * -----------------------------------------------------------------------------------------------------------------------------------------------------------
     * 社会化分享-sina、qq、weixin授权结果的处理，用于登录
     */

    private UMAuthListener umAuthListener = new UMAuthListener() {
        // Builds a platform-specific token from the SDK's key/value map, saves it and notifies the
        // subclass only if the token reports a valid session. A null map ends with no toast and no
        // callback, and platforms other than these three are ignored.
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            UtilLog.d("Auth complete: " + platform);

            // A Sina token takes uid, access token, refresh token and expiry straight from the
            // map; missing keys simply leave null fields.
            if (platform == SHARE_MEDIA.SINA) {

                if (data != null) {

                    SinaAccessToken sinaAccessToken = new SinaAccessToken();
                    sinaAccessToken.setUid(data.get("uid"));
                    sinaAccessToken.setAccessToken(data.get("access_token"));
                    sinaAccessToken.setRefreshToken(data.get("refresh_token"));
                    sinaAccessToken.setExpiresIn(data.get("expires_in"));

                    // Saving before the callback lets the next loginSina call find this token and
                    // skip authorization.
                    if (sinaAccessToken.isSessionValid()) {
                        SinaAccessToken.writeAccessToken(BaseSocialLoginSystemActivity.this, sinaAccessToken);
                        onLoginSina(sinaAccessToken);
                    } else {
                        UtilOuer.toast(BaseSocialLoginSystemActivity.this, R.string.common_login_failure);
                    }
                }

            } else if (platform == SHARE_MEDIA.QQ) {

                if (data != null) {

                    QQAccessToken qqAccessToken = new QQAccessToken();
                    // A QQ token takes uid, access token, expiry and openid from the map, but its
                    // app id is a fixed value rather than one returned by the SDK.
                    qqAccessToken.setUid(data.get("uid"));
                    qqAccessToken.setAccessToken(data.get("access_token"));
                    qqAccessToken.setAppId("QQ_APP_ID");
                    qqAccessToken.setExpiresIn(data.get("expires_in"));
                    qqAccessToken.setOpenId(data.get("openid"));

                    if (qqAccessToken.isSessionValid()) {
                        QQAccessToken.writeAccessToken(BaseSocialLoginSystemActivity.this, qqAccessToken);
                        onLoginQQ(qqAccessToken);
                    } else {
                        UtilOuer.toast(BaseSocialLoginSystemActivity.this, R.string.common_login_failure);
                    }

                }

            } else if (platform == SHARE_MEDIA.WEIXIN) {

                if (data != null) {

                    WeixinAccessToken weixinAccessToken = new WeixinAccessToken();
                    // A Weixin token is keyed by openid rather than uid, and it also keeps unionid
                    // and scope.
                    weixinAccessToken.setOpenId(data.get("openid"));
                    weixinAccessToken.setAccessToken(data.get("access_token"));
                    weixinAccessToken.setRefreshToken(data.get("refresh_token"));
                    weixinAccessToken.setExpiresIn(data.get("expires_in"));
                    weixinAccessToken.setUnionId(data.get("unionid"));
                    weixinAccessToken.setScope(data.get("scope"));

                    if (weixinAccessToken.isSessionValid()) {
                        WeixinAccessToken.writeAccessToken(BaseSocialLoginSystemActivity.this, weixinAccessToken);
                        onLoginWeixin(weixinAccessToken);
                    } else {
                        UtilOuer.toast(BaseSocialLoginSystemActivity.this, R.string.common_login_failure);
                    }

                }

            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Any auth error shows the same generic login-failure toast, whatever the platform or
            // action.
            UtilOuer.toast(BaseSocialLoginSystemActivity.this, R.string.common_login_failure);
        }

        // Cancelling shows nothing and changes no stored state.
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };


    /**
     * -----------------------------------------------------------------------------------------------------------------------------------------------------------
     * 社会化分享-sina登录
     */

    public void loginSina() {

        // Example: the SDK reports Sina as authorized and a stored token is valid and unexpired,
        // so onLoginSina runs at once. If the token is null, invalid or expired, or the SDK
        // reports no authorization, OAuth starts instead and the flow continues in umAuthListener.
        SHARE_MEDIA platform = SHARE_MEDIA.SINA;
        // This is a static SDK setting, so it also applies to any later Sina auth in the process;
        // it must be set before doOauthVerify.
        Config.REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

        if (mShareAPI.isAuthorize(this, platform)) {

            SinaAccessToken readToken = SinaAccessToken.readAccessToken(this);
            // Null is tested first so the short-circuit keeps the other two checks from running on
            // a missing token.
            if (readToken == null || !readToken.isSessionValid() || readToken.isExpires()) {
                mShareAPI.doOauthVerify(this, platform, umAuthListener);
            } else {
                onLoginSina(readToken);
            }

        } else {
            mShareAPI.doOauthVerify(this, platform, umAuthListener);
        }
    }

    /**
     * Receives either a stored token that passed both checks or a fresh one that passed
     * isSessionValid and was just saved.
     */
    public abstract void onLoginSina(SinaAccessToken sinaAccessToken);

    /**
     * -----------------------------------------------------------------------------------------------------------------------------------------------------------
     * 社会化分享-QQ登录
     */

    public void loginQQ() {

        SHARE_MEDIA platform = SHARE_MEDIA.QQ;

        // Same decision as loginSina but with no redirect setting; the result goes to onLoginQQ.
        if (mShareAPI.isAuthorize(this, platform)) {

            QQAccessToken readToken = QQAccessToken.readAccessToken(this);
            if (readToken == null || !readToken.isSessionValid() || readToken.isExpires()) {
                mShareAPI.doOauthVerify(this, platform, umAuthListener);
            } else {
                onLoginQQ(readToken);
            }

        } else {
            mShareAPI.doOauthVerify(this, platform, umAuthListener);
        }

    }

    public abstract void onLoginQQ(QQAccessToken qqAccessToken);

    /**
     * -----------------------------------------------------------------------------------------------------------------------------------------------------------
     * 社会化分享-Weixin登录
     */

    public void loginWeixin() {

        // Same decision as loginQQ, using the stored Weixin token.
        SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;

        if (mShareAPI.isAuthorize(this, platform)) {

            WeixinAccessToken readToken = WeixinAccessToken.readAccessToken(this);
            if (readToken == null || !readToken.isSessionValid() || readToken.isExpires()) {
                mShareAPI.doOauthVerify(this, platform, umAuthListener);
            } else {
                onLoginWeixin(readToken);
            }

        } else {
            mShareAPI.doOauthVerify(this, platform, umAuthListener);
        }

    }

    public abstract void onLoginWeixin(WeixinAccessToken weixinAccessToken);


    /**
     * -----------------------------------------------------------------------------------------------------------------------------------------------------------
     * 社会化分享-退出登录
     */

    public void clearSocialLogin() {

        // With no logged-in user, nothing is cleared.
        if (OuerApplication.mUser != null) {

            SHARE_MEDIA platform = null;
            UMAuthListener listener = null;

            int type = OuerApplication.mUser.getType();

            // 1: sina, 2: QQ, 3: weixin
            if (type == EAccountType.SINA) {
                platform = SHARE_MEDIA.SINA;
                SinaAccessToken.clear(this);
            } else if (type == EAccountType.QQ) {
                platform = SHARE_MEDIA.QQ;
                QQAccessToken.clear(this);
            } else if (type == EAccountType.WECHAT) {
                platform = SHARE_MEDIA.WEIXIN;
                WeixinAccessToken.clear(this);
            }

            // An account type matching none of the three leaves platform null, so no stored token
            // is cleared and the SDK is not asked to drop any authorization.
            if (platform != null)
                mShareAPI.deleteOauth(this, platform, listener);
        }
    }

}
