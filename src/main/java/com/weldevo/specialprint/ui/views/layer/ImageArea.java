package com.weldevo.specialprint.ui.views.layer;

/**
 * Image of a whole-page layer (background, hollow or mask): the url it is loaded from.
 */
public class ImageArea {

    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
