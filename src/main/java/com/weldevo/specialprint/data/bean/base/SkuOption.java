package com.weldevo.specialprint.data.bean.base;

import com.torbeno.android.agm.lib.base.bean.BaseBean;

import java.util.List;

/**
 * An option group of a work (e.g. size): its name, its choices and the index of the chosen one.
 */
public class SkuOption extends BaseBean {
    private static final long serialVersionUID = 1L;

    private int index;
    private String name;
    private List<String> options;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public List<String> getOptions() {
        return options;
    }
}
