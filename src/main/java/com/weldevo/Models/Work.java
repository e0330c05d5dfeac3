/*
 * Plain holder for a shared photo work: its text, picture, creation time, praise and comment
 * counts, praise flag, comments and author.
 */
package com.weldevo.Models;

import java.util.List;

/**
 * A shared photo work.
 */
public class Work {
    private int id;
    private String textwords;
    private Photo picture;
    private long createTime;
    private int praiseCount;
    /**
     * commentCount is separate from comments, so the count and the list's size can disagree;
     * neither updates the other.
     */
    private int commentCount;
    /**
     * As in Print, getIsPraise maps to a property named isPraise.
     */
    private boolean isPraise;
    /**
     * comments is null until set rather than an empty list.
     */
    private List<Comment> comments;
    private User userInfo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public boolean getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(boolean isPraise) {
        this.isPraise = isPraise;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public User getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(User userInfo) {
        this.userInfo = userInfo;
    }
}
