/*
 * Mutable record of a local image: file path, pixel width and height, a length and a ratio, each
 * set and read on its own.
 */
package com.weldevo.specialprint.data.bean.base;

import com.torbeno.android.agm.lib.base.bean.BaseBean;

/**
 * A local image picked for a work: its path, size and aspect ratio.
 */
public class TempImage extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String path;
    private int width;
    private int height;
    private long length;
    private float ratio;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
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

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public float getRatio() {
        return ratio;
    }

    /**
     * Stored exactly as given; nothing here derives it from width and height, so a caller that
     * changes either size must set the ratio again to keep them matching.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
