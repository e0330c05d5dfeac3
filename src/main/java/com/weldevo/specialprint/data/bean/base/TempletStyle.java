/*
 * Read-only holder pairing a group name with its list of templates; there are no setters, so both
 * values are only read through the getters.
 */
package com.weldevo.specialprint.data.bean.base;

import com.torbeno.android.agm.lib.base.bean.BaseBean;
import java.util.List;

/**
 * A group of templates.
 */
public class TempletStyle extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String name;
    private List<Templet> templets;

    public String getName() {
        return name;
    }

    public List<Templet> getTemplets() {
        return templets;
    }
}
