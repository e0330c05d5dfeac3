/*
 * Builds a share of title, text, link and optional image for one social platform through the Umeng
 * share library, and sends it once a usable stored token exists for that platform. Each share
 * overload stores its ShareAction in a field, then either shares at once or starts OAuth; on
 * successful OAuth the auth listener saves the returned token and sends that same stored action,
 * so the action is always built before authorization is requested. Sina, QQ/QZone and Weixin
 * tokens are read from and written to local storage through their token classes. A failed share
 * clears that platform's token, so the next attempt authorizes again.
 */
package com.weldevo.specialprint.ui.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.torbeno.android.agm.lib.base.utils.UtilString;
import com.torbeno.android.agm.lib.ui.base.defaults.activity.BaseNavActivity;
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
public abstract class BaseSocialShareNavActivity extends BaseNavActivity {

	/**
	 * Most recently built share, read later by umAuthListener; a second share call made before
	 * OAuth finishes replaces the content that the listener sends.
	 */
	private ShareAction mShareAction;
	/**
	 * Set in init, and used by onActivityResult and both share overloads, so init must run before
	 * any of them.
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
		// Forwards every activity result to the share library, which finishes OAuth and share
		// flows started from this activity this way; the listeners below depend on it to hear the
		// outcome.
		this.mShareAPI.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Attaches an image only when imageUrl passes UtilString.isNotBlank; otherwise the share
	 * carries title, text and link only.
	 */
	public void share(SHARE_MEDIA shareMedia, String title, String content, String targetUrl, String imageUrl) {
		if (UtilString.isNotBlank(imageUrl)) {
			this.mShareAction = new ShareAction(this).setPlatform(shareMedia).setCallback(this.umShareListener).withTitle(title).withText(content).withTargetUrl(targetUrl)
					.withMedia(new UMImage(this, imageUrl));
		} else {
			this.mShareAction = new ShareAction(this).setPlatform(shareMedia).setCallback(this.umShareListener).withTitle(title).withText(content).withTargetUrl(targetUrl);
		}
		// For WEIXIN_CIRCLE the title set above is replaced by content, so the title argument is
		// not used for that platform.
		if (shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE) {
			this.mShareAction.withTitle(content);
		}
		// Shares at once only when the library reports the platform authorized and the locally
		// saved token is present, session-valid and not expired; every other case runs
		// doOauthVerify and the share continues in umAuthListener.
		if (this.mShareAPI.isAuthorize(this, shareMedia)) {
			if (shareMedia == SHARE_MEDIA.SINA) {
				SinaAccessToken token = SinaAccessToken.readAccessToken(this);
				if (token == null || !token.isSessionValid() || token.isExpires()) {
					this.mShareAPI.doOauthVerify(this, shareMedia, this.umAuthListener);
				} else {
					this.mShareAction.share();
				}
			} else if (shareMedia == SHARE_MEDIA.QQ || shareMedia == SHARE_MEDIA.QZONE) {
				// QQ and QZONE use one stored QQ token, just as WEIXIN and WEIXIN_CIRCLE use one
				// Weixin token.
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
			// Not authorized with the library: authorize first, and umAuthListener.onComplete
			// sends mShareAction afterwards.
			this.mShareAPI.doOauthVerify(this, shareMedia, this.umAuthListener);
		}
	}

	/**
	 * Same flow as the URL overload, but the image comes from an in-memory Bitmap; a null bitmap
	 * gives a share without image.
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
	 * Reports the share outcome with a toast; a cancelled share shows nothing.
	 */
	private UMShareListener umShareListener = new UMShareListener() {

		@Override
		public void onResult(SHARE_MEDIA shareMedia) {
			UtilOuer.toast(BaseSocialShareNavActivity.this, R.string.common_share_success);
		}

		@Override
		public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
			UtilOuer.toast(BaseSocialShareNavActivity.this, R.string.common_share_failure);
			// Clearing the saved token after a failure makes the next share call find no token and
			// run OAuth again.
			if (shareMedia == SHARE_MEDIA.SINA) {
				SinaAccessToken.clear(BaseSocialShareNavActivity.this);
			} else if (shareMedia == SHARE_MEDIA.QQ || shareMedia == SHARE_MEDIA.QZONE) {
				QQAccessToken.clear(BaseSocialShareNavActivity.this);
			} else if (shareMedia == SHARE_MEDIA.WEIXIN || shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE) {
				WeixinAccessToken.clear(BaseSocialShareNavActivity.this);
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA shareMedia) {
		}
	};

	/**
	 * Handles OAuth results: onComplete copies the returned key/value data onto the platform's
	 * token class, saves it only if isSessionValid, then sends the pending mShareAction.
	 */
	private UMAuthListener umAuthListener = new UMAuthListener() {

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			if (platform == SHARE_MEDIA.SINA) {
				// When data is null nothing happens, with neither toast nor share.
				if (data != null) {
					SinaAccessToken token = new SinaAccessToken();
					token.setUid(data.get("uid"));
					token.setAccessToken(data.get("access_token"));
					token.setRefreshToken(data.get("refresh_token"));
					token.setExpiresIn(data.get("expires_in"));
					if (token.isSessionValid()) {
						// Saving before sharing lets the next share call skip OAuth while this
						// token stays valid.
						SinaAccessToken.writeAccessToken(BaseSocialShareNavActivity.this, token);
						BaseSocialShareNavActivity.this.mShareAction.share();
					} else {
						UtilOuer.toast(BaseSocialShareNavActivity.this, R.string.common_share_failure);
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
						QQAccessToken.writeAccessToken(BaseSocialShareNavActivity.this, token);
						BaseSocialShareNavActivity.this.mShareAction.share();
					} else {
						UtilOuer.toast(BaseSocialShareNavActivity.this, R.string.common_share_failure);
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
						WeixinAccessToken.writeAccessToken(BaseSocialShareNavActivity.this, token);
						BaseSocialShareNavActivity.this.mShareAction.share();
					} else {
						UtilOuer.toast(BaseSocialShareNavActivity.this, R.string.common_share_failure);
					}
				}
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			// A failed authorization only shows a toast; the pending action stays in mShareAction
			// and is not sent.
			UtilOuer.toast(BaseSocialShareNavActivity.this, R.string.common_share_failure);
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
		}
	};
}
