package com.weldevo.Models;

/**
 * A product put in the shopping car, with its order lines as JSON.
 */
public class OrderCache {
    private Product product;
    private String productsJson;

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public String getProductsJson() {
        return productsJson;
    }

    public void setProductsJson(String productsJson) {
        this.productsJson = productsJson;
    }
}
