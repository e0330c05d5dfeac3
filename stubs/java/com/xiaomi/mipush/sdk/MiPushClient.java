/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.MiPushClient): no push service, so alias
 * and account settings do nothing.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

	public static void setAlias(Context context, String alias, String category) {
	}

	public static void unsetAlias(Context context, String alias, String category) {
	}

	public static void setUserAccount(Context context, String userAccount, String category) {
	}

	public static void unsetUserAccount(Context context, String userAccount, String category) {
	}
}
