/*
 * Stand-in for the Qiniu Android SDK (com.qiniu.android.storage): upload progress, percent 0..1.
 */
package com.qiniu.android.storage;

public interface UpProgressHandler {
	void progress(String key, double percent);
}
