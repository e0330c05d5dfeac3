/*
 * Defines the user table: its name, a four-column schema keyed on the user id, and the column-name
 * constants the DAO queries with. Only table creation does work; the index, trigger and init hooks
 * are empty, so a new table starts with no rows.
 */
package com.weldevo.specialprint.data.db2.table;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.torbeno.android.agm.lib.base.utils.UtilLog;
import com.weldevo.specialprint.data.db2.OuerTable;

public class UserTable extends OuerTable {
	public final static String TABLE = "user";

	public UserTable() {
		mTableName = TABLE;
	}

	@Override
	public void createTable(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder();
		// IF NOT EXISTS lets this statement run again without failing when the table is already
		// present.
		sql.append("CREATE TABLE IF NOT EXISTS ").append(UserTable.TABLE).append("(")
				.append(UserColumns.USERID).append(" VARCHAR(50) PRIMARY KEY ,")
				.append(UserColumns.TYPE).append(" INTEGER(4),")
				.append(UserColumns.NICK).append(" VARCHAR(50),")
				.append(UserColumns.AVATAR).append(" VARCHAR(200)")
				.append(");");
		UtilLog.i(sql.toString());
		db.execSQL(sql.toString());
	}

	@Override
	public void initTable(SQLiteDatabase db) {
	}

	@Override
	public void createIndex(SQLiteDatabase db) {

	}

	@Override
	public void createTrigger(SQLiteDatabase db) {

	}
	
	public static final class UserColumns implements BaseColumns {
		public static final String USERID = "_uid";
		public static final String TYPE = "_type";
		public static final String NICK = "_nick";
		public static final String AVATAR = "_avatar";
	}
}
