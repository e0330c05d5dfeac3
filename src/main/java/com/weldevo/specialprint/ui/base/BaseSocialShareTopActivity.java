/*
 * Builds a share of title, text, link and optional image for one social platform through the Umeng
 * share library, and sends it once a usable stored token exists for that platform. Either share
 * overload keeps its ShareAction in a field and then shares directly or starts OAuth; after
 * successful OAuth the auth listener writes the new token and sends the kept action, which is why
 * the action is built before authorization starts. Tokens for Sina, QQ/QZone and Weixin live in
 * local storage behind their token classes. When a share fails, the token for that platform is
 * cleared, so the next attempt authorizes again.
 */
package com.weldevo.specialprint.ui.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseTopActivity;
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

/**
 * 社交平台分享
 */
public abstract class BaseSocialShareTopActivity extends BaseTopActivity {

	/**
	 * Pending share, replaced by each share call and sent later by umAuthListener if OAuth is
	 * needed first.
	 */
	private ShareAction mShareAction;
	/**
	 * Assigned in init; onActivityResult and both share overloads dereference it, so they rely on
	 * init having run.
	 */
	private UMShareAPI mShareAPI;

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		this.mShareAPI = UMShareAPI.get(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands each activity result to the share library so it can complete OAuth or share flows
		// launched here and call the listeners below.
		this.mShareAPI.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Uses the image only if imageUrl passes UtilString.isNotBlank; without it the share has
	 * title, text and link.
	 */
	public void share(SHARE_MEDIA shareMedia, String title, String content, String targetUrl, String imageUrl) {
		if (UtilString.isNotBlank(imageUrl)) {
			this.mShareAction = new ShareAction(this).setPlatform(shareMedia).setCallback(this.umShareListener).withTitle(title).withText(content).withTargetUrl(targetUrl)
					.withMedia(new UMImage(this, imageUrl));
		} else {
			this.mShareAction = new ShareAction(this).setPlatform(shareMedia).setCallback(this.umShareListener).withTitle(title).withText(content).withTargetUrl(targetUrl);
		}
		// WEIXIN_CIRCLE gets content as its title, overriding the title argument.
		if (shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE) {
			this.mShareAction.withTitle(content);
		}
		// Direct share needs both library authorization and a saved token that exists, is
		// session-valid and is not expired; if any check fails, doOauthVerify runs and
		// umAuthListener sends the share after storing a fresh token.
		if (this.mShareAPI.isAuthorize(this, shareMedia)) {
			if (shareMedia == SHARE_MEDIA.SINA) {
				SinaAccessToken token = SinaAccessToken.readAccessToken(this);
				if (token == null || !token.isSessionValid() || token.isExpires()) {
					this.mShareAPI.doOauthVerify(this, shareMedia, this.umAuthListener);
				} else {
					this.mShareAction.share();
				}
			} else if (shareMedia == SHARE_MEDIA.QQ || shareMedia == SHARE_MEDIA.QZONE) {
				// One stored QQ token serves both QQ and QZONE; WEIXIN and WEIXIN_CIRCLE likewise
				// share the Weixin token.
				QQAccessToken token = QQAccessToken.readAccessToken(this);
				if (token == null || !token.isSessionValid() || token.isExpires()) {
					this.mShareAPI.doOauthVerify(this, shareMedia, this.umAuthListener);
				} else {
					this.mShareAction.share();
				}
			} else if (shareMedia == SHARE_MEDIA.WEIXIN || shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE) {
				WeixinAccessToken token = WeixinAccessToken.readAccessToken(this);
				if (token == null || !token.isSessionValid() || token.isExpires()) {
					this.mShareAPI.doOauthVerify(this, shareMedia, this.umAuthListener);
				} else {
					this.mShareAction.share();
				}
			}
		} else {
			// Platform not authorized: OAuth starts here and the share is sent from
			// umAuthListener.onComplete.
			this.mShareAPI.doOauthVerify(this, shareMedia, this.umAuthListener);
		}
	}

	/**
	 * Bitmap variant of the share flow; a null bitmap drops the image and keeps title, text and
	 * link.
	 */
	public void share(SHARE_MEDIA shareMedia, String title, String content, String targetUrl, Bitmap bitmap) {
		if (bitmap != null) {
			this.mShareAction = new ShareAction(this).setPlatform(shareMedia).setCallback(this.umShareListener).withTitle(title).withText(content).withTargetUrl(targetUrl)
					.withMedia(new UMImage(this, bitmap));
		} else {
			this.mShareAction = new ShareAction(this).setPlatform(shareMedia).setCallback(this.umShareListener).withTitle(title).withText(content).withTargetUrl(targetUrl);
		}
		if (shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE) {
			this.mShareAction.withTitle(content);
		}
		if (this.mShareAPI.isAuthorize(this, shareMedia)) {
			if (shareMedia == SHARE_MEDIA.SINA) {
				SinaAccessToken token = SinaAccessToken.readAccessToken(this);
				if (token == null || !token.isSessionValid() || token.isExpires()) {
					this.mShareAPI.doOauthVerify(this, shareMedia, this.umAuthListener);
				} else {
					this.mShareAction.share();
				}
			} else if (shareMedia == SHARE_MEDIA.QQ || shareMedia == SHARE_MEDIA.QZONE) {
				QQAccessToken token = QQAccessToken.readAccessToken(this);
				if (token == null || !token.isSessionValid() || token.isExpires()) {
					this.mShareAPI.doOauthVerify(this, shareMedia, this.umAuthListener);
				} else {
					this.mShareAction.share();
				}
			} else if (shareMedia == SHARE_MEDIA.WEIXIN || shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE) {
				WeixinAccessToken token = WeixinAccessToken.readAccessToken(this);
				if (token == null || !token.isSessionValid() || token.isExpires()) {
					this.mShareAPI.doOauthVerify(this, shareMedia, this.umAuthListener);
				} else {
					this.mShareAction.share();
				}
			}
		} else {
			this.mShareAPI.doOauthVerify(this, shareMedia, this.umAuthListener);
		}
	}

	/**
	 * Shows a success or failure toast for the share; cancellation is silent.
	 */
	private UMShareListener umShareListener = new UMShareListener() {

		@Override
		public void onResult(SHARE_MEDIA shareMedia) {
			UtilOuer.toast(BaseSocialShareTopActivity.this, R.string.common_share_success);
		}

		@Override
		public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
			UtilOuer.toast(BaseSocialShareTopActivity.this, R.string.common_share_failure);
			// Dropping the stored token after a failed share forces OAuth on the next share call.
			if (shareMedia == SHARE_MEDIA.SINA) {
				SinaAccessToken.clear(BaseSocialShareTopActivity.this);
			} else if (shareMedia == SHARE_MEDIA.QQ || shareMedia == SHARE_MEDIA.QZONE) {
				QQAccessToken.clear(BaseSocialShareTopActivity.this);
			} else if (shareMedia == SHARE_MEDIA.WEIXIN || shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE) {
				WeixinAccessToken.clear(BaseSocialShareTopActivity.this);
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA shareMedia) {
		}
	};

	/**
	 * Receives OAuth results; onComplete fills the platform's token object from the returned map,
	 * writes it only if isSessionValid, and then sends the pending mShareAction.
	 */
	private UMAuthListener umAuthListener = new UMAuthListener() {

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			if (platform == SHARE_MEDIA.SINA) {
				// A null data map leads to no toast, no saved token and no share.
				if (data != null) {
					SinaAccessToken token = new SinaAccessToken();
					token.setUid(data.get("uid"));
					token.setAccessToken(data.get("access_token"));
					token.setRefreshToken(data.get("refresh_token"));
					token.setExpiresIn(data.get("expires_in"));
					if (token.isSessionValid()) {
						// The token is written first so later share calls can share directly until
						// it expires.
						SinaAccessToken.writeAccessToken(BaseSocialShareTopActivity.this, token);
						BaseSocialShareTopActivity.this.mShareAction.share();
					} else {
						UtilOuer.toast(BaseSocialShareTopActivity.this, R.string.common_share_failure);
					}
				}
			} else if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE) {
				if (data != null) {
					QQAccessToken token = new QQAccessToken();
					token.setUid(data.get("uid"));
					token.setAccessToken(data.get("access_token"));
					token.setAppId("YOUR_QQ_APP_ID");
					token.setExpiresIn(data.get("expires_in"));
					token.setOpenId(data.get("openid"));
					if (token.isSessionValid()) {
						QQAccessToken.writeAccessToken(BaseSocialShareTopActivity.this, token);
						BaseSocialShareTopActivity.this.mShareAction.share();
					} else {
						UtilOuer.toast(BaseSocialShareTopActivity.this, R.string.common_share_failure);
					}
				}
			} else if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
				if (data != null) {
					WeixinAccessToken token = new WeixinAccessToken();
					token.setOpenId(data.get("openid"));
					token.setAccessToken(data.get("access_token"));
					token.setRefreshToken(data.get("refresh_token"));
					token.setExpiresIn(data.get("expires_in"));
					token.setUnionId(data.get("unionid"));
					token.setScope(data.get("scope"));
					if (token.isSessionValid()) {
						WeixinAccessToken.writeAccessToken(BaseSocialShareTopActivity.this, token);
						BaseSocialShareTopActivity.this.mShareAction.share();
					} else {
						UtilOuer.toast(BaseSocialShareTopActivity.this, R.string.common_share_failure);
					}
				}
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			// Authorization failure shows a toast only; mShareAction is kept but not sent.
			UtilOuer.toast(BaseSocialShareTopActivity.this, R.string.common_share_failure);
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
		}
	};
}
