/*
 * Holds the car's entries in five lists, one per product type, each starting empty so entries can
 * be added without a null check.
 */
package com.weldevo.Models;

import java.util.ArrayList;
import java.util.List;

/**
 * The shopping car, one list per product type.
 */
public class ShoppingCar {
    /**
     * The lists are created at construction, but each setter replaces its list outright; passing
     * null makes that getter return null afterwards.
     */
    private List<OrderCache> post = new ArrayList<OrderCache>();
    private List<OrderCache> album = new ArrayList<OrderCache>();
    private List<OrderCache> book = new ArrayList<OrderCache>();
    private List<OrderCache> lomo = new ArrayList<OrderCache>();
    /**
     * There is no map keyed by type, so a new product type needs its own list, getter and setter
     * here.
     */
    private List<OrderCache> calendar = new ArrayList<OrderCache>();

    public List<OrderCache> getPost() {
        return post;
    }

    public void setPost(List<OrderCache> post) {
        this.post = post;
    }

    public List<OrderCache> getAlbum() {
        return album;
    }

    public void setAlbum(List<OrderCache> album) {
        this.album = album;
    }

    public List<OrderCache> getBook() {
        return book;
    }

    public void setBook(List<OrderCache> book) {
        this.book = book;
    }

    public List<OrderCache> getLomo() {
        return lomo;
    }

    public void setLomo(List<OrderCache> lomo) {
        this.lomo = lomo;
    }

    public List<OrderCache> getCalendar() {
        return calendar;
    }

    public void setCalendar(List<OrderCache> calendar) {
        this.calendar = calendar;
    }
}
