/*
 * Reads screen facts and device identifiers from a Context. Each Device reads the display metrics
 * and the status bar size once, in its constructor. getDevice builds a new Device on every call,
 * so after a rotation a fresh call reports the new width and height, while an older Device keeps
 * the old values. The static helpers read the system each time they are called.
 */
package com.torbeno.android.agm.lib.base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * Device facts. getDevice() gives the screen metrics of the moment as a Device.
 */
public class UtilDevice {

    protected int   mWidth;
    protected int   mHeight;
    protected float mDensity;
    protected int   mStatusBarHeight;

    /**
     * Any subclass must pass a Context whose resources give the metrics this device should report.
     */
    protected UtilDevice(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
        mDensity = dm.density;
        // getIdentifier returns 0 when the system has no such dimension, and then the status bar
        // height is stored as 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        mStatusBarHeight = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Screen width in pixels. */
    public int getWidth() {
        return mWidth;
    }

    /** Screen height in pixels. */
    public int getHeight() {
        return mHeight;
    }

    public float getDensity() {
        return mDensity;
    }

    /** Status bar height in pixels. */
    public int getStatusBarHeight() {
        return mStatusBarHeight;
    }

    /**
     * Nothing is cached, so each call reflects the metrics current at that moment.
     */
    public static Device getDevice(Context context) {
        return Device.getInstance(context);
    }

    public static class Device extends UtilDevice {

        private Device(Context context) {
            super(context);
        }

        public static Device getInstance(Context context) {
            return new Device(context);
        }
    }

    public static int dip2px(Context context, float dip) {
        // Rounds to the nearest pixel by adding 0.5 before truncation. For example, 10dip at
        // density 2.75 gives 27.5 + 0.5 = 28.0, which is 28 pixels.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Large or bigger screens count as tablets. */
    public static boolean isTablet(Context context) {
        // Compares only the size bits of screenLayout, so both the large and the xlarge sizes
        // count.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** The IMEI, or null when the app may not read it. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing phone-state permission throws SecurityException, which the catch turns
            // into null.
            return tm == null ? null : tm.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The Wi-Fi MAC address, or null when the app may not read it. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getMAC(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Returns null both when there is no Wi-Fi service and when it has no connection info.
            return wm == null || wm.getConnectionInfo() == null ? null : wm.getConnectionInfo().getMacAddress();
        } catch (SecurityException e) {
            return null;
        }
    }
}
