/*
 * Carries one volunteer activity from the activity search: when and where it runs, the team and
 * phone to contact, head counts, a picture, the detail page and whether applying is open. Every
 * field, counts included, is text, so finding the places left means parsing both zmrs and ybmrs,
 * e.g. "20" and "15" leave 5.
 */
package com.dream.jinhua8890department3.model;

import java.io.Serializable;

/**
 * A volunteer activity (project) as found by the activity search; not an Android Activity.
 */
public class SearchActivity implements Serializable {

    private String id;
    private String title;
    private String time;
    private String address;
    private String linkphone;
    private String teamname;
    /**
     * zmrs and ybmrs are set independently; nothing here relates one count to the other.
     */
    private String zmrs; // places wanted
    private String ybmrs; // already enrolled
    private String imgurl;
    /**
     * url and imgurl are stored as given, without checks on their form.
     */
    private String url; // detail page
    /**
     * A text flag rather than a boolean, null until setButton is called.
     */
    private String button; // "Y": applying is open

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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLinkphone() {
        return linkphone;
    }

    public void setLinkphone(String linkphone) {
        this.linkphone = linkphone;
    }

    public String getTeamname() {
        return teamname;
    }

    public void setTeamname(String teamname) {
        this.teamname = teamname;
    }

    public String getZmrs() {
        return zmrs;
    }

    public void setZmrs(String zmrs) {
        this.zmrs = zmrs;
    }

    public String getYbmrs() {
        return ybmrs;
    }

    public void setYbmrs(String ybmrs) {
        this.ybmrs = ybmrs;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }
}
