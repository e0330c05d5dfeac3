/*
 * Read-only page style pairing a background Image with a hollow Image, plus an id and a color.
 */
package com.weldevo.specialprint.data.bean.base;

import com.torbeno.android.agm.lib.base.bean.BaseBean;

/**
 * A background and hollow image pair for one page style.
 */
public class PageImage extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String id;
    private Image bgImage;
    private Image hollowImage;
    /**
     * The color is kept as the string received, and nothing here parses it.
     */
    private String color;

    public String getId() {
        return id;
    }

    public Image getBgImage() {
        return bgImage;
    }

    public Image getHollowImage() {
        return hollowImage;
    }

    public String getColor() {
        return color;
    }
}
