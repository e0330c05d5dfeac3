package com.weldevo.Models;

import java.io.Serializable;

/**
 * The picture ratio of an edited photo.
 */
public class Workslice implements Serializable {
    private String imgpercentage;

    public String getImgpercentage() {
        return imgpercentage;
    }

    public void setImgpercentage(String imgpercentage) {
        this.imgpercentage = imgpercentage;
    }
}
