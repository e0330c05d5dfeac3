/*
 * Stand-in for the Baidu auto-update SDK (com.baidu.autoupdatesdk): an offered update. The stand-in
 * never offers one.
 */
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {
}
