package com.dream.jinhua8890department3.model;

import java.io.Serializable;

/**
 * A code/value pair of the server's dictionaries (jobs, regions, types).
 */
public class ServerType2 implements Serializable {

    private String code;
    private String value;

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
}
