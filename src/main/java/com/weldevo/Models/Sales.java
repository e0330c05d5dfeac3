/*
 * Pairs a product with how many of it an order line holds; count defaults to 0 and product to
 * null.
 */
package com.weldevo.Models;

/**
 * One product line of an order.
 */
public class Sales {
    private int count;
    private Product product;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }
}
