package com.weldevo.Util;

/**
 * One key/object entry of a view's tag list (TagUtil).
 */
public class Map {
	public String mKey;
	public Object mObject;

	public Map(String key, Object object) {
		mKey = key;
		mObject = object;
	}
}
