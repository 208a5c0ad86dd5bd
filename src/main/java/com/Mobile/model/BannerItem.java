/*
 * Two pairs of getters read the same field: getId and getCid both return id, and getColor and
 * getHex both return hex.
 */
package com.Mobile.model;

import java.io.Serializable;

/**
 * A wallpaper colour: its id, name and hex code.
 */
public class BannerItem implements Serializable {

    private String id;
    private String name;
    private String hex;

    public BannerItem(String id, String name, String hex) {
        this.id = id;
        this.name = name;
        this.hex = hex;
    }

    public String getId() {
        return id;
    }

    public String getCid() {
        return id;
    }


    public String getColor() {
        return hex;
    }

    public String getHex() {
        return hex;
    }
}
