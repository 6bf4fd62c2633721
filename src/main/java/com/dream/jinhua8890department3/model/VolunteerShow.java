/*
 * Holds one article entry as three Strings with plain getters and setters; nothing here parses the
 * time or checks the URL.
 */
package com.dream.jinhua8890department3.model;

import java.io.Serializable;

/**
 * An article of the volunteer show list.
 */
public class VolunteerShow implements Serializable {

    private String title;
    /**
     * Kept as the raw text it was set to; no date parsing happens here.
     */
    private String updatetime;
    private String newsurl; // article URL

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getNewsurl() {
        return newsurl;
    }

    public void setNewsurl(String newsurl) {
        this.newsurl = newsurl;
    }
}
