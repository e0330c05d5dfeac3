/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize): the share and login platforms.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ, QZONE, SINA, WEIXIN, WEIXIN_CIRCLE
}
