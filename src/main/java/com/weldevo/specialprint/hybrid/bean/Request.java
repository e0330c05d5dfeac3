package com.weldevo.specialprint.hybrid.bean;

/**
 * An HTTP call asked for by a web page: url, method (GET/POST) and the form data as a string.
 */
public class Request {
    private String url;
    private String method;
    private String data;

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public String getData() {
        return data;
    }
}
