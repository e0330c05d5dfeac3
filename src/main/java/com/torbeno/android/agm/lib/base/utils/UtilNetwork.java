/*
 * Reports the state of the active network as seen by ConnectivityManager: whether it is connected,
 * its kind, and for mobile data the access point taken from its extra info. getIpAddress does not
 * use that manager; it walks the network interfaces directly.
 */
package com.torbeno.android.agm.lib.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Locale;

/**
 * State of the device's active network.
 */
public class UtilNetwork {

    /**
     * Each constant carries a lower-case value that getValue returns.
     */
    public enum NetworkType {
        NONE("none"), WIFI("wifi"), MOBILE("mobile"), OTHER("other");

        private final String mValue;

        NetworkType(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /** Access point of a mobile connection, from its extra info; NONE when not on mobile data. */
    public enum ApnType {
        /**
         * Values are matched as prefixes in declaration order. UNKNOWN comes last and is also the
         * fallback.
         */
        NONE("none"), CMWAP("cmwap"), CMNET("cmnet"), UNIWAP("uniwap"), UNINET("uninet"),
        WAP3G("3gwap"), NET3G("3gnet"), CTWAP("ctwap"), CTNET("ctnet"), UNKNOWN("unknown");

        private final String mValue;

        ApnType(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager or no active network both give null here, and callers treat null as not
        // connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static NetworkType getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return NetworkType.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.MOBILE;
        }
        // Any other connected type, such as Ethernet, lands here.
        return NetworkType.OTHER;
    }

    public static ApnType getApnType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Wi-Fi and disconnected states give NONE, so UNKNOWN means mobile data whose access point
        // could not be matched.
        if (info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return ApnType.NONE;
        }
        String extra = info.getExtraInfo();
        if (extra != null) {
            // Lower-cased with Locale.US so that the matching does not depend on the device
            // language.
            extra = extra.toLowerCase(Locale.US);
            // The first constant whose value starts the extra info wins. For example, extra info
            // "CMNET" becomes "cmnet": "cmwap" does not match, "cmnet" does, so the result is
            // CMNET.
            for (ApnType type : ApnType.values()) {
                if (extra.startsWith(type.getValue())) {
                    return type;
                }
            }
        }
        // Reached when the extra info is null or no value matches.
        return ApnType.UNKNOWN;
    }

    /** The first IPv4 address that is not loopback, or null. */
    public static String getIpAddress(Context context) {
        try {
            // Interfaces and addresses are checked in the order the system lists them, so the
            // result can change between calls if that order changes.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // A SocketException is logged and the method returns null.
            UtilLog.e(e.getMessage());
        }
        return null;
    }
}
