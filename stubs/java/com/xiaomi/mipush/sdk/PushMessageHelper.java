/*
 * Stand-in for the Xiaomi push SDK, the push service's side: no connection to a push server; deliver
 * hands a pass-through message to the app as the service does when one arrives, by the broadcast
 * com.xiaomi.mipush.RECEIVE_MESSAGE to the app's package, which the PushMessageReceiver its manifest
 * declares receives.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

public class PushMessageHelper {

	public static final String KEY_MESSAGE = "key_message";

	public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";

	public static void deliver(Context context, MiPushMessage message) {
		context.sendBroadcast(new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName())
				.putExtra(KEY_MESSAGE, message));
	}
}
