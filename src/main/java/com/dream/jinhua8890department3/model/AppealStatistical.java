/*
 * Holds six String values in a serializable bean with plain getters and setters and no logic. The
 * values start as null and are never parsed here. Code that totals or compares them must convert
 * each one, for example with Integer.parseInt, and handle null itself.
 */
package com.dream.jinhua8890department3.model;

import java.io.Serializable;

public class AppealStatistical implements Serializable {

    private String wjs;
    private String db;
    private String bj;
    private String xb;
    private String tb;
    private String gg;

    public String getWjs() {
        return wjs;
    }

    public void setWjs(String wjs) {
        this.wjs = wjs;
    }

    public String getDb() {
        return db;
    }

    public void setDb(String db) {
        this.db = db;
    }

    public String getBj() {
        return bj;
    }

    public void setBj(String bj) {
        this.bj = bj;
    }

    public String getXb() {
        return xb;
    }

    public void setXb(String xb) {
        this.xb = xb;
    }

    public String getTb() {
        return tb;
    }

    public void setTb(String tb) {
        this.tb = tb;
    }

    public String getGg() {
        return gg;
    }

    public void setGg(String gg) {
        this.gg = gg;
    }
}
