/*
 * Holds one item of a topic: id, title, content text, image, the products attached to it, and its
 * like and comment counts. Only the like flag and the like count have setters, so those two can
 * change in place while every other field stays as it was built.
 */
package com.weldevo.specialprint.data.bean.base;

import com.torbeno.android.agm.lib.base.bean.BaseBean;
import java.util.List;

/**
 * An item of a topic, with its products.
 */
public class SubTopic extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String content;
    private Image image;
    private boolean like;
    private int likeNum;
    private int commentNum;
    private List<Product> products;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public Image getImage() {
        return image;
    }

    public boolean isLike() {
        return like;
    }

    /**
     * Leaves likeNum untouched, so a caller that flips the like state must also adjust the count
     * through setLikeNum to keep the two in step.
     */
    public void setLike(boolean like) {
        this.like = like;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public List<Product> getProducts() {
        return products;
    }
}
