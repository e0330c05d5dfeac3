/*
 * ORMLite open helper for the app database. It creates the user table on first open, and when the
 * schema version changes it drops and recreates that table, so stored users are lost.
 */
package com.weldevo.specialprint.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.torbeno.android.agm.lib.base.utils.UtilLog;
import com.weldevo.specialprint.data.bean.base.User;
import com.weldevo.specialprint.system.constant.CstOuer;

import java.sql.SQLException;

/**
 * 数据库管理类
 */
public class DataHelper extends OrmLiteSqliteOpenHelper {

    public DataHelper(Context context) {
        // Schema version 2; raising it makes existing installs run onUpgrade.
        super(context, CstOuer.DB_NAME, null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        // A SQLException is only logged, so the database can open without the user table.
        try {
            UtilLog.e("create user table");
            TableUtils.createTable(connectionSource, User.class);
        } catch (SQLException e) {
            UtilLog.e("create database error");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int arg2, int arg3) {
        try {
            UtilLog.e("drop user table");
            // Passing true ignores drop errors such as a missing table. The version arguments are
            // never checked, so every upgrade wipes the user rows.
            TableUtils.dropTable(connectionSource, User.class, true);
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            UtilLog.e("update database error");
        }
    }

    @Override
    public void close() {
        super.close();
    }
}
