/*
 * Holds the app's details as ten strings that are set once by the constructor and read back
 * through one getter each, with no setters.
 */
package com.Mobile.model;

import java.io.Serializable;

public class AppInfo implements Serializable {

    private String name;
    private String logo;
    private String desc;
    private String version;
    private String author;
    private String contact;
    private String email;
    private String website;
    private String privacy;
    private String developed;

    /**
     * The ten arguments are positional strings of the same type, so swapping two of them, such as
     * email and website, compiles silently. Each value is stored as given, with no null or format
     * checks.
     */
    public AppInfo(String name, String logo, String desc, String version, String author, String contact, String email, String website, String privacy, String developed) {
        this.name = name;
        this.logo = logo;
        this.desc = desc;
        this.version = version;
        this.author = author;
        this.contact = contact;
        this.email = email;
        this.website = website;
        this.privacy = privacy;
        this.developed = developed;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getDesc() {
        return desc;
    }

    public String getVersion() {
        return version;
    }

    public String getAuthor() {
        return author;
    }

    public String getContact() {
        return contact;
    }

    public String getEmail() {
        return email;
    }

    public String getWebsite() {
        return website;
    }

    public String getPrivacy() {
        return privacy;
    }

    public String getDeveloped() {
        return developed;
    }
}
