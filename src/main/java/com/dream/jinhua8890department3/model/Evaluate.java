/*
 * Holds one evaluation as a serializable bean of five String fields plus a list of Url objects,
 * with plain accessors and no logic.
 */
package com.dream.jinhua8890department3.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Evaluate implements Serializable {

    private String py;
    private String fwm;
    private String user;
    private String pjsj;
    private String myd;

    /**
     * Starts as an empty list, so getUrllist never returns null on a fresh object. setUrllist
     * keeps the caller's reference, so a null argument, or later edits to that list, show through.
     */
    private List<Url> urllist = new ArrayList<>();


    public String getFwm() {
        return fwm;
    }

    public void setFwm(String fwm) {
        this.fwm = fwm;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPjsj() {
        return pjsj;
    }

    public void setPjsj(String pjsj) {
        this.pjsj = pjsj;
    }

    public String getMyd() {
        return myd;
    }

    public void setMyd(String myd) {
        this.myd = myd;
    }

    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }

    public List<Url> getUrllist() {
        return urllist;
    }

    public void setUrllist(List<Url> urllist) {
        this.urllist = urllist;
    }



}
