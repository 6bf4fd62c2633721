/*
 * Carries one order as a plain serializable bean: sixty-two String properties and two lists of
 * Url, each read and written through a matching getter and setter with no validation, conversion
 * or side effect. Nothing here ties one field to another, so any rule about which values belong
 * together lives in the code that fills or reads the object. The object shares no state beyond its
 * own fields, and its methods can be called in any order.
 */
package com.dream.jinhua8890department3.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Only the implicit no-argument constructor exists, so a new Order starts with every String field
 * null and both lists empty, and callers fill it through setters. No serialVersionUID is declared,
 * so the JVM derives one from the class shape: adding, removing or retyping a field changes it,
 * and copies serialized earlier then fail to deserialize. equals and hashCode are not overridden,
 * so two orders holding equal values still count as different in sets and as map keys.
 */
public class Order implements Serializable {
    /**
     * Every property from here to sfcsld is a raw String stored exactly as given, including null
     * or empty text. No getter trims, parses or substitutes a default, so any value a caller
     * treats as a number or a time must be parsed where it is read.
     */
    private String fwxm;
    private String fwzl;
    private String fwqy;
    private String fwsld;
    private String lxr;
    private String lxdh;
    private String lxdz;
    private String fwx;
    private String sn;
    private String py;
    private String zt;
    private String qyid;
    private String xdr;
    private String fwyq;
    private String fwbz;
    private String casestatus;
    private String gzddkz;
    private String clkz;
    private String tskz;
    private String pjkz;
    private String ydxckz;
    private String ddwcbj;
    private String ddwcsj;
    private String qrkz;
    private String qxkz;
    private String jtdkz;
    private String jtdqk;
    private String jtdsj;
    private String jtdsm;
    private String fwsjms;
    private String zzsfqk;
    private String fwqkms;
    private String shjg;
    private String shsj;
    private String shsm;
    private String yy;
    private String qxlx;
    private String qxsj;
    private String qxbj;
    private String sjqrbj;
    private String sjqrsj;
    private String sjjdbj;
    private String sjjdbz;
    private String sjyjsmsj;
    private String sjddxcsj;
    private String sjddxcbj;
    private String jdkz;
    private String pjsj;
    private String pjbj;
    private String myd;
    private String fwtd;
    private String fwzs;
    private String fwjg;
    private String qxyy;
    private String jtdzh;
    private String ddwczh;
    private String yhqxkz;
    private String xdsj;
    private String sjjdsj;
    private String sffw;
    private String sfsmfw;
    private String sfcsld;
    /**
     * Starts as an empty ArrayList, so getUrllist returns a non-null list on a fresh order and
     * becomes null only after setUrllist(null). To serialize an Order, every element in this list
     * and in urllistXd must itself be Serializable, or writing the object throws
     * NotSerializableException.
     */
    private List<Url> urllist = new ArrayList<>();
    /**
     * Starts as a separate empty list from urllist. Both setters store whatever reference they
     * receive, though, so if the same list is passed to both, a change made through one getter
     * shows up through the other.
     */
    private List<Url> urllistXd = new ArrayList<>();

    /**
     * Accessors below come in getter and setter pairs in no fixed field order. Each getter returns
     * its field unchanged, and each setter overwrites it without any check.
     */
    public String getSjjdsj() {
        return sjjdsj;
    }

    public void setSjjdsj(String sjjdsj) {
        this.sjjdsj = sjjdsj;
    }

    public String getXdsj() {
        return xdsj;
    }

    public void setXdsj(String xdsj) {
        this.xdsj = xdsj;
    }

    public String getYhqxkz() {
        return yhqxkz;
    }

    public void setYhqxkz(String yhqxkz) {
        this.yhqxkz = yhqxkz;
    }

    public String getQxkz() {
        return qxkz;
    }

    public void setQxkz(String qxkz) {
        this.qxkz = qxkz;
    }

    public String getDdwczh() {
        return ddwczh;
    }

    public void setDdwczh(String ddwczh) {
        this.ddwczh = ddwczh;
    }

    public String getJtdzh() {
        return jtdzh;
    }

    public void setJtdzh(String jtdzh) {
        this.jtdzh = jtdzh;
    }

    public String getSfsmfw() {
        return sfsmfw;
    }

    public void setSfsmfw(String sfsmfw) {
        this.sfsmfw = sfsmfw;
    }

    public String getSfcsld() {
        return sfcsld;
    }

    public void setSfcsld(String sfcsld) {
        this.sfcsld = sfcsld;
    }

    /**
     * The matching setQxsj sits further down beside the qxbj accessors. The names still follow
     * JavaBeans conventions, so bean introspection treats qxsj as one read-write property.
     */
    public String getQxsj() {
        return qxsj;
    }

    public String getSffw() {
        return sffw;
    }

    public void setSffw(String sffw) {
        this.sffw = sffw;
    }

    public String getSjyjsmsj() {
        return sjyjsmsj;
    }

    public void setSjyjsmsj(String sjyjsmsj) {
        this.sjyjsmsj = sjyjsmsj;
    }

    public String getYy() {
        return yy;
    }

    public void setYy(String yy) {
        this.yy = yy;
    }

    public String getJdkz() {
        return jdkz;
    }

    public void setJdkz(String jdkz) {
        this.jdkz = jdkz;
    }

    public String getFwsld() {
        return fwsld;
    }

    public void setFwsld(String fwsld) {
        this.fwsld = fwsld;
    }

    public String getFwzs() {
        return fwzs;
    }

    public void setFwzs(String fwzs) {
        this.fwzs = fwzs;
    }

    public String getFwjg() {
        return fwjg;
    }

    public void setFwjg(String fwjg) {
        this.fwjg = fwjg;
    }

    public String getFwtd() {
        return fwtd;
    }

    public void setFwtd(String fwtd) {
        this.fwtd = fwtd;
    }

    public String getMyd() {
        return myd;
    }

    public void setMyd(String myd) {
        this.myd = myd;
    }

    public String getPjbj() {
        return pjbj;
    }

    public void setPjbj(String pjbj) {
        this.pjbj = pjbj;
    }

    public String getPjsj() {
        return pjsj;
    }

    public void setPjsj(String pjsj) {
        this.pjsj = pjsj;
    }

    public String getSjqrbj() {
        return sjqrbj;
    }

    public void setSjqrbj(String sjqrbj) {
        this.sjqrbj = sjqrbj;
    }

    public String getSjqrsj() {
        return sjqrsj;
    }

    public void setSjqrsj(String sjqrsj) {
        this.sjqrsj = sjqrsj;
    }

    public String getSjjdbj() {
        return sjjdbj;
    }

    public void setSjjdbj(String sjjdbj) {
        this.sjjdbj = sjjdbj;
    }

    public String getSjjdbz() {
        return sjjdbz;
    }

    public void setSjjdbz(String sjjdbz) {
        this.sjjdbz = sjjdbz;
    }

    public String getSjddxcsj() {
        return sjddxcsj;
    }

    public void setSjddxcsj(String sjddxcsj) {
        this.sjddxcsj = sjddxcsj;
    }

    public String getSjddxcbj() {
        return sjddxcbj;
    }

    public void setSjddxcbj(String sjddxcbj) {
        this.sjddxcbj = sjddxcbj;
    }

    public String getQxbj() {
        return qxbj;
    }

    public void setQxbj(String qxbj) {
        this.qxbj = qxbj;
    }

    /**
     * Pairs with getQxsj above and overwrites the stored value unconditionally, so passing null
     * clears it.
     */
    public void setQxsj(String qxsj) {
        this.qxsj = qxsj;
    }

    public String getQxyy() {
        return qxyy;
    }

    public void setQxyy(String qxyy) {
        this.qxyy = qxyy;
    }

    public String getShjg() {
        return shjg;
    }

    public void setShjg(String shjg) {
        this.shjg = shjg;
    }

    public String getShsj() {
        return shsj;
    }

    public void setShsj(String shsj) {
        this.shsj = shsj;
    }

    public String getShsm() {
        return shsm;
    }

    public void setShsm(String shsm) {
        this.shsm = shsm;
    }

    public String getQxlx() {
        return qxlx;
    }

    public void setQxlx(String qxlx) {
        this.qxlx = qxlx;
    }

    public String getZzsfqk() {
        return zzsfqk;
    }

    public void setZzsfqk(String zzsfqk) {
        this.zzsfqk = zzsfqk;
    }

    public String getFwqkms() {
        return fwqkms;
    }

    public void setFwqkms(String fwqkms) {
        this.fwqkms = fwqkms;
    }

    public String getFwsjms() {
        return fwsjms;
    }

    public void setFwsjms(String fwsjms) {
        this.fwsjms = fwsjms;
    }

    public String getJtdsj() {
        return jtdsj;
    }

    public void setJtdsj(String jtdsj) {
        this.jtdsj = jtdsj;
    }

    public String getJtdsm() {
        return jtdsm;
    }

    public void setJtdsm(String jtdsm) {
        this.jtdsm = jtdsm;
    }

    public String getJtdqk() {
        return jtdqk;
    }

    public void setJtdqk(String jtdqk) {
        this.jtdqk = jtdqk;
    }

    public String getDdwcsj() {
        return ddwcsj;
    }

    public void setDdwcsj(String ddwcsj) {
        this.ddwcsj = ddwcsj;
    }

    public String getJtdkz() {
        return jtdkz;
    }

    public void setJtdkz(String jtdkz) {
        this.jtdkz = jtdkz;
    }

    public String getQrkz() {
        return qrkz;
    }

    public void setQrkz(String qrkz) {
        this.qrkz = qrkz;
    }

    public String getDdwcbj() {
        return ddwcbj;
    }

    public void setDdwcbj(String ddwcbj) {
        this.ddwcbj = ddwcbj;
    }

    public String getYdxckz() {
        return ydxckz;
    }

    public void setYdxckz(String ydxckz) {
        this.ydxckz = ydxckz;
    }

    public String getTskz() {
        return tskz;
    }

    public void setTskz(String tskz) {
        this.tskz = tskz;
    }

    public String getPjkz() {
        return pjkz;
    }

    public void setPjkz(String pjkz) {
        this.pjkz = pjkz;
    }

    public String getClkz() {
        return clkz;
    }

    public void setClkz(String clkz) {
        this.clkz = clkz;
    }

    public String getGzddkz() {
        return gzddkz;
    }

    public void setGzddkz(String gzddkz) {
        this.gzddkz = gzddkz;
    }

    /**
     * Returns the live list, not a copy, so adding or removing Url entries through the result
     * changes this order directly. It returns null if setUrllist was given null.
     */
    public List<Url> getUrllist() {
        return urllist;
    }

    /**
     * Keeps the caller's list reference as is, so later changes the caller makes to that list
     * appear in this order. Passing null replaces the empty default, and getUrllist then returns
     * null.
     */
    public void setUrllist(List<Url> urllist) {
        this.urllist = urllist;
    }

    /**
     * Returns the live urllistXd list, so edits through the result change this order, just as with
     * getUrllist.
     */
    public List<Url> getUrllistXd() {
        return urllistXd;
    }

    /**
     * Keeps the given reference without copying. A null argument replaces the empty default,
     * leaving getUrllistXd to return null.
     */
    public void setUrllistXd(List<Url> urllistXd) {
        this.urllistXd = urllistXd;
    }

    public String getXdr() {
        return xdr;
    }

    public void setXdr(String xdr) {
        this.xdr = xdr;
    }

    public String getQyid() {
        return qyid;
    }

    public void setQyid(String qyid) {
        this.qyid = qyid;
    }

    public String getZt() {
        return zt;
    }

    public void setZt(String zt) {
        this.zt = zt;
    }

    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getFwx() {
        return fwx;
    }

    public void setFwx(String fwx) {
        this.fwx = fwx;
    }

    public String getLxdz() {
        return lxdz;
    }

    public void setLxdz(String lxdz) {
        this.lxdz = lxdz;
    }

    public String getFwxm() {
        return fwxm;
    }

    public void setFwxm(String fwxm) {
        this.fwxm = fwxm;
    }

    public String getFwzl() {
        return fwzl;
    }

    public void setFwzl(String fwzl) {
        this.fwzl = fwzl;
    }

    public String getFwqy() {
        return fwqy;
    }

    public void setFwqy(String fwqy) {
        this.fwqy = fwqy;
    }

    public String getLxr() {
        return lxr;
    }

    public void setLxr(String lxr) {
        this.lxr = lxr;
    }

    public String getLxdh() {
        return lxdh;
    }

    public void setLxdh(String lxdh) {
        this.lxdh = lxdh;
    }

    public String getFwyq() {
        return fwyq;
    }

    public void setFwyq(String fwyq) {
        this.fwyq = fwyq;
    }

    public String getFwbz() {
        return fwbz;
    }

    public void setFwbz(String fwbz) {
        this.fwbz = fwbz;
    }

    /**
     * Like every String getter here, returns null until setCasestatus is called, with no fallback
     * value.
     */
    public String getCasestatus() {
        return casestatus;
    }

    /**
     * Replaces the stored value as given, with no check against any set of allowed values.
     */
    public void setCasestatus(String casestatus) {
        this.casestatus = casestatus;
    }

}
