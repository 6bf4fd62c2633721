/*
 * Holds one entry of the user's push notification list as four strings, with the time in add_time
 * left unparsed.
 */
package com.dream.jinhua8890department3.model;

import java.io.Serializable;

/**
 * A push notification of the user's list.
 */
public class PushNotification implements Serializable {

    private String content;
    /**
     * To turn this into a Java date, parse the text and multiply by 1000 to get milliseconds, e.g.
     * "60" gives 60000 ms after the epoch.
     */
    private String add_time; // Unix time in seconds, as text
    private String from_id;
    private String type;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getFrom_id() {
        return from_id;
    }

    public void setFrom_id(String from_id) {
        this.from_id = from_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
