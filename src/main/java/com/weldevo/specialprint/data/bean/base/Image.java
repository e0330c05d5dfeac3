/*
 * Read-only image holding a full URL, smallUrl and mediumUrl variants, a pixel width and height,
 * and a scale factor, exposed through getters only.
 */
package com.weldevo.specialprint.data.bean.base;

import com.torbeno.android.agm.lib.base.bean.BaseBean;

/**
 * An image the server stores, with its thumbnail sizes.
 */
public class Image extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String url;
    private String smallUrl;
    private String mediumUrl;
    /**
     * width, height and scale are primitives and read as 0 when absent, so any code dividing by
     * them must check for zero first.
     */
    private int width;
    private int height;
    private float scale;

    public String getUrl() {
        return url;
    }

    public String getSmallUrl() {
        return smallUrl;
    }

    public String getMediumUrl() {
        return mediumUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getScale() {
        return scale;
    }
}
