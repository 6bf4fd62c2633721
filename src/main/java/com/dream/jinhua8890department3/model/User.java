/*
 * Holds the signed-in user's profile as twelve String fields, each read and written only through
 * its own plain getter and setter. None of the setters checks, trims or copies its input, so a
 * field that was never set stays null and readers must allow for that. Implementing Serializable
 * lets the whole object travel in an Intent extra or a Bundle.
 */
package com.dream.jinhua8890department3.model;

import java.io.Serializable;

/**
 * The signed-in user, parsed with fastjson from the login/register/user-info `detail` and held in
 * MyApplication.user.
 */
public class User implements Serializable {

    private String id;
    private String user; // login account, used as the API user name and the push alias
    private String pwd; // set locally from the saved password
    private String phone;
    private String nickname;
    private String realname;
    private String sex;
    private String address;
    private String headurl; // avatar URL
    private String jfurl; // points level picture URL
    private String partymember;
    private String tags; // push tags, comma separated

    /**
     * The id is text, so ids compare as strings, not numbers: "10" sorts before "9".
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getSex() {
        return sex;
    }

    /**
     * Sex is free text; no set of allowed values is enforced here.
     */
    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public String getJfurl() {
        return jfurl;
    }

    public void setJfurl(String jfurl) {
        this.jfurl = jfurl;
    }

    public String getPartymember() {
        return partymember;
    }

    public void setPartymember(String partymember) {
        this.partymember = partymember;
    }

    public String getTags() {
        return tags;
    }

    /**
     * The comma-separated string is stored as given; nothing here splits it, trims it or removes
     * duplicate tags.
     */
    public void setTags(String tags) {
        this.tags = tags;
    }
}
