/*
 * Pairs two Strings, both null until set; neither setter checks its input, so empty or duplicate
 * values are stored as given.
 */
package com.dream.jinhua8890department3.model;

import java.io.Serializable;

/**
 * A user type choice (name shown, value sent).
 */
public class UserType implements Serializable {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
