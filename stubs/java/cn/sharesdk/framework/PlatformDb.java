/*
 * Stand-in for Mob ShareSDK (cn.sharesdk.framework): the account data kept for a platform after login.
 */
package cn.sharesdk.framework;

public class PlatformDb {

	private String userId;
	private String token;
	private String userGender;

	void set(String userId, String token, String userGender) {
		this.userId = userId;
		this.token = token;
		this.userGender = userGender;
	}

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}

	/** "m", "f", or null when not known. */
	public String getUserGender() {
		return userGender;
	}
}
