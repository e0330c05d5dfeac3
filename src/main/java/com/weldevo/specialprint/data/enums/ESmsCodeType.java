/*
 * String SMS code purposes; REGISTER is stored as "SIGN", not as its own name.
 */
package com.weldevo.specialprint.data.enums;

public class ESmsCodeType {
	public static final String REGISTER = "SIGN";

	public static final String MODIFY_PWD = "MODIFY_PWD";				//修改密码
}
