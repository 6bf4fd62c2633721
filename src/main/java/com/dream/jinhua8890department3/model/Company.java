/*
 * Describes one company as a serializable bean: id, name, contact and opening details,
 * introductory and service text, order counters, a single url string, a list of Url objects, and a
 * list of CompanyServerItem service entries. Every scalar value, counters included, is a String,
 * and no method computes or checks anything, so reading a count means parsing text. Both lists
 * begin empty, and their setters replace them whole.
 */
package com.dream.jinhua8890department3.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Company implements Serializable {
    private String id;
    private String name;//企业名称
    private String address;//详细地址名称(缺失)
    private String phone;//联系方式
    private String linkname;//联系人
    private String opentime;//开通时间
    private String qyjs;//    企业介绍
    private String fwxm;//    发起服务项目
    private String fwjs;//    发起服务介绍
    private String lsdd;//    历史订单
    private String yysj;//    营业时间
    private String url;//     链接url
    private String xj;
    /**
     * ljdds and bydds here are independent of the same-named fields in each CompanyServerItem.
     * Nothing sums the item values into these, so the totals can disagree unless whoever fills
     * them keeps them aligned.
     */
    private String ljdds;//   累计订单数
    private String bydds;//   本月订单
    /**
     * Starts empty, so getUrllist returns non-null on a fresh object. The single url field above
     * is separate and is never added to this list.
     */
    private List<Url> urllist = new ArrayList<>();

    private List<CompanyServerItem> fwxmlist = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLinkname() {
        return linkname;
    }

    public void setLinkname(String linkname) {
        this.linkname = linkname;
    }

    public String getOpentime() {
        return opentime;
    }

    public void setOpentime(String opentime) {
        this.opentime = opentime;
    }

    public String getQyjs() {
        return qyjs;
    }

    public void setQyjs(String qyjs) {
        this.qyjs = qyjs;
    }

    public String getFwxm() {
        return fwxm;
    }

    public void setFwxm(String fwxm) {
        this.fwxm = fwxm;
    }

    public String getFwjs() {
        return fwjs;
    }

    public void setFwjs(String fwjs) {
        this.fwjs = fwjs;
    }

    public String getLsdd() {
        return lsdd;
    }

    public void setLsdd(String lsdd) {
        this.lsdd = lsdd;
    }

    public String getYysj() {
        return yysj;
    }

    public void setYysj(String yysj) {
        this.yysj = yysj;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getXj() {
        return xj;
    }

    public void setXj(String xj) {
        this.xj = xj;
    }

    public String getLjdds() {
        return ljdds;
    }

    public void setLjdds(String ljdds) {
        this.ljdds = ljdds;
    }

    public String getBydds() {
        return bydds;
    }

    public void setBydds(String bydds) {
        this.bydds = bydds;
    }

    public List<CompanyServerItem> getFwxmlist() {
        return fwxmlist;
    }

    /**
     * Stores the given list reference, so changes the caller later makes to that list appear here,
     * and null replaces the empty default.
     */
    public void setFwxmlist(List<CompanyServerItem> fwxmlist) {
        this.fwxmlist = fwxmlist;
    }

    public List<Url> getUrllist() {
        return urllist;
    }

    public void setUrllist(List<Url> urllist) {
        this.urllist = urllist;
    }
}
