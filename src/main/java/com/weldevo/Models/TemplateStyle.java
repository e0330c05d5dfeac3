/*
 * Plain holder of a template style's id and title; id defaults to 0 and title to null until set.
 */
package com.weldevo.Models;

/**
 * A template style (the editor's tabs).
 */
public class TemplateStyle {
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
