/*
 * Integer message type codes 1 to 5: activity, order, and comments on a topic, a product or a
 * feed.
 */
package com.weldevo.specialprint.data.enums;

public class EMessageType {
	public final static int MESSAGE_ACTIVITY = 1; // 活动

    public final static int MESSAGE_ORDER = 2; // 订单

    public final static int MESSAGE_TOPIC_COMMENT = 3; // 专号评论

    public final static int MESSAGE_PRODUCT_COMMENT = 4; // 商品评论


    public final static int MESSAGE_FEED_COMMENT = 5; // FEED评论
}
