/*
 * Holds one sticker on an edited photo: its style plus a box made of a float position and an int
 * size, Serializable so it can travel inside Pry.
 */
package com.weldevo.Models;

import java.io.Serializable;

/**
 * A sticker put on an edited photo.
 */
public class Sticker implements Serializable {
    private String style;
    /**
     * framex and framey are floats while width and height are ints, so the position can be
     * fractional but the size is always whole units.
     */
    private float framex;
    private float framey;
    private int width;
    private int height;

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public float getFramex() {
        return framex;
    }

    public void setFramex(float framex) {
        this.framex = framex;
    }

    public float getFramey() {
        return framey;
    }

    public void setFramey(float framey) {
        this.framey = framey;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
