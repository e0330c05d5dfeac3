/*
 * Read-only category holding an id, a name, a cover Image and its Product list. It has getters
 * only, and getProducts returns the held list itself rather than a copy.
 */
package com.weldevo.specialprint.data.bean.base;

import com.torbeno.android.agm.lib.base.bean.BaseBean;
import java.util.List;

/**
 * A product category with the products shown under it.
 */
public class Category extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private Image image;
    private List<Product> products;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Image getImage() {
        return image;
    }

    public List<Product> getProducts() {
        return products;
    }
}
