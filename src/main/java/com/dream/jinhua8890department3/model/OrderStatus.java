/*
 * Holds one step of an order's status timeline as four strings: display text in title, subtitle
 * and time, and a type that chooses the step's icon.
 */
package com.dream.jinhua8890department3.model;

import java.io.Serializable;

/**
 * A step of an order's status timeline.
 */
public class OrderStatus implements Serializable {

    private String title;
    private String subtitle;
    private String time;
    /**
     * Kept as text rather than an int, so a value such as "3" is compared as a string, not parsed;
     * nothing here rejects values outside the range.
     */
    private String type; // "0".."6", picks the icon

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
