/*
 * Stand-in for the Baidu auto-update SDK (com.baidu.autoupdatesdk): outcome of an update check.
 */
package com.baidu.autoupdatesdk;

public interface CPCheckUpdateCallback {
	void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall);
}
