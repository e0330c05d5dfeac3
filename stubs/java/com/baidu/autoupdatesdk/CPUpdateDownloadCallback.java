/*
 * Stand-in for the Baidu auto-update SDK (com.baidu.autoupdatesdk): progress of an update download.
 */
package com.baidu.autoupdatesdk;

public interface CPUpdateDownloadCallback {
	void onStart();

	void onPercent(int percent, long rcvLen, long fileSize);

	void onDownloadComplete(String apkPath);

	void onFail(Throwable error, String content);

	void onStop();
}
