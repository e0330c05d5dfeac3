/*
 * Read-only topic: id, title, sub title, content text, image and its list of sub topics, all
 * exposed through getters.
 */
package com.weldevo.specialprint.data.bean.base;

import com.torbeno.android.agm.lib.base.bean.BaseBean;
import java.util.List;

/**
 * A topic shown on the home page, with its sub topics.
 */
public class Topic extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String subTitle;
    private String content;
    private Image image;
    private List<SubTopic> subTopics;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getContent() {
        return content;
    }

    public Image getImage() {
        return image;
    }

    /**
     * Returns the held list itself, so a like change made on a sub topic from this list changes
     * the one held here.
     */
    public List<SubTopic> getSubTopics() {
        return subTopics;
    }
}
