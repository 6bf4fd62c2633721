/*
 * Represents one activity in a team manager's project list: id, title, team, time, address,
 * volunteer count and status, all strings with plain accessors.
 */
package com.dream.jinhua8890department3.model;

import java.io.Serializable;

/**
 * An activity of the team manager's project list.
 */
public class TeamManagerProject implements Serializable {

    /**
     * Kept as text, so ids are compared with equals rather than ==.
     */
    private String id;
    private String title;
    private String teamname;
    private String time;
    private String address;
    /**
     * Volunteer count as text; parse it before comparing, since as strings "10" sorts before "9".
     */
    private String volcount;
    /**
     * An uninterpreted string: this class gives no meaning to its values, and it stays null until
     * set.
     */
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTeamname() {
        return teamname;
    }

    public void setTeamname(String teamname) {
        this.teamname = teamname;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getVolcount() {
        return volcount;
    }

    public void setVolcount(String volcount) {
        this.volcount = volcount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
