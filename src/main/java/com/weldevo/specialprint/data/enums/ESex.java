/*
 * Integer sex codes: 0 leaves it undisclosed, 1 male, 2 female.
 */
package com.weldevo.specialprint.data.enums;

public class ESex {
	public static final int SECRECY = 0;
	public static final int MALE = 1;
	public static final int FEMALE = 2;
}
