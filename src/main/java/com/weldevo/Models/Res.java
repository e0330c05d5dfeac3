package com.weldevo.Models;

/**
 * A sticker, font or border resource of the editors: its resource id and kind ("bmp", "svg", "font").
 */
public class Res {
    private int id;
    private String type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
