package com.torbeno.android.agm.lib.base.utils;

/**
 * Number base conversions.
 */
public class UtilNumBase {

    /** Two lower-case hex digits per byte, e.g. {0xff, 0xd8} → "ffd8". */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
