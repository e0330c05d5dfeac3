/*
 * Integer account type codes, numbered 0 to 3 in declaration order.
 */
package com.weldevo.specialprint.data.enums;

public class EAccountType {

	public static final int PHONE = 0;
	public static final int SINA = 1;
	public static final int QQ = 2;
	public static final int WECHAT = 3;

}
