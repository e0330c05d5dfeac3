/*
 * Read-only page of a template: an id, an extra price for the page, its page images and a list of
 * cut areas from the layer view package, all exposed through getters only.
 */
package com.weldevo.specialprint.data.bean.base;

import com.torbeno.android.agm.lib.base.bean.BaseBean;
import com.weldevo.specialprint.ui.views.layer.CutArea;
import java.util.List;

/**
 * One page of a template.
 */
public class TempletPage extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String id;
    private float addPrice;
    private List<PageImage> pageImages;
    private List<CutArea> cutAreasTemp;

    public String getId() {
        return id;
    }

    public float getAddPrice() {
        return addPrice;
    }

    public List<PageImage> getPageImages() {
        return pageImages;
    }

    public List<CutArea> getCutAreasTemp() {
        return cutAreasTemp;
    }
}
