/*
 * Plain holder for a printed work: its id, product name, text, picture, praise count, praise flag
 * and author.
 */
package com.weldevo.Models;

/**
 * A printed work (a product made by a user).
 */
public class Print {
    private int id;
    private String productName;
    private String textwords;
    private Photo picture;
    /**
     * praiseCount and isPraise are separate fields, so setting one never updates the other.
     */
    private int praiseCount;
    /**
     * The getter is getIsPraise, so a bean-style JSON mapper names the property isPraise, matching
     * the field.
     */
    private boolean isPraise;
    private User userInfo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getTextwords() {
        return textwords;
    }

    public void setTextwords(String textwords) {
        this.textwords = textwords;
    }

    public Photo getPicture() {
        return picture;
    }

    public void setPicture(Photo picture) {
        this.picture = picture;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public boolean getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(boolean isPraise) {
        this.isPraise = isPraise;
    }

    public User getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(User userInfo) {
        this.userInfo = userInfo;
    }
}
