/*
 * Holds the stickers and texts placed on an edited photo. It and its element types are
 * Serializable, so it can travel in an Intent or Bundle.
 */
package com.weldevo.Models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The stickers and words put on an edited photo.
 */
public class Pry implements Serializable {
    private ArrayList<Sticker> stickers;
    /**
     * wordstext holds Word objects; both lists are null until set.
     */
    private ArrayList<Word> wordstext;

    public ArrayList<Sticker> getStickers() {
        return stickers;
    }

    public void setStickers(ArrayList<Sticker> stickers) {
        this.stickers = stickers;
    }

    public ArrayList<Word> getWordstext() {
        return wordstext;
    }

    public void setWordstext(ArrayList<Word> wordstext) {
        this.wordstext = wordstext;
    }
}
