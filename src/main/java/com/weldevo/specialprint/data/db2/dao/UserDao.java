/*
 * Reads and writes user rows, opening the database for each call and closing it before returning.
 * addUser is an upsert keyed on the user id: it looks the id up, updates the row if one exists and
 * otherwise inserts. getUser loads one user by id and getUsers loads every row; both read the same
 * four columns by position, so the column order in their projections must stay as listed.
 */
package com.weldevo.specialprint.data.db2.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weldevo.specialprint.data.bean.base.User;
import com.weldevo.specialprint.data.db2.OuerDBHelper;
import com.weldevo.specialprint.data.db2.table.UserTable;
import com.weldevo.specialprint.data.db2.table.UserTable.UserColumns;

import java.util.ArrayList;
import java.util.List;

public class UserDao {
	private OuerDBHelper mOpenHelper;
	
	public UserDao(Context context) {
		mOpenHelper = new OuerDBHelper(context);
	}
	
	/**
	 * Does nothing for a null user. Errors from the lookup, update or insert are printed and
	 * swallowed, so the caller gets no sign that the write failed.
	 */
	public void addUser(User user) {
		if (null == user) {
			return;
		}
		SQLiteDatabase db = null;
		db = mOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(UserColumns.USERID, user.getUserId());
		values.put(UserColumns.TYPE, user.getType());
		values.put(UserColumns.NICK, user.getNickName());
		values.put(UserColumns.AVATAR, user.getAvatarUrl());
		Cursor cursor = null;
		try {
			cursor = db.query(UserTable.TABLE, 
					null,
					UserColumns.USERID + "=?", 
					new String[]{ user.getUserId()}, 
					null, 
					null, 
					null);
			// Any matching row picks update over insert; since the id column is the table's
			// primary key, at most one row can match.
			if (cursor != null && cursor.getCount() > 0) {
				db.update(UserTable.TABLE, 
						values, 
						UserColumns.USERID + "=?", 
						new String[]{ user.getUserId() });
			} else {
				db.insert(UserTable.TABLE, null, values);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		db.close();
	}
	
	/**
	 * Returns null both when no row has this id and when the query throws.
	 */
	public User getUser(String userId) {
		SQLiteDatabase db = null;
		User userEntity = null;
		db = mOpenHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query(UserTable.TABLE, 
					new String[] {
						UserColumns.USERID, // 0
				  		UserColumns.TYPE, //1
				    	UserColumns.NICK,	//2
						UserColumns.AVATAR	//3
					},
					UserColumns.USERID + "=?", 
					new String[]{ userId }, 
					null, 
					null, 
					null);
			if (cursor != null && cursor.moveToNext()) {
				userEntity = new User();
				// The id comes from the argument rather than column 0, which the where clause
				// makes equal to it.
				userEntity.setUserId(userId);
				userEntity.setType(cursor.getInt(1));
				userEntity.setNickName(cursor.getString(2));
				userEntity.setAvatarUrl(cursor.getString(3));
			}
		} catch (Exception ex) {
			userEntity = null;
			ex.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			} 
		}
		db.close();
		return userEntity;
	}
	
	/**
	 * Returns an empty list when the table has no rows but null when the query throws, so callers
	 * must handle both cases.
	 */
	public List<User> getUsers() {
		SQLiteDatabase db = null;
		List<User> userEntities = null;
		db = mOpenHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query(UserTable.TABLE, 
					new String[] {
					UserColumns.USERID, // 0
			  		UserColumns.TYPE, //1
			    	UserColumns.NICK,	//2
					UserColumns.AVATAR	//3
					},
				null, 
				null, 
				null, 
				null, 
				null);
			if (cursor != null) {
				userEntities = new ArrayList<User>();
				while (cursor.moveToNext()) {
					User userEntity = new User();
					userEntity.setUserId(cursor.getString(0));
					userEntity.setType(cursor.getInt(1));
					userEntity.setNickName(cursor.getString(2));
					userEntity.setAvatarUrl(cursor.getString(3));
					userEntities.add(userEntity);
				}
			}
		} catch (Exception ex) {
			userEntities = null;
			ex.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			} 
		}
		db.close();
		return userEntities;
	}
}
