/*
 * String order status values, each spelled as its constant name: submitted, paid, cancelled,
 * shipped, finished and refunding.
 */
package com.weldevo.specialprint.data.enums;

public class EOrderStatus {
	public static final String SUBMITTED = "SUBMITTED";			//已提交

	public static final String PAID = "PAID";					//已支付

	public static final String CANCELLED = "CANCELLED";			//已取消

	public static final String SHIPPED = "SHIPPED";				//已发货

	public static final String FINISHED = "FINISHED";			//已完成

	public static final String REFUNDING = "REFUNDING";			//退款中

}
