package com.Mobile.model;

public class ContentItem {

    private String name;
    private String url;
    private String image;
    private String description;
    private String categoryId;
    private String categoryName;
    private String link;
    private String tag = "";
    private String note = "";
    private String rank = "0";

    public ContentItem(String name, String url, String image, String categoryId, String categoryName, String link, String description) {
        this.name = name;
        this.url = url;
        this.image = image;
        this.description = description;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getLink() {
        return link;
    }

    public String getTag() {
        return tag;
    }

    public String getNote() {
        return note;
    }

    public String getRank() {
        return rank;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getId() {
        return name;
    }

    public String getViews() {
        return image;
    }

    public String getTotalViews() {
        return image;
    }

    public void setTotalViews(String views) {
        this.image = views;
    }

    public String getTotalRate() {
        return categoryId;
    }

    public String getAvgRate() {
        return categoryName;
    }

    public String getAverageRating() {
        return categoryName;
    }

    public void setAverageRating(String rating) {
        this.categoryName = rating;
    }

    public String getTotalDownload() {
        return link;
    }

    public String getTotalDownloads() {
        return link;
    }

    public void setTotalDownloads(String downloads) {
        this.link = downloads;
    }

    public String getTags() {
        return description;
    }

    public String getRes() {
        return tag;
    }

    public String getResolution() {
        return tag;
    }

    public void setResolution(String resolution) {
        this.tag = resolution;
    }

    public String getSize() {
        return note;
    }

    public void setSize(String size) {
        this.note = size;
    }

    public String getUserRating() {
        return rank;
    }

    public void setUserRating(String rating) {
        this.rank = rating;
    }
}
