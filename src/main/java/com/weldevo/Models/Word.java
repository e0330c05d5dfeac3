/*
 * Holds one text placed on an edited photo: its content, font, colour, size, box, shadow flag, and
 * line and letter spacing. It is Serializable so it can travel inside Pry.
 */
package com.weldevo.Models;

import java.io.Serializable;

/**
 * A text put on an edited photo.
 */
public class Word implements Serializable {
    private String contents;
    /**
     * font is an int key while fontcolor is a string, so reading the colour text is left to
     * whoever uses this object.
     */
    private int font;
    private String fontcolor;
    /**
     * fontsize, linespace and wordspace are floats, so fractional values such as 1.5 are kept.
     */
    private float fontsize;
    /**
     * As in Sticker, the position is float and the size is int.
     */
    private float framex;
    private float framey;
    private int width;
    private int height;
    /**
     * The getter is isFontShadow, so bean-style mappers name the property fontShadow.
     */
    private boolean fontShadow;
    private float linespace;
    private float wordspace;

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public int getFont() {
        return font;
    }

    public void setFont(int font) {
        this.font = font;
    }

    public String getFontcolor() {
        return fontcolor;
    }

    public void setFontcolor(String fontcolor) {
        this.fontcolor = fontcolor;
    }

    public float getFontsize() {
        return fontsize;
    }

    public void setFontsize(float fontsize) {
        this.fontsize = fontsize;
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

    public boolean isFontShadow() {
        return fontShadow;
    }

    public void setFontShadow(boolean fontShadow) {
        this.fontShadow = fontShadow;
    }

    public float getLinespace() {
        return linespace;
    }

    public void setLinespace(float linespace) {
        this.linespace = linespace;
    }

    public float getWordspace() {
        return wordspace;
    }

    public void setWordspace(float wordspace) {
        this.wordspace = wordspace;
    }
}
