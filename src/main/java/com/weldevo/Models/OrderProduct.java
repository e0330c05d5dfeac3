/*
 * Plain holder for one product line of an order being created: which product and how many, where
 * to deliver, its photos, and a file name and type. Nothing checks the fields against each other.
 */
package com.weldevo.Models;

import java.util.List;

/**
 * One product line of an order being created (Conversion.orderConversion).
 */
public class OrderProduct {
    private int productId;
    private String productName;
    /**
     * address is a single string here rather than an Address object.
     */
    private String address;
    /**
     * photos is a list of plain strings, not Photo objects, and it is null until set.
     */
    private List<String> photos;
    /**
     * count defaults to 0, and nothing here keeps it positive.
     */
    private int count;
    private String fileName;
    private String type;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
