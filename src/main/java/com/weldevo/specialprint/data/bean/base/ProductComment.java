/*
 * Read-only comment holding an id, content, a creation time and its author User, exposed through
 * getters only.
 */
package com.weldevo.specialprint.data.bean.base;

import com.torbeno.android.agm.lib.base.bean.BaseBean;

/**
 * A comment, optionally replying to another comment.
 */
public class ProductComment extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String id;
    private String content;
    private long createdAt;
    private User user;
    /**
     * This field has the same type as its class, so a chain of replies nests one object inside
     * another. It is null when there is nothing to reply to.
     */
    private ProductComment toComment;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public User getUser() {
        return user;
    }

    public ProductComment getToComment() {
        return toComment;
    }
}
