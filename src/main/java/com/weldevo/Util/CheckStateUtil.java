/*
 * Reports whether there is an active network that is marked available, using the
 * ConnectivityManager system service; with no active network it returns false.
 */
package com.weldevo.Util;

import android.content.Context;
import android.net.ConnectivityManager;

public class CheckStateUtil {
	public static boolean isNetConnect(Context context) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean hasInternet = (mConnectivityManager.getActiveNetworkInfo() != null && mConnectivityManager.getActiveNetworkInfo().isAvailable());
		return hasInternet;
	}
}
