/*
 * Describes one volunteer participation in an activity, from its schedule through the two
 * evaluations, the volunteer's and the team's. Each evaluation has a "Y" flag, free text and a
 * list of EvaluationType items whose star holds the per-item rating. The list setters keep the
 * caller's list itself, so changes made later through either getter show up here. Serializing a
 * Project also serializes both lists, so they must be of a serializable List type.
 */
package com.dream.jinhua8890department3.model;

import java.io.Serializable;
import java.util.List;

/**
 * A volunteer service (one participation in an activity) with its two evaluations.
 */
public class Project implements Serializable {

    private String id;
    private String title;
    private String time;
    private String address;
    private String position; // job
    /**
     * start and end are separate strings beside time; nothing here checks that end comes after
     * start.
     */
    private String start;
    private String end;
    private String servicetimes;
    private String timestatus;
    /**
     * The three flags ifpj, ifvolpj and ifteampj are independent fields, and setting one changes
     * none of the others.
     */
    private String ifpj;
    private String ifvolpj; // "Y": the volunteer has evaluated
    private String ifteampj; // "Y": the team has evaluated
    /**
     * Free text of the volunteer's evaluation, paired with ifvolpj and volpjlist; setting it does
     * not change the flag.
     */
    private String volpjcontent;
    private String teampjcontent;
    /**
     * Both lists stay null until set, so a reader gets null, not an empty list, when none was
     * supplied.
     */
    private List<EvaluationType> volpjlist; // evaluation items of the volunteer
    private List<EvaluationType> teampjlist; // evaluation items of the team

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

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getServicetimes() {
        return servicetimes;
    }

    public void setServicetimes(String servicetimes) {
        this.servicetimes = servicetimes;
    }

    public String getTimestatus() {
        return timestatus;
    }

    public void setTimestatus(String timestatus) {
        this.timestatus = timestatus;
    }

    public String getIfpj() {
        return ifpj;
    }

    public void setIfpj(String ifpj) {
        this.ifpj = ifpj;
    }

    public String getIfvolpj() {
        return ifvolpj;
    }

    public void setIfvolpj(String ifvolpj) {
        this.ifvolpj = ifvolpj;
    }

    public String getIfteampj() {
        return ifteampj;
    }

    public void setIfteampj(String ifteampj) {
        this.ifteampj = ifteampj;
    }

    public String getVolpjcontent() {
        return volpjcontent;
    }

    public void setVolpjcontent(String volpjcontent) {
        this.volpjcontent = volpjcontent;
    }

    public String getTeampjcontent() {
        return teampjcontent;
    }

    public void setTeampjcontent(String teampjcontent) {
        this.teampjcontent = teampjcontent;
    }

    public List<EvaluationType> getVolpjlist() {
        return volpjlist;
    }

    /**
     * Stores the caller's list, not a copy, so later edits to it, for example an item whose star
     * is then set, are seen through this object.
     */
    public void setVolpjlist(List<EvaluationType> volpjlist) {
        this.volpjlist = volpjlist;
    }

    public List<EvaluationType> getTeampjlist() {
        return teampjlist;
    }

    public void setTeampjlist(List<EvaluationType> teampjlist) {
        this.teampjlist = teampjlist;
    }
}
