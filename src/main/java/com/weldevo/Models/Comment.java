/*
 * Plain holder for one comment: its id, text, creation time and author, each behind a getter and
 * setter pair.
 */
package com.weldevo.Models;

/**
 * A comment on a work or a product.
 */
public class Comment {
    private int id;
    private String content;
    /**
     * createTime is a long count whose unit is set by whoever fills it; it is 0 when unset.
     */
    private long createTime;
    private User user;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
