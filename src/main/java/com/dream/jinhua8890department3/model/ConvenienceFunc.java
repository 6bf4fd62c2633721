/*
 * Holds one tile of the convenience tab as three plain strings with getters and setters, and is
 * Serializable so a tile can be written with Java serialization.
 */
package com.dream.jinhua8890department3.model;

import java.io.Serializable;

/**
 * A function tile of the convenience tab.
 */
public class ConvenienceFunc implements Serializable {

    private String name;
    private String logo; // icon URL
    /**
     * Stored as given: nothing here checks that logo or url is a well-formed address, and both
     * stay null until set.
     */
    private String url; // page opened

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
