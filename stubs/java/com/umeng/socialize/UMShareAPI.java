/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize.UMShareAPI): platform authorization without
 * any platform. doOauthVerify grants the identity in the system property specialprint.social.identity
 * ("uid:token", default "social-test-user:social-test-token"): onComplete gets a map with uid, openid,
 * unionid (= uid), access_token (= token), refresh_token, expires_in and scope. The value "cancel"
 * makes it answer onCancel instead. Answers come on the main thread. Authorizations are remembered
 * per platform for the process until deleteOauth.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UMShareAPI {

	public static final String IDENTITY_PROPERTY = "specialprint.social.identity";
	private static final String DEFAULT_IDENTITY = "social-test-user:social-test-token";
	private static final String CANCEL = "cancel";

	private static final int ACTION_AUTHORIZE = 0;
	private static final int ACTION_DELETE = 1;

	private static UMShareAPI sInstance;

	private final Set<SHARE_MEDIA> mAuthorized = EnumSet.noneOf(SHARE_MEDIA.class);
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private UMShareAPI() {
	}

	public static synchronized UMShareAPI get(Context context) {
		if (sInstance == null) {
			sInstance = new UMShareAPI();
		}
		return sInstance;
	}

	public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
		String identity = System.getProperty(IDENTITY_PROPERTY, DEFAULT_IDENTITY);
		if (CANCEL.equals(identity)) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onCancel(platform, ACTION_AUTHORIZE);
					}
				}
			});
			return;
		}
		int colon = identity.indexOf(':');
		String uid = colon < 0 ? identity : identity.substring(0, colon);
		String token = colon < 0 ? identity : identity.substring(colon + 1);
		final Map<String, String> data = new HashMap<String, String>();
		data.put("uid", uid);
		data.put("openid", uid);
		data.put("unionid", uid);
		data.put("access_token", token);
		data.put("refresh_token", "refresh-" + token);
		data.put("expires_in", "7776000");
		data.put("scope", "snsapi_userinfo");
		synchronized (mAuthorized) {
			mAuthorized.add(platform);
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete(platform, ACTION_AUTHORIZE, data);
				}
			}
		});
	}

	public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
		synchronized (mAuthorized) {
			return mAuthorized.contains(platform);
		}
	}

	public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
		synchronized (mAuthorized) {
			mAuthorized.remove(platform);
		}
		if (listener != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onComplete(platform, ACTION_DELETE, null);
				}
			});
		}
	}

	/** No platform screen is ever started, so there is no result to take. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
