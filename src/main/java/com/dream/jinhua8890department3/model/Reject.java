/*
 * Holds two String values, dw and yy, as a serializable bean; both start null and use plain
 * getters and setters.
 */
package com.dream.jinhua8890department3.model;

import java.io.Serializable;

public class Reject implements Serializable {
    private String dw;
    private String yy;


    public String getDw() {
        return dw;
    }

    public void setDw(String dw) {
        this.dw = dw;
    }

    public String getYy() {
        return yy;
    }

    public void setYy(String yy) {
        this.yy = yy;
    }
}
