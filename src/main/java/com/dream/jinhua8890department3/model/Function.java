package com.dream.jinhua8890department3.model;

import java.io.Serializable;

/**
 * A tile of the volunteer function grid, built in code.
 */
public class Function implements Serializable {

    private String title;
    private String desc;
    private int iconRes; // drawable id
    private String className; // activity class started by the tile

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
