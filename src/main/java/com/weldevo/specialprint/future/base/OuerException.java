/*
 * Checked exception that carries either a numeric status code or an error string beside its
 * message; each constructor fills one of the two and leaves the other at 0 or null.
 */
package com.weldevo.specialprint.future.base;

public class OuerException extends Exception {
	private static final long serialVersionUID = 1L;
	private int mCode;
	private String mError;

	public OuerException(String detailMessage, int code) {
		super(detailMessage);
		this.mCode = code;
	}
	
	public OuerException(String detailMessage, String error) {
		super(detailMessage);
		this.mError = error;
	}

	public void setCode(int code) {
		mCode = code;
	}

	public int getCode() {
		return mCode;
	}

	public String getError() {
		return mError;
	}

	public void setError(String error) {
		mError = error;
	}

}
