/*
 * Plain data holder for one question's state: three string lists for answer values, images and
 * text, integer codes for answer and question type, a done flag, and the id, number and qindex
 * integers. Setters store the given references and getters return them as they are, so changing a
 * returned list changes the stored one.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_exercise;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class QuestionInfo {
    private List<String> answer;
    private List<String> answer_imgs;
    private List<String> answer_text;
    private int answer_type;
    private boolean done;
    private int id;
    private int number;
    private int qindex;
    private int question_type;

    public List<String> getAnswer() {
        return answer;
    }

    public List<String> getAnswer_imgs() {
        return answer_imgs;
    }

    public List<String> getAnswer_text() {
        return answer_text;
    }

    public int getAnswer_type() {
        return answer_type;
    }

    public int getId() {
        return id;
    }

    public int getNumber() {
        return number;
    }

    public int getQindex() {
        return qindex;
    }

    public int getQuestion_type() {
        return question_type;
    }

    public boolean isDone() {
        return done;
    }

    public void setAnswer(List<String> answer) {
        this.answer = answer;
    }

    public void setAnswer_imgs(List<String> answer_imgs) {
        this.answer_imgs = answer_imgs;
    }

    public void setAnswer_text(List<String> answer_text) {
        this.answer_text = answer_text;
    }

    public void setAnswer_type(int answer_type) {
        this.answer_type = answer_type;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setQindex(int qindex) {
        this.qindex = qindex;
    }

    public void setQuestion_type(int question_type) {
        this.question_type = question_type;
    }
}
