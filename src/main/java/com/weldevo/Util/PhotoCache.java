/*
 * Keeps one static photo byte array; setData replaces it.
 */
package com.weldevo.Util;

/*
 * 存储图片数据
 */
public class PhotoCache {
	private static byte[] data;

	public static void setData(byte[] photo) {
		data = photo;
	}

	public static byte[] getData() {
		return data;
	}
}
