/*
 * Gson target for the best-score response in BankPresenter.loadBestScore. Gson fills its fields by
 * matching each JSON key to the field of the same name, and @Keep stops shrinking tools from
 * removing or renaming them. Missing keys leave strings null and ints 0.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_point_bank;

import androidx.annotation.Keep;

@Keep
public class HeaderData {

    private String answer_id;
    private String brush_num;
    private String correct_rate;
    private String len_time;
    private String question_num;
    /**
     * The two int fields default to 0 when the key is absent. The numeric-looking values such as
     * the score and rate are kept as strings, exactly as the server sends them.
     */
    private int status;
    private int submitLimitNum;
    private String total_score;

    public String getAnswer_id() {
        return answer_id;
    }

    public void setAnswer_id(String answer_id) {
        this.answer_id = answer_id;
    }

    public String getBrush_num() {
        return brush_num;
    }

    public void setBrush_num(String brush_num) {
        this.brush_num = brush_num;
    }

    public String getCorrect_rate() {
        return correct_rate;
    }

    public void setCorrect_rate(String correct_rate) {
        this.correct_rate = correct_rate;
    }

    public String getLen_time() {
        return len_time;
    }

    public void setLen_time(String len_time) {
        this.len_time = len_time;
    }

    public String getQuestion_num() {
        return question_num;
    }

    public void setQuestion_num(String question_num) {
        this.question_num = question_num;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSubmitLimitNum() {
        return submitLimitNum;
    }

    public void setSubmitLimitNum(int submitLimitNum) {
        this.submitLimitNum = submitLimitNum;
    }

    public String getTotal_score() {
        return total_score;
    }

    public void setTotal_score(String total_score) {
        this.total_score = total_score;
    }
}
