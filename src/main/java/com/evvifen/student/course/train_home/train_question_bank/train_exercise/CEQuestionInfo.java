/*
 * Carries one question's state as plain fields with getters and setters: its answer lists, answer
 * and question types, page, number, index, and its done, open and right flags. It is Serializable
 * so instances can be passed whole, and @Keep stops code shrinking from removing or renaming it.
 * Object fields start null and primitive ones at 0 or false until they are set.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_exercise;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class CEQuestionInfo implements Serializable {
    /**
     * Each list setter stores the caller's list as given, so later changes to that list show here
     * too.
     */
    private List<String> answer;
    private List<String> answer_imgs;
    private List<String> answer_text;
    private int answer_type;
    private int belong_page;
    private boolean done;
    private int id;
    private int is_right;
    private int number;
    private boolean open;
    private int qindex;
    private int question_type;
    private int sa;

    public List<String> getAnswer() {
        return this.answer;
    }

    /**
     * Returns the answer_imgs list despite the accessor's name; setAnswer_arr writes the same
     * field.
     */
    public List<String> getAnswer_arr() {
        return this.answer_imgs;
    }

    public List<String> getAnswer_text() {
        return this.answer_text;
    }

    public int getAnswer_type() {
        return this.answer_type;
    }

    public int getBelong_page() {
        return this.belong_page;
    }

    public int getId() {
        return this.id;
    }

    public int getIs_right() {
        return this.is_right;
    }

    public int getNumber() {
        return this.number;
    }

    public int getQindex() {
        return this.qindex;
    }

    public int getQuestion_type() {
        return this.question_type;
    }

    public int getSa() {
        return this.sa;
    }

    public boolean isDone() {
        return this.done;
    }

    public boolean isOpen() {
        return this.open;
    }

    public void setAnswer(List<String> answer) {
        this.answer = answer;
    }

    public void setAnswer_arr(List<String> answer_imgs) {
        this.answer_imgs = answer_imgs;
    }

    public void setAnswer_text(List<String> answer_text) {
        this.answer_text = answer_text;
    }

    public void setAnswer_type(int answer_type) {
        this.answer_type = answer_type;
    }

    public void setBelong_page(int belong_page) {
        this.belong_page = belong_page;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_right(int is_right) {
        this.is_right = is_right;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setQindex(int qindex) {
        this.qindex = qindex;
    }

    public void setQuestion_type(int question_type) {
        this.question_type = question_type;
    }

    public void setSa(int sa) {
        this.sa = sa;
    }
}
