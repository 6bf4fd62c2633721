/*
 * Holds one answer record as a serializable bean: ids for the record, its user, the target user
 * and the question, plus names and photos, the question text, the cat and cnt strings, and time
 * and flag strings for acceptance and rating. It also carries an AnswerOperate detail object and
 * an untyped answer_user list. Every scalar value, flags and times included, is stored as a
 * String, so callers compare the text or parse it themselves. No method validates or derives
 * anything: each setter stores what it is given and each getter returns it unchanged.
 */
package com.dream.jinhua8890department3.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding, removing or
 * retyping a field changes that value, and previously serialized copies then fail to deserialize.
 */
public class Answer implements Serializable {


    private String id;
    private String user_id;
    private String to_uid;
    private String to_uid_name;
    private String to_uid_photo;
    private String question;
    private String question_add;
    private String cat;
    private String cnt;
    private String add_time;
    /**
     * Kept as text, so a check must compare strings, for example "1".equals(getIs_accept()). A
     * null field, which is the value before any setter runs, matches neither noted value.
     */
    private String is_accept;    //0是没有答案,1是采纳
    private String is_rate;     //0是否被评价了
    private String rate_cnt;    //是否有评价过
    private String rate_time;   //被评价的时间
    private String user_photo;
    private String user_name;
    private String user_type;
    private String question_id;

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    /**
     * Null until setOperate_info is called, so a caller reading getOperate_info().getAnswer() must
     * check for null first.
     */
    private AnswerOperate operate_info;
    /**
     * Starts as an empty list, so getAnswer_user never returns null on a fresh object. The element
     * type is Object, so readers must cast each entry.
     */
    private List<Object> answer_user = new ArrayList<>();


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getTo_uid() {
        return to_uid;
    }

    public void setTo_uid(String to_uid) {
        this.to_uid = to_uid;
    }

    public String getTo_uid_name() {
        return to_uid_name;
    }

    public void setTo_uid_name(String to_uid_name) {
        this.to_uid_name = to_uid_name;
    }

    public String getTo_uid_photo() {
        return to_uid_photo;
    }

    public void setTo_uid_photo(String to_uid_photo) {
        this.to_uid_photo = to_uid_photo;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestion_add() {
        return question_add;
    }

    public void setQuestion_add(String question_add) {
        this.question_add = question_add;
    }

    public String getCat() {
        return cat;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public String getCnt() {
        return cnt;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getIs_accept() {
        return is_accept;
    }

    public void setIs_accept(String is_accept) {
        this.is_accept = is_accept;
    }

    public String getIs_rate() {
        return is_rate;
    }

    public void setIs_rate(String is_rate) {
        this.is_rate = is_rate;
    }

    public String getRate_cnt() {
        return rate_cnt;
    }

    public void setRate_cnt(String rate_cnt) {
        this.rate_cnt = rate_cnt;
    }

    public String getRate_time() {
        return rate_time;
    }

    public void setRate_time(String rate_time) {
        this.rate_time = rate_time;
    }

    public String getUser_photo() {
        return user_photo;
    }

    public void setUser_photo(String user_photo) {
        this.user_photo = user_photo;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public AnswerOperate getOperate_info() {
        return operate_info;
    }

    public void setOperate_info(AnswerOperate operate_info) {
        this.operate_info = operate_info;
    }

    public List<Object> getAnswer_user() {
        return answer_user;
    }

    /**
     * Stores the given reference itself rather than a copy, so later changes to the caller's list
     * show through this object. Passing null replaces the empty default with null.
     */
    public void setAnswer_user(List<Object> answer_user) {
        this.answer_user = answer_user;
    }
}
