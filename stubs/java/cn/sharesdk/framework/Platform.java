/*
 * Stand-in for Mob ShareSDK (cn.sharesdk.framework.Platform): a share/login platform without the
 * platform. showUser grants the identity in the system property specialprint.social.identity
 * ("uid:token", default "social-test-user:social-test-token"; "cancel" answers onCancel), then
 * getDb() gives that uid and token. share() reports success. As with the real SDK,
 * the listener is called later (here on the main thread), so it may be set after the call.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

	public static final int SHARE_IMAGE = 2;

	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private static final String IDENTITY_PROPERTY = "specialprint.social.identity";
	private static final String DEFAULT_IDENTITY = "social-test-user:social-test-token";
	private static final String CANCEL = "cancel";

	/** The content of a share. */
	public static class ShareParams {
		private String text;
		private String title;
		private String imageUrl;
		private String imagePath;
		private int shareType;

		public void setText(String text) {
			this.text = text;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final PlatformDb mDb = new PlatformDb();
	private PlatformActionListener mListener;

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	public PlatformDb getDb() {
		return mDb;
	}

	public void removeAccount() {
		mDb.set(null, null, null);
	}

	/** Logs in (when needed) and reports the user's data; user is the account to read, null for self. */
	public void showUser(String user) {
		String identity = System.getProperty(IDENTITY_PROPERTY, DEFAULT_IDENTITY);
		if (CANCEL.equals(identity)) {
			report(ACTION_USER_INFOR, false);
		} else {
			grant(identity);
			report(ACTION_USER_INFOR, true);
		}
	}

	public void share(ShareParams params) {
		report(ACTION_SHARE, true);
	}

	private void grant(String identity) {
		int colon = identity.indexOf(':');
		String uid = colon < 0 ? identity : identity.substring(0, colon);
		String token = colon < 0 ? identity : identity.substring(colon + 1);
		mDb.set(uid, token, null);
	}

	private void report(final int action, final boolean done) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				PlatformActionListener listener = mListener;
				if (listener == null) {
					return;
				}
				if (done) {
					HashMap<String, Object> res = new HashMap<String, Object>();
					if (action == ACTION_USER_INFOR) {
						res.put("id", mDb.getUserId());
					}
					listener.onComplete(Platform.this, action, res);
				} else {
					listener.onCancel(Platform.this, action);
				}
			}
		});
	}
}
