/*
 * Holds one exam result: title, exam and answer ids, total score, time used, number done, correct
 * rate, question type and a list of ListBean items. Each field has a plain getter and setter with
 * no checks. @Keep stops code shrinking from removing or renaming the class and its members.
 * Scores, times and rates are stored as strings, so callers handle them as text.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_analytical;

import android.os.Parcel;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class analyData {

    private String title;   //试卷标题
    private String examine_id;
    private String answer_id;     //用答题用到的id
    private String total_score;         //该ID总分数
    private String len_time;              //完成用时
    private String brush_num;             //做了几题
    private List<ListBean> list;
    private String correct_rate;
    private int question_type;

    /**
     * Reads seven strings and then one int from the Parcel in a fixed order. Parcel values carry
     * no names, so whatever wrote the parcel must use exactly this order.
     */
    protected analyData(Parcel in) {
        title = in.readString();
        examine_id = in.readString();
        answer_id = in.readString();
        total_score = in.readString();
        len_time = in.readString();
        brush_num = in.readString();
        correct_rate = in.readString();
        question_type = in.readInt();
    }

    public String getAnswer_id() {
        return answer_id;
    }

    public String getBrush_num() {
        return brush_num;
    }

    public String getCorrect_rate() {
        return correct_rate;
    }

    public String getExamine_id() {
        return examine_id;
    }

    public String getLen_time() {
        return len_time;
    }

    public List<ListBean> getList() {
        return list;
    }

    public int getQuestion_type() {
        return question_type;
    }

    public String getTitle() {
        return title;
    }

    public String getTotal_score() {
        return total_score;
    }

    public void setAnswer_id(String answer_id) {
        this.answer_id = answer_id;
    }

    public void setBrush_num(String brush_num) {
        this.brush_num = brush_num;
    }

    public void setCorrect_rate(String correct_rate) {
        this.correct_rate = correct_rate;
    }

    public void setExamine_id(String examine_id) {
        this.examine_id = examine_id;
    }

    public void setLen_time(String len_time) {
        this.len_time = len_time;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setQuestion_type(int question_type) {
        this.question_type = question_type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal_score(String total_score) {
        this.total_score = total_score;
    }
}
