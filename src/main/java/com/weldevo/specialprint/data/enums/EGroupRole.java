/*
 * String role names for a group owner and a group member.
 */
package com.weldevo.specialprint.data.enums;

public class EGroupRole {

	public static final String OWNER = "OWNER";				//群主

	public static final String MEMBER = "MEMBER";			//成员

}
