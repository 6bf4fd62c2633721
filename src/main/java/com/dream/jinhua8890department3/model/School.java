/*
 * Pairs a school's id with the name shown in the school picker; both are strings, null until their
 * setters are called, with no validation.
 */
package com.dream.jinhua8890department3.model;

import java.io.Serializable;

/**
 * A school of the school picker.
 */
public class School implements Serializable {

    private String id;
    private String school_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }
}
