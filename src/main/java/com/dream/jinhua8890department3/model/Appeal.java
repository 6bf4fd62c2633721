/*
 * Carries one appeal case as a serializable bean of plain String fields: ids, three status slots,
 * contact and area details, handling opinions, the handler, completion state and duration,
 * timestamps, and reply content. No value is converted or checked, so numeric and date fields such
 * as blls, jstime and bjtime stay as whatever text was set, and the reader must parse them. The
 * accessors are independent, so setting one field never updates another.
 */
package com.dream.jinhua8890department3.model;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so any change to the field set alters the computed one and
 * prevents reading previously serialized instances.
 */
public class Appeal implements Serializable {


    private String tranid;
    /**
     * status1 to status3 are three separate text slots with no values defined in this class.
     * Nothing ties them to each other or to bjqk.
     */
    private String status1;
    private String status2;
    private String status3;
    private String name;

    /**
     * The contact and location fields below are free text with no enforced format. phones is a
     * single String, so several numbers, if present, share it in whatever layout the source used.
     */
    private String address;//  详细地址
    private String area;//     所属区域
    private String phones;//   联系方式
    private String xbdw;//     信保单位
    private String dkbyj;//    党开办意见
    private String thkz;//     调解可转
    private String yqkz;//     移区可转
    private String tbsj;//     推办时间




    private String jbr;//      经办人
    /**
     * Holds the text "0" or "1" per the note beside it. Any other text, or null before it is set,
     * passes through untouched, so display code needs a fallback branch.
     */
    private String bjqk;//     办结情况    0(正在办理)  1(限期办结)
    /**
     * A day count stored as text, so arithmetic needs parsing first. For example, "3" parsed gives
     * 3, while null or non-digit text makes Integer.parseInt throw NumberFormatException.
     */
    private String blls;//     办理历时    天
    private String jstime;//   接收时间
    private String bjtime;//   办结时间
    private String jjcd;//     紧急程度
    private String zbyj;//     政办意见
    private String thtx;//     提操条线
    private String bjkz;//     保结可转
    private String yjsj;//     移交时间
    private String ypkyj;//    约谈可意见
    private String hfnr;

    //详情 的 信息
    private String bjsx;//     保结时限
    private String hcontent;//     答复意见
    /**
     * Although the note equates this with bjtime, the two are separate fields. Setting one leaves
     * the other unchanged, so both must be set to keep them equal.
     */
    private String htime;//     答复时间等于办结时间

    public String getHcontent() {
        return hcontent;
    }

    public void setHcontent(String hcontent) {
        this.hcontent = hcontent;
    }

    public String getHtime() {
        return htime;
    }

    public void setHtime(String htime) {
        this.htime = htime;
    }


    public String getStatus1() {
        return status1;
    }

    public void setStatus1(String status1) {
        this.status1 = status1;
    }

    public String getStatus2() {
        return status2;
    }

    public void setStatus2(String status2) {
        this.status2 = status2;
    }

    public String getStatus3() {
        return status3;
    }

    public void setStatus3(String status3) {
        this.status3 = status3;
    }

    public String getTranid() {
        return tranid;
    }

    public void setTranid(String tranid) {
        this.tranid = tranid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getPhones() {
        return phones;
    }

    public void setPhones(String phones) {
        this.phones = phones;
    }

    public String getXbdw() {
        return xbdw;
    }

    public void setXbdw(String xbdw) {
        this.xbdw = xbdw;
    }

    public String getDkbyj() {
        return dkbyj;
    }

    public void setDkbyj(String dkbyj) {
        this.dkbyj = dkbyj;
    }

    public String getThkz() {
        return thkz;
    }

    public void setThkz(String thkz) {
        this.thkz = thkz;
    }

    public String getYqkz() {
        return yqkz;
    }

    public void setYqkz(String yqkz) {
        this.yqkz = yqkz;
    }

    public String getTbsj() {
        return tbsj;
    }

    public void setTbsj(String tbsj) {
        this.tbsj = tbsj;
    }

    public String getJbr() {
        return jbr;
    }

    public void setJbr(String jbr) {
        this.jbr = jbr;
    }

    public String getBjqk() {
        return bjqk;
    }

    public void setBjqk(String bjqk) {
        this.bjqk = bjqk;
    }

    public String getBlls() {
        return blls;
    }

    public void setBlls(String blls) {
        this.blls = blls;
    }

    public String getJstime() {
        return jstime;
    }

    public void setJstime(String jstime) {
        this.jstime = jstime;
    }

    public String getBjtime() {
        return bjtime;
    }

    public void setBjtime(String bjtime) {
        this.bjtime = bjtime;
    }

    public String getJjcd() {
        return jjcd;
    }

    public void setJjcd(String jjcd) {
        this.jjcd = jjcd;
    }

    public String getZbyj() {
        return zbyj;
    }

    public void setZbyj(String zbyj) {
        this.zbyj = zbyj;
    }

    public String getThtx() {
        return thtx;
    }

    public void setThtx(String thtx) {
        this.thtx = thtx;
    }

    public String getBjkz() {
        return bjkz;
    }

    public void setBjkz(String bjkz) {
        this.bjkz = bjkz;
    }

    public String getYjsj() {
        return yjsj;
    }

    public void setYjsj(String yjsj) {
        this.yjsj = yjsj;
    }

    public String getYpkyj() {
        return ypkyj;
    }

    public void setYpkyj(String ypkyj) {
        this.ypkyj = ypkyj;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBjsx() {
        return bjsx;
    }

    public void setBjsx(String bjsx) {
        this.bjsx = bjsx;
    }

    public String getHfnr() {
        return hfnr;
    }

    public void setHfnr(String hfnr) {
        this.hfnr = hfnr;
    }
}
