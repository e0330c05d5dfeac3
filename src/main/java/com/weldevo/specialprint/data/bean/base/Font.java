/*
 * Serializable bean that carries a list of typefaces as a single object. Its only state is that
 * list, read and written through a plain getter and setter.
 */
package com.weldevo.specialprint.data.bean.base;

import com.torbeno.android.agm.lib.base.bean.BaseBean;

import java.util.List;

public class Font extends BaseBean {
    private static final long serialVersionUID = 1L;
    private List<TextTypeface> typefaces;

    public List<TextTypeface> getTypefaces() {
        return typefaces;
    }

    public void setTypefaces(List<TextTypeface> typefaces) {
        this.typefaces = typefaces;
    }
}
