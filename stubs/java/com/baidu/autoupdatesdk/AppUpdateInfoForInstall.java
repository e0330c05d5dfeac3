/*
 * Stand-in for the Baidu auto-update SDK (com.baidu.autoupdatesdk): an update already downloaded.
 */
package com.baidu.autoupdatesdk;

public class AppUpdateInfoForInstall {

	private String installPath;

	public String getInstallPath() {
		return installPath;
	}
}
