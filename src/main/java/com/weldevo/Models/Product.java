/*
 * Plain holder for one product of the older API: its name, price, type, stock and counts, and a
 * collected flag. It also carries lists of photos, parameters, instruction pictures and comments.
 */
package com.weldevo.Models;

import java.util.List;

/**
 * A product of the older API.
 */
public class Product {
    private int id;
    private String productName;
    /**
     * price is a float, so it holds amounts only approximately.
     */
    private float price;
    private int type;
    private int inventory;
    /**
     * commentCount is stored apart from comments, so it can differ from that list's size.
     */
    private int commentCount;
    /**
     * The getter is getHasCollected, so bean-style mappers name the property hasCollected, the
     * field's own name.
     */
    private boolean hasCollected;
    private int totalSell;
    /**
     * Each list field is null until set and none starts empty, so check for null before iterating.
     */
    private List<Photo> photos;
    private List<String> parameters;
    /**
     * instruction uses the same Photo type as photos, so both carry full-size and thumbnail
     * addresses.
     */
    private List<Photo> instruction;
    private List<Comment> comments;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getInventory() {
        return inventory;
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public boolean getHasCollected() {
        return hasCollected;
    }

    public void setHasCollected(boolean hasCollected) {
        this.hasCollected = hasCollected;
    }

    public int getTotalSell() {
        return totalSell;
    }

    public void setTotalSell(int totalSell) {
        this.totalSell = totalSell;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public List<String> getParameters() {
        return parameters;
    }

    public void setParameters(List<String> parameters) {
        this.parameters = parameters;
    }

    public List<Photo> getInstruction() {
        return instruction;
    }

    public void setInstruction(List<Photo> instruction) {
        this.instruction = instruction;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }
}
