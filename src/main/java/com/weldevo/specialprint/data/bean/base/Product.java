/*
 * Catalogue product holding an id, title, price, cover image and image list, long description,
 * sales count, a Templet and two flags. Only collection has a setter, so it is the one field that
 * can be changed on the object.
 */
package com.weldevo.specialprint.data.bean.base;

import com.torbeno.android.agm.lib.base.bean.BaseBean;
import java.util.List;

/**
 * A product (print item) of the catalogue.
 */
public class Product extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private float price;
    private Image image;
    private List<Image> images;
    private String longDescription;
    /**
     * A primitive boolean, so it is false when absent; setCollection changes only this local copy.
     */
    private boolean collection;
    /**
     * Nothing here ties withTemplate to whether templet is non-null, so getTemplet can return null
     * either way.
     */
    private boolean withTemplate;
    private int sales;
    private Templet templet;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public float getPrice() {
        return price;
    }

    public Image getImage() {
        return image;
    }

    public List<Image> getImages() {
        return images;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public boolean isCollection() {
        return collection;
    }

    public void setCollection(boolean collection) {
        this.collection = collection;
    }

    public boolean isWithTemplate() {
        return withTemplate;
    }

    public int getSales() {
        return sales;
    }

    public Templet getTemplet() {
        return templet;
    }
}
