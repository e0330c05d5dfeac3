package com.weldevo.Models;

import java.util.List;

/**
 * A template of a card: its picture and the boxes photos go in.
 */
public class Template {
    private String url;
    private List<TemplateBox> boxes;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<TemplateBox> getBoxes() {
        return boxes;
    }

    public void setBoxes(List<TemplateBox> boxes) {
        this.boxes = boxes;
    }
}
