/*
 * Stand-in for the Xiaomi push SDK's receiver (com.xiaomi.mipush.sdk.PushMessageReceiver): the app
 * declares a subclass in its manifest; a pass-through message the push service delivers
 * (PushMessageHelper.deliver) arrives in onReceivePassThroughMessage.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		onReceivePassThroughMessage(context, (MiPushMessage) intent.getSerializableExtra(PushMessageHelper.KEY_MESSAGE));
	}

	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
	}
}
