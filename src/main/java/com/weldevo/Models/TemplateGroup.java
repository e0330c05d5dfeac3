/*
 * Plain holder for a group of templates of one style, with two cover picture addresses and the
 * templates themselves.
 */
package com.weldevo.Models;

import java.util.List;

/**
 * A group of templates of one style.
 */
public class TemplateGroup {
    /**
     * The getter is getStyleList_id, so bean-style mappers use the same underscored name as the
     * field.
     */
    private int styleList_id;
    private String coverimage;
    private String coverPreview;
    /**
     * templates is null until set.
     */
    private List<Template> templates;

    public int getStyleList_id() {
        return styleList_id;
    }

    public void setStyleList_id(int styleList_id) {
        this.styleList_id = styleList_id;
    }

    public String getCoverimage() {
        return coverimage;
    }

    public void setCoverimage(String coverimage) {
        this.coverimage = coverimage;
    }

    public String getCoverPreview() {
        return coverPreview;
    }

    public void setCoverPreview(String coverPreview) {
        this.coverPreview = coverPreview;
    }

    public List<Template> getTemplates() {
        return templates;
    }

    public void setTemplates(List<Template> templates) {
        this.templates = templates;
    }
}
