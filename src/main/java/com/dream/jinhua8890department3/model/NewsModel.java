/*
 * Carries one news list item with every field as text, counts and flags included. Callers compare
 * flags such as sfrd against strings like "1" and must parse gzs or imgcount before doing
 * arithmetic. The msgid field holds the article link, not a separate id.
 */
package com.dream.jinhua8890department3.model;

import java.io.Serializable;

/**
 * A news item of the news lists.
 */
public class NewsModel implements Serializable {

    private String msgid; // the article URL
    private String title;
    /**
     * Kept exactly as received; no date parsing or formatting happens in this class.
     */
    private String update; // date shown
    private String gzs; // follow count
    /**
     * A text flag rather than a boolean; like sfdt it is null until its setter is called.
     */
    private String sfrd; // "1": hot
    private String imgcount; // number of pictures, "0".."3"
    private String sfdt; // "1": one big picture
    /**
     * Three fixed slots rather than a list, matching imgcount's "0".."3" range; each setter is
     * independent, so nothing here keeps the count and the filled slots in step.
     */
    private String imgurl1;
    private String imgurl2;
    private String imgurl3;

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getGzs() {
        return gzs;
    }

    public void setGzs(String gzs) {
        this.gzs = gzs;
    }

    public String getSfrd() {
        return sfrd;
    }

    public void setSfrd(String sfrd) {
        this.sfrd = sfrd;
    }

    public String getImgcount() {
        return imgcount;
    }

    public void setImgcount(String imgcount) {
        this.imgcount = imgcount;
    }

    public String getSfdt() {
        return sfdt;
    }

    public void setSfdt(String sfdt) {
        this.sfdt = sfdt;
    }

    public String getImgurl1() {
        return imgurl1;
    }

    public void setImgurl1(String imgurl1) {
        this.imgurl1 = imgurl1;
    }

    public String getImgurl2() {
        return imgurl2;
    }

    public void setImgurl2(String imgurl2) {
        this.imgurl2 = imgurl2;
    }

    public String getImgurl3() {
        return imgurl3;
    }

    public void setImgurl3(String imgurl3) {
        this.imgurl3 = imgurl3;
    }
}
