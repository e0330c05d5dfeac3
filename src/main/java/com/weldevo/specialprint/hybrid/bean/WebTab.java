package com.weldevo.specialprint.hybrid.bean;

import java.util.List;

/**
 * A tabbed web screen: its title, tab mode and tabs.
 */
public class WebTab {
    private String title;
    private int mode;
    private List<Tab> tabs;

    public String getTitle() {
        return title;
    }

    public int getMode() {
        return mode;
    }

    public List<Tab> getTabs() {
        return tabs;
    }
}
