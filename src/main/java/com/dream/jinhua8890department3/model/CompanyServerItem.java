/*
 * Holds one service entry as a serializable bean of ten String fields with plain getters and
 * setters and no logic; Company keeps these entries in its fwxmlist.
 */
package com.dream.jinhua8890department3.model;

import java.io.Serializable;

public class CompanyServerItem  implements Serializable {

    private String mc;// string	服务项名称
    /**
     * The flag is the text "true" or "false", not a boolean. Boolean.parseBoolean returns false
     * for both "false" and null, so code that must tell an unset entry from an unselected one has
     * to check for null first.
     */
    private String ifxd;// string	是否限定（询单是否选中此项）	true为选中，false为未选
    private String bm;// string	服务项编码
    /**
     * Stored as the text "1" or "0", so compare it as a string, for example "1".equals(getSfbz()).
     */
    private String sfbz;// string	是否报账（申报资金）	1是，0 否
    private String fwsj;// string	服务时间
    private String fwfs;// string	服务方式
    private String rlzy;// string	人力资源(职业)
    private String bz;// string	备注
    private String ljdds;// string	累计订单数
    private String bydds;// string	本月订单数

    public String getMc() {
        return mc;
    }

    public void setMc(String mc) {
        this.mc = mc;
    }

    public String getIfxd() {
        return ifxd;
    }

    public void setIfxd(String ifxd) {
        this.ifxd = ifxd;
    }

    public String getBm() {
        return bm;
    }

    public void setBm(String bm) {
        this.bm = bm;
    }

    public String getSfbz() {
        return sfbz;
    }

    public void setSfbz(String sfbz) {
        this.sfbz = sfbz;
    }

    public String getFwsj() {
        return fwsj;
    }

    public void setFwsj(String fwsj) {
        this.fwsj = fwsj;
    }

    public String getFwfs() {
        return fwfs;
    }

    public void setFwfs(String fwfs) {
        this.fwfs = fwfs;
    }

    public String getRlzy() {
        return rlzy;
    }

    public void setRlzy(String rlzy) {
        this.rlzy = rlzy;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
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



}
