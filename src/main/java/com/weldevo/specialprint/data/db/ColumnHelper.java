/*
 * Column name constants for the local database.
 */
package com.weldevo.specialprint.data.db;

import android.provider.BaseColumns;

/**
 * 表字段定义
 */
public class ColumnHelper {
    /**
     * Inherits the _ID and _COUNT constants from BaseColumns. UserDao.getUser passes USERID to
     * queryForEq, so it must match the column name in the User mapping.
     */
    public static class UserColumns implements BaseColumns {
        public static final String USERID = "_uid";
        public static final String NICK = "_nick";
        public static final String AVATAR = "_avatar";
        public static final String MAIL = "_mail";
        public static final String MOBILE = "_mobile";
        public static final String TYPE = "_type";
        public static final String BIRTHDAY = "_birthday";
        public static final String SEX = "_sex";
        public static final String SINGATURE = "_singature";
    }
}
