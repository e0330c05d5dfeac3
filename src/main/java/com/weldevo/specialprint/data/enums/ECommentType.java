/*
 * Integer codes for a comment's target: product is 0, sub topic 1.
 */
package com.weldevo.specialprint.data.enums;

public class ECommentType {
	
	public static final int COMMENT_PRODUCT = 0;
	public static final int COMMENT_SUB_TOPIC = 1;
	
}
