package com.dream.jinhua8890department3.model;

import java.io.Serializable;

/**
 * An advertisement page of the home banners.
 */
public class Advertisement implements Serializable {

    private String picurl; // picture URL
    private String weburl; // "tel" calls the hotline, "http..." opens the page

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }
}
