/*
 * Opens the app's SQLite database at schema version 2 and builds or migrates it from one static
 * list of table definitions shared by every helper instance. On creation each table runs its
 * create, index, trigger and init steps in that order; on upgrade each table runs only its alter
 * step, whatever the old and new versions are.
 */
package com.weldevo.specialprint.data.db2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbeno.android.agm.lib.base.utils.UtilLog;
import com.weldevo.specialprint.data.db2.table.UserTable;
import com.weldevo.specialprint.system.constant.CstOuer;

import java.util.ArrayList;
import java.util.List;

public class OuerDBHelper extends SQLiteOpenHelper {
	private static List<OuerTable> mTables = new ArrayList<OuerTable>();
	
	static {
		// Tables are registered once when the class loads; a table missing from this list is never
		// created.
		mTables.add(new UserTable());
	}
	
	public OuerDBHelper(Context context) {
		// Raising this version number is what makes the framework call onUpgrade on an existing
		// database.
		super(context, CstOuer.DB_NAME , null, 2);
	}
	
	@Override 
	public void onCreate(SQLiteDatabase db) {
		if (null != mTables) {
			for (OuerTable table : mTables) {
				UtilLog.i("createTable:" + table.mTableName);
				table.createTable(db);
				UtilLog.i("createIndex:" + table.mTableName);
				table.createIndex(db);
				UtilLog.i("createTrigger:" + table.mTableName);
				table.createTrigger(db);
				UtilLog.i("initTable:" + table.mTableName);
				table.initTable(db);
			}
		}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (null != mTables) {
			for (OuerTable table : mTables) {
				UtilLog.i("alertTable:" + table.mTableName);
				table.alertTable(db);
			}
		} 
	}
}
