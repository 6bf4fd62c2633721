package com.dream.jinhua8890department3.model;

import java.io.Serializable;

/**
 * A service type choice: type is the shown name, code the value sent.
 */
public class ServerType implements Serializable {

    private String code;
    private String type;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
