package com.dream.jinhua8890department3.model;

import java.io.Serializable;

/**
 * A local attachment chosen for a case: type "1" audio, "2" photo, "3" video, "-1" the add
 * placeholder; path is the local file.
 */
public class Attachment implements Serializable {

    private String type;
    private String path;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
