/*
 * Wraps one private SharedPreferences file. Every put, remove and clear opens an editor and
 * commits it at once, so the value is on disk when the call returns, at the cost of blocking the
 * calling thread. Reads go straight to the preferences and return the caller's default for missing
 * keys.
 */
package com.weldevo.specialprint.data.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A SharedPreferences file opened by name; each put writes at once (commit).
 */
public class BasePreferences {

	private SharedPreferences mPreferences;

	public BasePreferences(Context context, String name) {
		// MODE_PRIVATE keeps the file to this app; wrappers opened with the same name work on the
		// same file.
		mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void putString(String key, String value) {
		// commit is synchronous and returns whether it succeeded, but that result is dropped here.
		mPreferences.edit().putString(key, value).commit();
	}

	public String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public void putInt(String key, int value) {
		mPreferences.edit().putInt(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	public void putLong(String key, long value) {
		mPreferences.edit().putLong(key, value).commit();
	}

	public long getLong(String key, long defValue) {
		return mPreferences.getLong(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public void remove(String key) {
		mPreferences.edit().remove(key).commit();
	}

	/**
	 * Removes every key of this file.
	 */
	public void clear() {
		mPreferences.edit().clear().commit();
	}

	public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		// SharedPreferences holds listeners weakly, so the caller must keep its own reference or
		// the listener may stop being called.
		mPreferences.registerOnSharedPreferenceChangeListener(listener);
	}

	public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		// Pass the same listener object that was registered.
		mPreferences.unregisterOnSharedPreferenceChangeListener(listener);
	}
}
