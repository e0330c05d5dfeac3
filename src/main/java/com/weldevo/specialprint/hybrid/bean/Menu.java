package com.weldevo.specialprint.hybrid.bean;

/**
 * A text menu added by a web page: its title, order, and the bridge handler (with its data)
 * called back when tapped.
 */
public class Menu {
    private String title;
    private int order;
    private String handler;
    private String handlerData;

    public String getTitle() {
        return title;
    }

    public int getOrder() {
        return order;
    }

    public String getHandler() {
        return handler;
    }

    public String getHandlerData() {
        return handlerData;
    }
}
