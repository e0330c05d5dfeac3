package com.weldevo.specialprint.data.bean.base;

import com.torbeno.android.agm.lib.base.bean.BaseBean;

/**
 * A home page banner: its image and the page it opens.
 */
public class Banner extends BaseBean {
    private static final long serialVersionUID = 1L;

    private Image image;
    private String targetUrl;

    public Image getImage() {
        return image;
    }

    public String getTargetUrl() {
        return targetUrl;
    }
}
