package com.dream.jinhua8890department3.model;

import java.io.Serializable;

/**
 * An evaluation item: value is its name, code its code; star is the rating given.
 */
public class EvaluationType implements Serializable {

    private String code;
    private String value;
    private float star; // rating given, 0 until rated

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public float getStar() {
        return star;
    }

    public void setStar(float star) {
        this.star = star;
    }
}
