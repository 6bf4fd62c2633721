/*
 * Holds one system announcement of the sub-centre as five strings: id, title, send time, body and
 * read status.
 */
package com.dream.jinhua8890department3.model;

import java.io.Serializable;

/**
 * A system announcement of the sub-centre.
 */
public class SystemAnnouncement implements Serializable {

    private String id;
    private String title;
    private String fstime; // send time
    private String gcontent; // body
    /**
     * Calling setStatus("1") marks only this object as read; nothing in this class reports the
     * change anywhere else.
     */
    private String status; // "1": read

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFstime() {
        return fstime;
    }

    public void setFstime(String fstime) {
        this.fstime = fstime;
    }

    public String getGcontent() {
        return gcontent;
    }

    public void setGcontent(String gcontent) {
        this.gcontent = gcontent;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
