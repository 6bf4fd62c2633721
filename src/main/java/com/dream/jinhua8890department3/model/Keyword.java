/*
 * Wraps one hot search keyword string, null until setKey is called and never trimmed or checked
 * here.
 */
package com.dream.jinhua8890department3.model;

import java.io.Serializable;

/**
 * A hot search keyword.
 */
public class Keyword implements Serializable {

    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
