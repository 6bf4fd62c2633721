/*
 * Pairs two text values, add_cnt and answer, in a serializable bean that Answer holds in its
 * operate_info field; both start as null.
 */
package com.dream.jinhua8890department3.model;

import java.io.Serializable;

public class AnswerOperate implements Serializable {

    private String add_cnt;
    private String answer;

    public String getAdd_cnt() {
        return add_cnt;
    }

    public void setAdd_cnt(String add_cnt) {
        this.add_cnt = add_cnt;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
