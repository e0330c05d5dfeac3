/*
 * Mutable bean holding an enabled flag, false by default, and two strings, handler and
 * handlerData, which stay null until set; the accessors do no checks.
 */
package com.weldevo.specialprint.hybrid.bean;

public class Loading{
    private boolean enabled;
    private String  handler;
    private String  handlerData;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getHandler() {
        return handler;
    }

    public void setHandler(String handler) {
        this.handler = handler;
    }

    public String getHandlerData() {
        return handlerData;
    }

    public void setHandlerData(String handlerData) {
        this.handlerData = handlerData;
    }
}
