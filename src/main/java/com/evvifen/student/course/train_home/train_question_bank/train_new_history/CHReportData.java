/*
 * Holds one report of an answered exercise as a Serializable bean: counts, ids, an exam name and
 * time, a finish flag and two question lists. Each field is read and written only through its
 * getter and setter. The nested Question class carries per-question ids, the is_right value and
 * the question type. Ints default to 0, and strings and lists default to null until they are set.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_new_history;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class CHReportData implements Serializable {

    private String submit_id;
    private String section_id;
    /**
     * all_num is a String while the other counts are ints, so callers comparing it with
     * already_num must parse it first.
     */
    private String all_num;
    private int already_num;
    private int right_num;
    private int wrong_num;
    private int right_total;
    private int answer_num;
    private int right_rent;
    private int right_percent;
    private String exam_name;
    private int exam_time;
    private int is_finish;
    /**
     * These are two separate lists: lists is reached through getLists and setLists, and data
     * through getQuestion and setQuestion. Nothing here copies one into the other.
     */
    private List<Question> lists;
    private List<Question> data;
    private String chapter_id;

    public String getSubmit_id() {
        return submit_id;
    }

    public void setSubmit_id(String submit_id) {
        this.submit_id = submit_id;
    }

    public String getSection_id() {
        return section_id;
    }

    public void setSection_id(String section_id) {
        this.section_id = section_id;
    }

    public String getAll_num() {
        return all_num;
    }

    public void setAll_num(String all_num) {
        this.all_num = all_num;
    }

    public int getAlready_num() {
        return already_num;
    }

    public void setAlready_num(int already_num) {
        this.already_num = already_num;
    }

    public int getRight_num() {
        return right_num;
    }

    public void setRight_num(int right_num) {
        this.right_num = right_num;
    }

    public int getWrong_num() {
        return wrong_num;
    }

    public void setWrong_num(int wrong_num) {
        this.wrong_num = wrong_num;
    }

    public int getRight_total() {
        return right_total;
    }

    public void setRight_total(int right_total) {
        this.right_total = right_total;
    }

    public int getAnswer_num() {
        return answer_num;
    }

    public void setAnswer_num(int answer_num) {
        this.answer_num = answer_num;
    }

    public int getRight_rent() {
        return right_rent;
    }

    public void setRight_rent(int right_rent) {
        this.right_rent = right_rent;
    }

    public int getRight_percent() {
        return right_percent;
    }

    public void setRight_percent(int right_percent) {
        this.right_percent = right_percent;
    }

    public String getExam_name() {
        return exam_name;
    }

    public void setExam_name(String exam_name) {
        this.exam_name = exam_name;
    }

    public int getExam_time() {
        return exam_time;
    }

    public void setExam_time(int exam_time) {
        this.exam_time = exam_time;
    }

    public int getIs_finish() {
        return is_finish;
    }

    public void setIs_finish(int is_finish) {
        this.is_finish = is_finish;
    }

    public List<Question> getLists() {
        return lists;
    }

    public void setLists(List<Question> lists) {
        this.lists = lists;
    }

    public void setQuestion(List<Question> lists) {
        this.data = lists;
    }

    public List<Question> getQuestion() {
        return data;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    /**
     * Question is a non-static inner class, so each instance refers to its enclosing CHReportData.
     * Serializing a Question therefore also serializes that report, and a Question can only be
     * created from an existing CHReportData instance.
     */
    @Keep
    public class Question implements Serializable{

        /**
         * Every Question field is a String, ids included, so numeric ids are held as text.
         */
        private String question_id;
        private String user_id;
        private String submit_id;
        private String is_right;
        private String chapter_id;
        private String question_type;


        public String getQuestion_id() {
            return question_id;
        }

        public void setQuestion_id(String question_id) {
            this.question_id = question_id;
        }

        /**
         * setType and getType write and read question_type, which is held as a String.
         */
        public void setType(String question_type) {
            this.question_type = question_type;
        }

        public String getType() {
            return question_type;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getSubmit_id() {
            return submit_id;
        }

        public void setSubmit_id(String submit_id) {
            this.submit_id = submit_id;
        }

        public String getIs_right() {
            return is_right;
        }

        public void setIs_right(String is_right) {
            this.is_right = is_right;
        }

        public void setChapter_id(String chapter_id) {
            this.chapter_id = chapter_id;
        }

        public String getChapter_id() {
            return chapter_id;
        }
    }
}
