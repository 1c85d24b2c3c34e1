/*
 * Holds an exercise report: total, answered, already-done and right counts, time, name, the
 * submit, chapter and section ids, and a list of per-question results. Each field has a plain
 * getter and setter with no checks. The report and its Question entries are Serializable.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_chapter_exercise;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class CEReportData implements Serializable {

    /**
     * all_num is a String while answer_num, already_num and right_num are ints, so comparing the
     * total with a count needs a parse.
     */
    private String all_num;
    private int answer_num;
    private String exam_name;
    /**
     * exam_time and right_rent are primitive ints, so they read 0 when unset and 0 cannot be told
     * apart from a missing value.
     */
    private int exam_time;
    private int right_rent;
    private int already_num;
    private String submit_id;
    private String chapter_id;
    /**
     * is_finish is also an int, 0 when unset.
     */
    private int is_finish;
    private int right_num;
    private String section_id;
    /**
     * Null until set, so callers must check it before iterating.
     */
    private List<Question> question;

    public String getAll_num() {
        return all_num;
    }

    public void setAll_num(String all_num) {
        this.all_num = all_num;
    }

    public int getAnswer_num() {
        return answer_num;
    }

    public void setAnswer_num(int answer_num) {
        this.answer_num = answer_num;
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

    public int getRight_rent() {
        return right_rent;
    }

    public void setRight_rent(int right_rent) {
        this.right_rent = right_rent;
    }

    public int getAlready_num() {
        return already_num;
    }

    public void setAlready_num(int already_num) {
        this.already_num = already_num;
    }

    public String getSubmit_id() {
        return submit_id;
    }

    public void setSubmit_id(String submit_id) {
        this.submit_id = submit_id;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public int getIs_finish() {
        return is_finish;
    }

    public void setIs_finish(int is_finish) {
        this.is_finish = is_finish;
    }

    public int getRight_num() {
        return right_num;
    }

    public void setRight_num(int right_num) {
        this.right_num = right_num;
    }

    public String getSection_id() {
        return section_id;
    }

    public void setSection_id(String section_id) {
        this.section_id = section_id;
    }

    public List<Question> getQuestion() {
        return question;
    }

    public void setQuestion(List<Question> question) {
        this.question = question;
    }

    /**
     * @Keep 添加此注解将不会被混淆
     */
    @Keep
    public class Question implements Serializable {

        /**
         * Question is a non-static inner class, so each one keeps a hidden reference to its
         * enclosing CEReportData, and serializing it also writes that report. Every field here,
         * is_right included, is a String.
         */
        private String user_id;
        private String is_right;
        private String chapter_id;
        private String question_id;
        private String submit_id;
        /**
         * type is a String, so it compares as text and not as a number.
         */
        private String type;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getIs_right() {
            return is_right;
        }

        public void setIs_right(String is_right) {
            this.is_right = is_right;
        }

        public String getChapter_id() {
            return chapter_id;
        }

        public void setChapter_id(String chapter_id) {
            this.chapter_id = chapter_id;
        }

        public String getQuestion_id() {
            return question_id;
        }

        public void setQuestion_id(String question_id) {
            this.question_id = question_id;
        }

        public String getSubmit_id() {
            return submit_id;
        }

        public void setSubmit_id(String submit_id) {
            this.submit_id = submit_id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
