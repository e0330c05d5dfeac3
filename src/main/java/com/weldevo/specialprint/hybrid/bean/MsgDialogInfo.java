/*
 * Holds eight strings: a title and msg, and for each of a left and a right side a text plus a
 * handler and a handler data string. Every field has a plain getter and setter with no checks, so
 * any value not set stays null.
 */
package com.weldevo.specialprint.hybrid.bean;

public class MsgDialogInfo {
    private String title;
    private String msg;
    private String left;
    /**
     * leftHandler and leftHandlerData form one pair and the right fields another; nothing here
     * makes a caller set both members of a pair together.
     */
    private String leftHandler;
    private String leftHandlerData;
    private String right;
    private String rightHandler;
    private String rightHandlerData;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getLeft() {
        return left;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public String getLeftHandler() {
        return leftHandler;
    }

    public void setLeftHandler(String leftHandler) {
        this.leftHandler = leftHandler;
    }

    public String getRight() {
        return right;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public String getRightHandler() {
        return rightHandler;
    }

    public void setRightHandler(String rightHandler) {
        this.rightHandler = rightHandler;
    }

    public String getLeftHandlerData() {
        return leftHandlerData;
    }

    public void setLeftHandlerData(String leftHandlerData) {
        this.leftHandlerData = leftHandlerData;
    }

    public String getRightHandlerData() {
        return rightHandlerData;
    }

    public void setRightHandlerData(String rightHandlerData) {
        this.rightHandlerData = rightHandlerData;
    }
}
