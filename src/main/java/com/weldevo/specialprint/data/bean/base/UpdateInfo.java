/*
 * Upgrade check result: a download url, md5 text, a message, a force flag and a minimum OS version
 * number.
 */
package com.weldevo.specialprint.data.bean.base;

import com.torbeno.android.agm.lib.base.bean.BaseBean;

/**
 * The reply of the upgrade check.
 */
public class UpdateInfo extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String url;
    private String md5;
    private String msg;
    private boolean forceUpdate;
    private int osMinVer;

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    /**
     * The only setter, so the force flag can be changed locally after the reply is read while
     * every other field stays as received.
     */
    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public int getOsMinVer() {
        return osMinVer;
    }
}
