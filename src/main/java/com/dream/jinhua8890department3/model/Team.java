/*
 * Describes one volunteer team as fourteen strings: identity (id, name, code), area, size,
 * contact, type, level, intro, the leave flag, service hours, members and logo. Counts and hours
 * such as volcount and fwsc are text, so arithmetic needs parsing first, e.g. fwsc "12.5" through
 * Double.parseDouble. Each setter is independent, so fields that belong together can be partly
 * filled.
 */
package com.dream.jinhua8890department3.model;

import java.io.Serializable;

/**
 * A volunteer team.
 */
public class Team implements Serializable {

    private String id;
    private String teamname;
    /**
     * A second identifier beside id; the class keeps both and does not derive one from the other.
     */
    private String teamcode;
    private String areacode; // area, shown as text
    private String volcount; // member count
    /**
     * Contact name and phone travel as a pair, but each is set alone, so one can be null while the
     * other holds a value.
     */
    private String linkname;
    private String linkphone;
    private String type;
    private String level;
    private String intro;
    /**
     * A text flag rather than a boolean; any value other than "Y" reads as the member not being
     * allowed to leave only if callers compare it that way.
     */
    private String tc; // "Y": the member may leave the team
    private String fwsc; // service hours
    /**
     * Team members are held as a single string, not a list, so any splitting is left to callers.
     */
    private String tdcy; // team members
    private String tdlog; // logo URL

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTeamname() {
        return teamname;
    }

    public void setTeamname(String teamname) {
        this.teamname = teamname;
    }

    public String getTeamcode() {
        return teamcode;
    }

    public void setTeamcode(String teamcode) {
        this.teamcode = teamcode;
    }

    public String getAreacode() {
        return areacode;
    }

    public void setAreacode(String areacode) {
        this.areacode = areacode;
    }

    public String getVolcount() {
        return volcount;
    }

    public void setVolcount(String volcount) {
        this.volcount = volcount;
    }

    public String getLinkname() {
        return linkname;
    }

    public void setLinkname(String linkname) {
        this.linkname = linkname;
    }

    public String getLinkphone() {
        return linkphone;
    }

    public void setLinkphone(String linkphone) {
        this.linkphone = linkphone;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getTc() {
        return tc;
    }

    public void setTc(String tc) {
        this.tc = tc;
    }

    public String getFwsc() {
        return fwsc;
    }

    public void setFwsc(String fwsc) {
        this.fwsc = fwsc;
    }

    public String getTdcy() {
        return tdcy;
    }

    public void setTdcy(String tdcy) {
        this.tdcy = tdcy;
    }

    public String getTdlog() {
        return tdlog;
    }

    public void setTdlog(String tdlog) {
        this.tdlog = tdlog;
    }
}
