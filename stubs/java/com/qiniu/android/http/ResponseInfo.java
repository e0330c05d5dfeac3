/*
 * Stand-in for the Qiniu Android SDK (com.qiniu.android.http.ResponseInfo): the outcome of an
 * upload, HTTP status (-1 when the server could not be reached), error text and whether it succeeded.
 */
package com.qiniu.android.http;

public final class ResponseInfo {

	public final int statusCode;
	public final String error;

	public ResponseInfo(int statusCode, String error) {
		this.statusCode = statusCode;
		this.error = error;
	}

	public boolean isOK() {
		return statusCode == 200 && error == null;
	}

	@Override
	public String toString() {
		return "{ResponseInfo:status:" + statusCode + ", error:" + error + "}";
	}
}
