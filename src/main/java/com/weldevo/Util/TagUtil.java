/*
 * Stores several key-value pairs on one View by keeping a list of Map entries as the view's single
 * tag. setTag creates the list when there is no tag, replaces the value for a key already present,
 * or appends a new entry; getTag searches the list in order.
 */
package com.weldevo.Util;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TagUtil {
	/**
	 * 设置View的Tag
	 * 
	 * @param v
	 * @param key
	 * @param object
	 * @return
	 */
	public static boolean setTag(View v, String key, Object object) {
		boolean b = false;
		if (v.getTag() == null) {
			v.setTag(new ArrayList<Map>());
		}
		try {
			// If the view already holds a tag of another type, the cast throws, and the method
			// returns false without changing anything.
			List<Map> tag = (List<Map>) v.getTag();
			for (int i = 0; i < tag.size(); i++) {
				Map map = tag.get(i);
				if (map.mKey.equals(key)) {
					map.mObject = object;
					return true;
				}
			}
			tag.add(new Map(key, object));
			b = true;
		} catch (Exception e) {
			b = false;
		}
		return b;
	}

	/**
	 * 获得View的Tag
	 * 
	 * @param v
	 * @param key
	 * @return
	 */
	public static Object getTag(View v, String key) {
		try {
			List<Map> tag = (List<Map>) v.getTag();
			for (int i = 0; i < tag.size(); i++) {
				Map map = tag.get(i);
				if (map.mKey.equals(key)) {
					return map.mObject;
				}
			}
		} catch (Exception e) {
		}
		// Null is returned for a missing key, for a view with no tag, or for a tag of another
		// type.
		return null;
	}
}
