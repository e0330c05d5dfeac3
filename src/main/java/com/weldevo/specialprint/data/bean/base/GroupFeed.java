/*
 * Read-only group post holding an author, text, an Image list, an optional SimpleWork,
 * ProductComment replies, two timestamps, a delete flag, the last editor's name and a share URL.
 * It has getters only, and the list getters return the held lists themselves.
 */
package com.weldevo.specialprint.data.bean.base;

import com.torbeno.android.agm.lib.base.bean.BaseBean;
import java.util.List;

/**
 * One post in a group: text, photos or a shared work, with its comments.
 */
public class GroupFeed extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String id;
    private User user;
    private String content;
    private List<Image> images;
    private SimpleWork work;
    private List<ProductComment> comments;
    /**
     * time and updatedAt are primitive longs, so when the answer leaves them out they read as 0
     * rather than null.
     */
    private long time;
    private long updatedAt;
    /**
     * Also primitive, so it reads false when absent; nothing here checks who the user is.
     */
    private boolean canDelete;
    private String lastEditPersonName;
    private String shareUrl;

    public String getId() {
        return id;
    }

    public User getUser() {
        return user;
    }

    public String getContent() {
        return content;
    }

    public List<Image> getImages() {
        return images;
    }

    public SimpleWork getWork() {
        return work;
    }

    public List<ProductComment> getComments() {
        return comments;
    }

    public long getTime() {
        return time;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public String getLastEditPersonName() {
        return lastEditPersonName;
    }

    public String getShareUrl() {
        return shareUrl;
    }
}
