/*
 * Integer codes for a list fetch: 1 refreshes, 2 loads more.
 */
package com.weldevo.specialprint.data.enums;

public class EDirection {
	public static final int REFRESH = 1;
	public static final int LOADMORE = 2;
}
