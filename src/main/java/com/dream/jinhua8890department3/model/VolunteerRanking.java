/*
 * Holds one ranking row as four Strings, each with a plain getter and setter and no checks.
 */
package com.dream.jinhua8890department3.model;

import java.io.Serializable;

/**
 * A row of the volunteer ranking.
 */
public class VolunteerRanking implements Serializable {

    private String xm; // name
    private String fwsc; // service hours
    /**
     * Rank is text, so sorting rows by it as strings would put "10" before "2".
     */
    private String pm; // rank
    private String tx; // avatar URL

    public String getXm() {
        return xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public String getFwsc() {
        return fwsc;
    }

    public void setFwsc(String fwsc) {
        this.fwsc = fwsc;
    }

    public String getPm() {
        return pm;
    }

    public void setPm(String pm) {
        this.pm = pm;
    }

    public String getTx() {
        return tx;
    }

    public void setTx(String tx) {
        this.tx = tx;
    }
}
