/*
 * Stand-in for Tencent MID (com.tencent.mid.api.MidService): a device id made on first use and kept in
 * the app's preferences, so it stays the same for the installation.
 */
package com.tencent.mid.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class MidService {

	private static final String PREFS = "tencent_mid";
	private static final String KEY = "mid";

	public static synchronized String getMid(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String mid = prefs.getString(KEY, null);
		if (mid == null) {
			mid = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY, mid).commit();
		}
		return mid;
	}

	public static void requestMid(Context context, MidCallback callback) {
		callback.onSuccess(getMid(context));
	}
}
