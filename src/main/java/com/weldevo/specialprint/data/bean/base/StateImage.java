/*
 * Mutable image holding a local file path, its remote url and an int status. All three have
 * setters, so one instance can be updated in place as its state changes.
 */
package com.weldevo.specialprint.data.bean.base;

import com.torbeno.android.agm.lib.base.bean.BaseBean;

/**
 * A local image and its upload state (see EStateImage).
 */
public class StateImage extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String path;
    private String url;
    /**
     * status is a plain int whose values are not checked here, and it starts at 0.
     */
    private int status;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
