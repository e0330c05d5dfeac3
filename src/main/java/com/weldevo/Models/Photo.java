/*
 * Plain holder of a picture's two address strings, full size and thumbnail; either may be null
 * until set.
 */
package com.weldevo.Models;

/**
 * A picture: its full-size and thumbnail addresses.
 */
public class Photo {
    private String origin;
    private String thumbnail;

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
