package com.torbeno.android.agm.lib.base.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date formatting with SimpleDateFormat patterns, in the default time zone.
 */
public class UtilDate {

    public static String formatDate(Calendar calendar, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(calendar.getTime());
    }

    /** time in milliseconds since the epoch. */
    public static String formatDate(long time, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(time);
    }
}
