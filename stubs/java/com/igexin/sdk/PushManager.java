/*
 * Stand-in for the Getui push SDK (com.igexin.sdk.PushManager): no push service; only keeps whether
 * push is turned on (on at first), for the process.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

	private static final PushManager sInstance = new PushManager();

	private volatile boolean mPushOn = true;

	public static PushManager getInstance() {
		return sInstance;
	}

	public void turnOnPush(Context context) {
		mPushOn = true;
	}

	public void turnOffPush(Context context) {
		mPushOn = false;
	}

	public boolean isPushTurnedOn(Context context) {
		return mPushOn;
	}
}
