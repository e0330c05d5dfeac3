package com.weldevo.specialprint.data.bean.base;

import com.torbeno.android.agm.lib.base.bean.BaseBean;

import java.util.List;

/**
 * One page of a list answer: the items of the page and the total count.
 */
public class PageResult<T> extends BaseBean {
    private static final long serialVersionUID = 1L;

    private List<T> list;
    private int total;

    public List<T> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
