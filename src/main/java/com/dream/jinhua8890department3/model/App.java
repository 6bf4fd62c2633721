package com.dream.jinhua8890department3.model;

import java.io.Serializable;

/**
 * A tile of the life service type grid, built in code.
 */
public class App implements Serializable {

    private String title;
    private int iconResource; // drawable id
    private int code; // service type code, passed on as an int extra

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIconResource() {
        return iconResource;
    }

    public void setIconResource(int iconResource) {
        this.iconResource = iconResource;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
