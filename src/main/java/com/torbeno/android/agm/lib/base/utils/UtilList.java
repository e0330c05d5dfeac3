/*
 * Collection checks where a null collection counts as empty with a size of 0.
 */
package com.torbeno.android.agm.lib.base.utils;

import java.util.Collection;

/**
 * List checks; null counts as empty.
 */
public class UtilList {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }

    public static int getCount(Collection<?> list) {
        return list == null ? 0 : list.size();
    }
}
