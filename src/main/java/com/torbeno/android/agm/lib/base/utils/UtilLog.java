/*
 * Writes log lines under the "agnetty" tag; a null message is logged as the text "null".
 */
package com.torbeno.android.agm.lib.base.utils;

import android.util.Log;

/**
 * Log lines under one tag.
 */
public class UtilLog {

    private static final String TAG = "agnetty";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
