/*
 * Holds seven String values for one record as a serializable bean; each field starts null and has
 * a plain getter and setter with no checks.
 */
package com.dream.jinhua8890department3.model;

import java.io.Serializable;

public class TeamManagerJoiner implements Serializable {
    private String id;
    private String volname;
    private String volcode;
    /**
     * stime and etime are separate strings and nothing compares them, so any check that one comes
     * before the other falls to the caller.
     */
    private String stime;
    private String etime;
    /**
     * servicetimes is text, not a number, so sums or comparisons need parsing first.
     */
    private String servicetimes;
    private String ifpj;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVolname() {
        return volname;
    }

    public void setVolname(String volname) {
        this.volname = volname;
    }

    public String getVolcode() {
        return volcode;
    }

    public void setVolcode(String volcode) {
        this.volcode = volcode;
    }

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public String getServicetimes() {
        return servicetimes;
    }

    public void setServicetimes(String servicetimes) {
        this.servicetimes = servicetimes;
    }

    public String getIfpj() {
        return ifpj;
    }

    public void setIfpj(String ifpj) {
        this.ifpj = ifpj;
    }
}
