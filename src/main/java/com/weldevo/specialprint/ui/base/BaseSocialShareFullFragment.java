/*
 * Shares a link with a title, text and an optional image to Sina, QQ/QZone or Weixin/Weixin
 * circle. Each share call builds a ShareAction and keeps it in mShareAction. If the SDK reports
 * the platform as authorized and the stored token for that platform family is usable, it sends at
 * once. Otherwise OAuth runs, and umAuthListener saves the new token and sends the kept action.
 * umShareListener shows success or failure, and on failure it clears that family's stored token so
 * the next share authorizes again. init must run first because it creates mShareAPI.
 */
package com.weldevo.specialprint.ui.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.base.defaults.fragment.BaseFullFragment;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.weldevo.specialprint.R;
import com.weldevo.specialprint.data.bean.base.QQAccessToken;
import com.weldevo.specialprint.data.bean.base.SinaAccessToken;
import com.weldevo.specialprint.data.bean.base.WeixinAccessToken;
import com.weldevo.specialprint.utils.UtilOuer;

import java.util.Map;

public abstract class BaseSocialShareFullFragment extends BaseFullFragment {

    /**
     * The pending share, set by the last share call and sent later by umAuthListener; a second
     * share call before auth completes replaces it, and it is null until share is first called.
     */
    private ShareAction mShareAction;

    /**
     * Assigned in init; share and onActivityResult both rely on it.
     */
    private UMShareAPI mShareAPI;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        mShareAPI = UMShareAPI.get(mActivity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the SDK finish auth or share screens it launched and then call umAuthListener or
        // umShareListener; without this, a share waiting on authorization is never sent.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * -----------------------------------------------------------------------------------------------------------------------------------------------------------
     * 社会化分享-sina、qq、weixin分享结果及授权结果的处理
     */

    private UMShareListener umShareListener = new UMShareListener() {

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // The same success toast is shown for every platform.
            UtilOuer.toast(mActivity, R.string.common_share_success);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

            UtilOuer.toast(mActivity, R.string.common_share_failure);

            // QQ and QZone share one stored token, as do Weixin and Weixin circle. Clearing it
            // makes the next share to that family read null and authorize again instead of reusing
            // it.
            if (platform == SHARE_MEDIA.SINA) {
                SinaAccessToken.clear(mActivity);
            } else if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE) {
                QQAccessToken.clear(mActivity);
            } else if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                WeixinAccessToken.clear(mActivity);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }

    };

    /**
     * Handles the OAuth result for a pending share. A token that passes isSessionValid is saved,
     * then mShareAction is sent; an invalid one gives the share-failure toast. A null map ends
     * silently, and platforms outside the five handled ones are ignored.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            if (platform == SHARE_MEDIA.SINA) {

                if (data != null) {

                    SinaAccessToken sinaAccessToken = new SinaAccessToken();
                    sinaAccessToken.setUid(data.get("uid"));
                    sinaAccessToken.setAccessToken(data.get("access_token"));
                    sinaAccessToken.setRefreshToken(data.get("refresh_token"));
                    sinaAccessToken.setExpiresIn(data.get("expires_in"));

                    if (sinaAccessToken.isSessionValid()) {
                        SinaAccessToken.writeAccessToken(mActivity, sinaAccessToken);
                        mShareAction.share();
                    } else {
                        UtilOuer.toast(mActivity, R.string.common_share_failure);
                    }
                }

            } else if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE) {

                if (data != null) {

                    // QZone authorization is saved into the same QQ token store, with the same
                    // fixed app id.
                    QQAccessToken qqAccessToken = new QQAccessToken();
                    qqAccessToken.setUid(data.get("uid"));
                    qqAccessToken.setAccessToken(data.get("access_token"));
                    qqAccessToken.setAppId("QQ_APP_ID");
                    qqAccessToken.setExpiresIn(data.get("expires_in"));
                    qqAccessToken.setOpenId(data.get("openid"));

                    if (qqAccessToken.isSessionValid()) {
                        QQAccessToken.writeAccessToken(mActivity, qqAccessToken);
                        mShareAction.share();
                    } else {
                        UtilOuer.toast(mActivity, R.string.common_share_failure);
                    }
                }

            } else if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {

                if (data != null) {

                    // Weixin circle authorization is saved as the ordinary Weixin token.
                    WeixinAccessToken weixinAccessToken = new WeixinAccessToken();
                    weixinAccessToken.setOpenId(data.get("openid"));
                    weixinAccessToken.setAccessToken(data.get("access_token"));
                    weixinAccessToken.setRefreshToken(data.get("refresh_token"));
                    weixinAccessToken.setExpiresIn(data.get("expires_in"));
                    weixinAccessToken.setUnionId(data.get("unionid"));
                    weixinAccessToken.setScope(data.get("scope"));

                    if (weixinAccessToken.isSessionValid()) {
                        WeixinAccessToken.writeAccessToken(mActivity, weixinAccessToken);
                        mShareAction.share();
                    } else {
                        UtilOuer.toast(mActivity, R.string.common_share_failure);
                    }
                }

            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Auth errors are reported as share failures, since auth here only serves sharing.
            UtilOuer.toast(mActivity, R.string.common_share_failure);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };


    /**
     * -----------------------------------------------------------------------------------------------------------------------------------------------------------
     * 社会化分享-url
     */

    public void share(SHARE_MEDIA shareMedia, String title, String text, String targetUrl, String imgUrl) {

        // A blank or null imgUrl builds the action without media; otherwise the URL is wrapped as
        // the share image.
        if (UtilString.isNotBlank(imgUrl)) {
            mShareAction = new ShareAction(mActivity)
                    .setPlatform(shareMedia)
                    .setCallback(umShareListener)
                    .withTitle(title)
                    .withText(text)
                    .withTargetUrl(targetUrl)
                    .withMedia(new UMImage(mActivity, imgUrl));

        } else {
            mShareAction = new ShareAction(mActivity)
                    .setPlatform(shareMedia)
                    .setCallback(umShareListener)
                    .withTitle(title)
                    .withText(text)
                    .withTargetUrl(targetUrl);
        }

        // For Weixin circle the title is overwritten with the text, so the title argument has no
        // effect on that platform.
        if (shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE) {
            mShareAction.withTitle(text);
        }

        // Example: with WEIXIN_CIRCLE, SDK authorization and a valid, unexpired Weixin token,
        // share() runs at once. After a failed share has cleared that token, readToken is null,
        // OAuth starts, and sending resumes in umAuthListener. If the SDK reports authorization
        // for a platform outside these five, no branch matches and nothing is sent.
        if (mShareAPI.isAuthorize(mActivity, shareMedia)) {

            if (shareMedia == SHARE_MEDIA.SINA) {

                SinaAccessToken readToken = SinaAccessToken.readAccessToken(mActivity);
                if (readToken == null || !readToken.isSessionValid() || readToken.isExpires()) {
                    mShareAPI.doOauthVerify(mActivity, shareMedia, umAuthListener);
                } else {
                    mShareAction.share();
                }

            } else if (shareMedia == SHARE_MEDIA.QQ || shareMedia == SHARE_MEDIA.QZONE) {

                QQAccessToken readToken = QQAccessToken.readAccessToken(mActivity);
                if (readToken == null || !readToken.isSessionValid() || readToken.isExpires()) {
                    mShareAPI.doOauthVerify(mActivity, shareMedia, umAuthListener);
                } else {
                    mShareAction.share();
                }

            } else if (shareMedia == SHARE_MEDIA.WEIXIN || shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE) {

                WeixinAccessToken readToken = WeixinAccessToken.readAccessToken(mActivity);
                if (readToken == null || !readToken.isSessionValid() || readToken.isExpires()) {
                    mShareAPI.doOauthVerify(mActivity, shareMedia, umAuthListener);
                } else {
                    mShareAction.share();
                }

            }

        } else {
            mShareAPI.doOauthVerify(mActivity, shareMedia, umAuthListener);
        }
    }

    public void share(SHARE_MEDIA shareMedia, String title, String text, String targetUrl, Bitmap bitmap) {

        // A null bitmap builds the action without media; otherwise the in-memory bitmap becomes
        // the share image.
        if (bitmap != null) {

            mShareAction = new ShareAction(mActivity)
                    .setPlatform(shareMedia)
                    .setCallback(umShareListener)
                    .withTitle(title)
                    .withText(text)
                    .withTargetUrl(targetUrl)
                    .withMedia(new UMImage(mActivity, bitmap));

        } else {
            mShareAction = new ShareAction(mActivity)
                    .setPlatform(shareMedia)
                    .setCallback(umShareListener)
                    .withTitle(title)
                    .withText(text)
                    .withTargetUrl(targetUrl);
        }

        // The same Weixin circle title override as the URL overload.
        if (shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE) {
            mShareAction.withTitle(text);
        }

        // The authorization and token checks match the URL overload, so the two must be changed
        // together.
        if (mShareAPI.isAuthorize(mActivity, shareMedia)) {

            if (shareMedia == SHARE_MEDIA.SINA) {

                SinaAccessToken readToken = SinaAccessToken.readAccessToken(mActivity);
                if (readToken == null || !readToken.isSessionValid() || readToken.isExpires()) {
                    mShareAPI.doOauthVerify(mActivity, shareMedia, umAuthListener);
                } else {
                    mShareAction.share();
                }

            } else if (shareMedia == SHARE_MEDIA.QQ || shareMedia == SHARE_MEDIA.QZONE) {

                QQAccessToken readToken = QQAccessToken.readAccessToken(mActivity);
                if (readToken == null || !readToken.isSessionValid() || readToken.isExpires()) {
                    mShareAPI.doOauthVerify(mActivity, shareMedia, umAuthListener);
                } else {
                    mShareAction.share();
                }

            } else if (shareMedia == SHARE_MEDIA.WEIXIN || shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE) {

                WeixinAccessToken readToken = WeixinAccessToken.readAccessToken(mActivity);
                if (readToken == null || !readToken.isSessionValid() || readToken.isExpires()) {
                    mShareAPI.doOauthVerify(mActivity, shareMedia, umAuthListener);
                } else {
                    mShareAction.share();
                }

            }

        } else {
            mShareAPI.doOauthVerify(mActivity, shareMedia, umAuthListener);
        }

    }

}
