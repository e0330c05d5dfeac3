/*
 * Font entry with a name, download url, md5 text and preview image, plus a download flag, which is
 * the only field with a setter.
 */
package com.weldevo.specialprint.data.bean.base;

import com.torbeno.android.agm.lib.base.bean.BaseBean;

/**
 * A downloadable font.
 */
public class TextTypeface extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String name;
    private String url;
    private String md5;
    private Image image;
    private boolean download;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public Image getImage() {
        return image;
    }

    public boolean isDownload() {
        return download;
    }

    /**
     * Changes only this object's flag; nothing here fetches the font or checks the file against
     * the md5.
     */
    public void setDownload(boolean download) {
        this.download = download;
    }
}
