/*
 * Holds one wallpaper or GIF entry as strings: the twelve constructor values, plus res, size and
 * userRating, which are filled later through setters. Several fields have more than one getter for
 * the same value, such as getId and getPid, or getImage, getImg and getImageUrl. The views, rate,
 * average, download and rating fields also have setters, so an entry can be changed in place
 * wherever it is held.
 */
package com.Mobile.model;

import java.io.Serializable;

public class Wallpaper implements Serializable {

    private String id;
    private String cid;
    private String categoryName;
    private String image;
    private String thumb;
    private String colors;
    private String views;
    private String totalRate;
    private String rateAvg;
    private String totalDownload;
    private String tags;
    private String type;
    /**
     * Starts as an empty string rather than null, so getRes and getSize are never null before
     * their setters run.
     */
    private String res = "";
    private String size = "";
    /**
     * Stays "0" until setUserRating is called.
     */
    private String userRating = "0";

    /**
     * The twelve arguments are positional and stored as given. thumb is readable only through
     * getImgThumb.
     */
    public Wallpaper(String id, String cid, String categoryName, String image, String thumb, String colors, String views, String totalRate, String rateAvg, String totalDownload, String tags, String type) {
        this.id = id;
        this.cid = cid;
        this.categoryName = categoryName;
        this.image = image;
        this.thumb = thumb;
        this.colors = colors;
        this.views = views;
        this.totalRate = totalRate;
        this.rateAvg = rateAvg;
        this.totalDownload = totalDownload;
        this.tags = tags;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getPid() {
        return id;
    }

    public String getCid() {
        return cid;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCname() {
        return categoryName;
    }

    public String getImage() {
        return image;
    }

    public String getImg() {
        return image;
    }

    public String getImageUrl() {
        return image;
    }

    public String getImgThumb() {
        return thumb;
    }

    public String getColors() {
        return colors;
    }

    public String getViews() {
        return views;
    }

    /**
     * Reads the same views field as getViews, and setTotalViews writes it.
     */
    public String getTotalViews() {
        return views;
    }

    public void setTotalViews(String views) {
        this.views = views;
    }

    public String getTotalRate() {
        return totalRate;
    }

    public void setTotalRate(String totalRate) {
        this.totalRate = totalRate;
    }

    /**
     * Reads the same rateAvg field as getRateAvg.
     */
    public String getAvgRate() {
        return rateAvg;
    }

    public String getRateAvg() {
        return rateAvg;
    }

    public void setRateAvg(String rateAvg) {
        this.rateAvg = rateAvg;
    }

    public String getTotalDownload() {
        return totalDownload;
    }

    /**
     * Reads the same field as getTotalDownload, and setTotalDownloads writes it.
     */
    public String getTotalDownloads() {
        return totalDownload;
    }

    public void setTotalDownloads(String totalDownload) {
        this.totalDownload = totalDownload;
    }

    public String getTags() {
        return tags;
    }

    public String getType() {
        return type;
    }

    public String getRes() {
        return res;
    }

    public String getResolution() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    /**
     * Writes the same res field as setRes, so whichever is called last wins.
     */
    public void setResolution(String res) {
        this.res = res;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getUserRating() {
        return userRating;
    }

    public void setUserRating(String userRating) {
        this.userRating = userRating;
    }
}
