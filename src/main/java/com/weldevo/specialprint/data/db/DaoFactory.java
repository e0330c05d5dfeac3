/*
 * Builds the database helper once at construction and creates the user DAO lazily on its first
 * request, reusing it afterwards. The getter is synchronized, so two threads never create two
 * DAOs.
 */
package com.weldevo.specialprint.data.db;

import android.content.Context;

import com.weldevo.specialprint.data.bean.base.User;
import com.weldevo.specialprint.data.db.dao.UserDao;

import java.sql.SQLException;

/**
 * Opens the app's database (DataHelper) and hands out its DAOs, one instance each.
 */
public class DaoFactory {

    private final DataHelper mHelper;
    private UserDao mUserDao;

    public DaoFactory(Context context) {
        mHelper = new DataHelper(context);
    }

    public synchronized UserDao getUserDao() {
        if (mUserDao == null) {
            try {
                mUserDao = new UserDao(mHelper.getConnectionSource(), User.class);
            } catch (SQLException e) {
                // The SQLException is rethrown unchecked; mUserDao stays null, so the next call
                // tries to create it again.
                throw new RuntimeException("create UserDao failed", e);
            }
        }
        return mUserDao;
    }
}
