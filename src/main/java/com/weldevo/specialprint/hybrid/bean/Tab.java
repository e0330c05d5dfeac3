package com.weldevo.specialprint.hybrid.bean;

/**
 * One tab of a tabbed web screen: its title and the page it shows.
 */
public class Tab {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
