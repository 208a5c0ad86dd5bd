/*
 * Holds one content entry with every count and rating kept as a string, so server values are
 * stored without parsing. The id, url, tags and total rate are fixed at construction. Views,
 * average rating and downloads can be replaced later, while resolution, size and user rating start
 * at defaults and change only through their setters.
 */
package com.Mobile.model;

public class ContentItem {

    private String id;
    private String url;
    private String totalViews;
    private String tags;
    private String totalRate;
    private String averageRating;
    private String totalDownloads;
    /**
     * These three start as empty, empty and "0" because the constructor never sets them.
     */
    private String resolution = "";
    private String size = "";
    private String userRating = "0";

    /**
     * Tags come last here although the field is declared earlier, so callers must follow this
     * parameter order, not the field order.
     */
    public ContentItem(String id, String url, String totalViews, String totalRate, String averageRating, String totalDownloads, String tags) {
        this.id = id;
        this.url = url;
        this.totalViews = totalViews;
        this.tags = tags;
        this.totalRate = totalRate;
        this.averageRating = averageRating;
        this.totalDownloads = totalDownloads;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getTotalViews() {
        return totalViews;
    }

    public String getTags() {
        return tags;
    }

    public String getTotalRate() {
        return totalRate;
    }

    public String getAverageRating() {
        return averageRating;
    }

    public String getTotalDownloads() {
        return totalDownloads;
    }

    public String getResolution() {
        return resolution;
    }

    public String getSize() {
        return size;
    }

    public String getUserRating() {
        return userRating;
    }

    public void setTotalViews(String totalViews) {
        this.totalViews = totalViews;
    }

    public void setAverageRating(String averageRating) {
        this.averageRating = averageRating;
    }

    public void setTotalDownloads(String totalDownloads) {
        this.totalDownloads = totalDownloads;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setUserRating(String userRating) {
        this.userRating = userRating;
    }
}
