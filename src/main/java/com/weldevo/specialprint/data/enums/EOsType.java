/*
 * String names for the two operating system types, Android and iOS.
 */
package com.weldevo.specialprint.data.enums;

public class EOsType {

	public static final String ANDROID = "ANDROID";

	public static final String IOS = "IOS";

}
