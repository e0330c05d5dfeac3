/*
 * Typed getters and setters over one preferences store named after the project constant, covering
 * a user id, the day of the last upgrade check, a stored version code and a push switch. Each pair
 * reads and writes one fixed key through the base class, and each getter supplies its own default
 * for a missing key.
 */
package com.weldevo.specialprint.data.pref;

import android.content.Context;

import com.weldevo.specialprint.system.constant.CstOuer;

public class OuerPreferences extends BasePreferences {

	private static final String PREFERENCES_NAME = CstOuer.PROJECT;
	
	private static final String KEY_USER_ID = "userId";
	private static final String KEY_CHECK_UPGRADE = "checkUpgrade";
	private static final String KEY_VERSION_CODE = "versionCode";
	private static final String KEY_PUSH_EANABLE = "pushEnable";

	public OuerPreferences(Context context) {
		super(context, OuerPreferences.PREFERENCES_NAME);
	}
	
	public void setUserId(String userId) {
		this.putString(KEY_USER_ID, userId);
	}
	
	public String getUserId() {
		// A missing id reads as an empty string rather than null.
		return this.getString(KEY_USER_ID, "");
	}

	public void setCheckUpgradeDay(String day) {
		this.putString(KEY_CHECK_UPGRADE, day);
	}

	/**
	 * Returns null until a day has been stored.
	 */
	public String getCheckUpgradeDay() {
		return this.getString(KEY_CHECK_UPGRADE, null);
	}

	public void setVersionCode(int code) {
		this.putInt(KEY_VERSION_CODE, code);
	}

	public int getVersionCode() {
		// A missing version code reads as 0.
		return this.getInt(KEY_VERSION_CODE, 0);
	}

	public void setPushEnable(boolean pushEnable) {
		this.putBoolean(KEY_PUSH_EANABLE, pushEnable);
	}

	public boolean getPushEnable() {
		// Push counts as enabled until it is explicitly turned off.
		return this.getBoolean(KEY_PUSH_EANABLE, true);
	}

}
