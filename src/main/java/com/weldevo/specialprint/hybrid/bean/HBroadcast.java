package com.weldevo.specialprint.hybrid.bean;

/**
 * A local broadcast asked for by a web page: its action and the params extra as a string.
 */
public class HBroadcast {
    private String action;
    private String params;

    public String getAction() {
        return action;
    }

    public String getParams() {
        return params;
    }
}
