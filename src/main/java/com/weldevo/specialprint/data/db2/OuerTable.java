package com.weldevo.specialprint.data.db2;

import android.database.sqlite.SQLiteDatabase;

/**
 * One table of OuerDBHelper's database: how it is created (table, indexes, triggers, first rows)
 * and how it is altered on upgrade.
 */
public abstract class OuerTable {
	protected String mTableName;

	public abstract void createTable(SQLiteDatabase db);

	public abstract void createIndex(SQLiteDatabase db);

	public abstract void createTrigger(SQLiteDatabase db);

	public abstract void initTable(SQLiteDatabase db);

	/**
	 * A table whose columns never changed has nothing to alter; its create statement runs again
	 * and keeps what exists (CREATE TABLE IF NOT EXISTS).
	 */
	public void alertTable(SQLiteDatabase db) {
		createTable(db);
	}
}
