/*
 * Serializable bean for one sticker: an id plus two Image references, one for the SVG form and one
 * for the PNG form, each set and read independently.
 */
package com.weldevo.specialprint.data.bean.base;

import com.torbeno.android.agm.lib.base.bean.BaseBean;

public class Sticker extends BaseBean {
    private static final long serialVersionUID = 1L;
    
    /**
     * Plain string id with no format checks; the setter accepts null.
     */
    private String id;
    private Image svg;
    private Image png;
    
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Image getSvg() {
        return svg;
    }

    public void setSvg(Image svg) {
        this.svg = svg;
    }
    
    public Image getPng() {
        return png;
    }

    public void setPng(Image png) {
        this.png = png;
    }
}
