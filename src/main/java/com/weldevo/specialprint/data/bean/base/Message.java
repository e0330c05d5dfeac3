/*
 * Read-only notice holding a title, content, creation time, an int type and a string value.
 */
package com.weldevo.specialprint.data.bean.base;

import com.torbeno.android.agm.lib.base.bean.BaseBean;

/**
 * A notice message; type says what value points at.
 */
public class Message extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private long createdAt;
    /**
     * How value is read depends on type, and no mapping between the two is defined here.
     */
    private int type;
    private String value;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
