/*
 * Holds one category as five strings. getCid, getCname and getTotWall return the same values as
 * getId, getName and getTotal.
 */
package com.Mobile.model;

import java.io.Serializable;

public class Category implements Serializable {

    private String id;
    private String name;
    private String image;
    private String thumb;
    private String total;

    /**
     * Values are stored as given. thumb is kept, but none of the getters return it.
     */
    public Category(String id, String name, String image, String thumb, String total) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.thumb = thumb;
        this.total = total;
    }

    public String getId() {
        return id;
    }

    public String getCid() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCname() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getTotal() {
        return total;
    }

    public String getTotWall() {
        return total;
    }
}
