/*
 * Describes one request as a serializable bean. It holds a tracking id and type, three status
 * slots, contact and area data, handling and completion fields, a transfer-control flag, reply
 * data, submission data, two satisfaction values with comments, and two attachment lists of the
 * nested Attach type. All scalar values are Strings and none is checked or derived, so codes such
 * as status1, zt and pjkz arrive as text and must be compared as text. The attachment lists start
 * empty, and their setters replace them whole.
 */
package com.dream.jinhua8890department3.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Lacks a declared serialVersionUID, so any field change alters the computed one and prevents
 * reading older serialized data.
 */
public class Ask implements Serializable {

    private String tranid;
    private String type;
    /**
     * The notes for status1 and status2 both use the code 3, but the fields are independent.
     * Setting one to "3" does not change the other.
     */
    private String status1;// 1未处理，，，3已办结)
    private String status2;// 2已处理,3已办结
    private String status3;
    private String name;
    private String address;//  详细地址
    private String area;//     所属区域
    private String phones;//   联系方式


    private String xbdw;//     信保单位
    private String dkbyj;//    党开办意见
    private String thkz;//     调解可转
    private String yqkz;//     移区可转
    private String tbsj;//     推办时间
    private String jbr;//      经办人
    private String bjqk;//     办结情况
    private String blls;//     办理历时
    private String jstime;//   接收时间
    private String bjtime;//   办结时间
    private String bjsx;//     保结时限

    /**
     * The note beside this field describes only the value "1". Other values, and null before
     * setting, have no meaning defined here, so a check written as "1".equals(zt) avoids treating
     * them as a known state.
     */
    private String zt;//帮办调度状态   (  1   不能转单状态（审批通过，中间环节不能转单）)

    private String hcontent;//     答复意见
    private String htime;//     答复时间等于办结时间
    private String xj;
    private String tjdate;//   提交时间
    private String tjcontent;//提交内容
    private String pjtime;//   提交时间

    /**
     * gcmyd and jgmyd are text with no scale defined in this class, so any averaging must parse
     * them and skip nulls.
     */
    private String gcmyd;//    过程满意度
    private String gcpj;//     过程评价
    private String jgmyd;//    结果满意度(详单结果满意度)
    private String jgpj;//     结果评价
    /**
     * The noted codes are "1" and "3". Null or any other text matches neither, so code that
     * branches on this field needs a default case.
     */
    private String pjkz;//     详单评价可转（3不可转，1可转）



    /**
     * The df reply fields and the hcontent and htime fields are separate slots. Filling one group
     * leaves the other null.
     */
    private String dfdate;//   答复时间
    private String dfcontent;//答复内容
    private String dfbm;//     帮办单位



    /**
     * cfjlist and dfjlist start as empty lists, so their getters never return null on a fresh
     * object. The setters store the passed reference, so a null argument makes later getters
     * return null.
     */
    private List<Attach> cfjlist = new ArrayList<>();

    private List<Attach> dfjlist = new ArrayList<>();

    public String getZt() {
        return zt;
    }

    public void setZt(String zt) {
        this.zt = zt;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTjdate() {
        return tjdate;
    }

    public void setTjdate(String tjdate) {
        this.tjdate = tjdate;
    }

    public String getTjcontent() {
        return tjcontent;
    }

    public void setTjcontent(String tjcontent) {
        this.tjcontent = tjcontent;
    }

    public String getDfdate() {
        return dfdate;
    }

    public void setDfdate(String dfdate) {
        this.dfdate = dfdate;
    }

    public String getDfcontent() {
        return dfcontent;
    }

    public void setDfcontent(String dfcontent) {
        this.dfcontent = dfcontent;
    }

    public String getDfbm() {
        return dfbm;
    }

    public void setDfbm(String dfbm) {
        this.dfbm = dfbm;
    }

    public String getXj() {
        return xj;
    }

    public void setXj(String xj) {
        this.xj = xj;
    }
    public String getPjtime() {
        return pjtime;
    }

    public void setPjtime(String pjtime) {
        this.pjtime = pjtime;
    }

    public String getGcmyd() {
        return gcmyd;
    }

    public void setGcmyd(String gcmyd) {
        this.gcmyd = gcmyd;
    }

    public String getGcpj() {
        return gcpj;
    }

    public void setGcpj(String gcpj) {
        this.gcpj = gcpj;
    }

    public String getJgmyd() {
        return jgmyd;
    }

    public void setJgmyd(String jgmyd) {
        this.jgmyd = jgmyd;
    }

    public String getJgpj() {
        return jgpj;
    }

    public void setJgpj(String jgpj) {
        this.jgpj = jgpj;
    }

    public String getPjkz() {
        return pjkz;
    }

    public void setPjkz(String pjkz) {
        this.pjkz = pjkz;
    }

    public List<Attach> getCfjlist() {
        return cfjlist;
    }

    public void setCfjlist(List<Attach> cfjlist) {
        this.cfjlist = cfjlist;
    }

    public List<Attach> getDfjlist() {
        return dfjlist;
    }

    public void setDfjlist(List<Attach> dfjlist) {
        this.dfjlist = dfjlist;
    }

    /**
     * 警示单绑定的附件
     */
    public class Attach implements Serializable{
        /**
         * Attach is an inner, non-static class. Each instance holds a hidden reference to an
         * enclosing Ask and must be created as ask.new Attach(). Serializing an Attach therefore
         * also writes out that Ask with all its fields.
         */
        private String fjname;
        /**
         * Stored as plain text; nothing here checks that it forms a well-formed URL.
         */
        private String fjurl;

        public String getFjname() {
            return fjname;
        }

        public void setFjname(String fjname) {
            this.fjname = fjname;
        }

        public String getFjurl() {
            return fjurl;
        }

        public void setFjurl(String fjurl) {
            this.fjurl = fjurl;
        }

    }


}
