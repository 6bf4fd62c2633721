package com.dream.jinhua8890department3.model;

import java.io.Serializable;

/**
 * One picture URL of a list (urllist of Company, Order, Evaluate; banner pages).
 */
public class Url implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
