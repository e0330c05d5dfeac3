/*
 * Holds two strings, cls and params, with plain getters and setters; both stay null until set.
 */
package com.weldevo.specialprint.hybrid.bean;

public class HScreen {
    private String cls;
    private String params;

    public String getCls() {
        return cls;
    }

    public void setCls(String cls) {
        this.cls = cls;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
