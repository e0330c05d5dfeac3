/*
 * Stand-in for Tencent MID (com.tencent.mid.api): answer of a device id request.
 */
package com.tencent.mid.api;

public interface MidCallback {
	void onSuccess(Object mid);

	void onFail(int errorCode, String message);
}
