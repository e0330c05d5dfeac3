/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize): global settings.
 */
package com.umeng.socialize;

public class Config {
	/** Sina Weibo OAuth redirect URL. */
	public static String REDIRECT_URL = "";
}
