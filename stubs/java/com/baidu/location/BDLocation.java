/*
 * Stand-in for the Baidu location SDK (com.baidu.location): a location result; the stand-in never
 * finds a location, so there is no address.
 */
package com.baidu.location;

public class BDLocation {

	private String addrStr;

	public String getAddrStr() {
		return addrStr;
	}
}
