package com.torbeno.android.agm.lib.base.utils;

/**
 * String checks; null counts as empty and blank.
 */
public class UtilString {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** Null, empty or whitespace only. */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    /** Equal strings, two nulls included. */
    public static boolean equalStr(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equals(str2);
    }
}
