package com.weldevo.Util;

import com.weldevo.Util.GPUImageFilterTools.FilterType;

/**
 * A photo filter of the photo editor: its name, its kind and its strength.
 */
public class FilterEffect {
    private String title;
    private FilterType type;
    private int degree;

    public FilterEffect(String title, FilterType type, int degree) {
        this.title = title;
        this.type = type;
        this.degree = degree;
    }

    public FilterType getType() {
        return type;
    }
}
