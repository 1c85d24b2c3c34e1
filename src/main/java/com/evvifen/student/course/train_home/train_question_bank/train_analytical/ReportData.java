/*
 * Gson model for the practice report response: one summary object and a list of per-question
 * entries, read from JSON keys that match the field names exactly, snake_case included. Every
 * class carries @Keep, so code shrinking leaves the names that Gson's name-based mapping depends
 * on. Fields are private with plain getters and setters. Numbers arrive as Strings or ints, as
 * declared, so callers parse the String ones themselves.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_analytical;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ReportData {

    /**
     * Null when the response has no summary key, because Gson leaves absent fields unset.
     */
    private SummaryEntity summary;
    /**
     * Also null rather than empty when the key is missing, so callers check it before iterating.
     */
    private List<NoSubjectEntity> noSubject;

    public List<NoSubjectEntity> getNoSubject() {
        return noSubject;
    }

    public SummaryEntity getSummary() {
        return summary;
    }


    /**
     * Gson fills the fields by reflection, not through these setters, so the setters matter only
     * for code that builds a ReportData itself.
     */
    public void setNoSubject(List<NoSubjectEntity> noSubject) {
        this.noSubject = noSubject;
    }

    public void setSummary(SummaryEntity summary) {
        this.summary = summary;
    }

    /**
     * Static nested, so Gson can create it without an enclosing ReportData instance.
     */
    @Keep
    public static class SummaryEntity {
        /**
         * 练习题目总分
         */
        private String score;
        private String brush_num;
        /**
         * 准确率
         */
        private String right_percent;
        /**
         * 组卷标题
         */
        private String title;
        /**
         * 花费时间
         */
        private String cost_time;
        /**
         * 练习id
         */
        private String examId;
        /**
         * Unlike the String fields, this is an int: a missing key leaves 0, and a non-numeric
         * value makes Gson throw, which loadReport turns into a failure with null arguments.
         */
        private int answer_question_type;

        public int getAnswer_question_type() {
            return answer_question_type;
        }

        public String getBrush_num() {
            return brush_num;
        }

        public String getCost_time() {
            return cost_time;
        }

        public String getExamId() {
            return examId;
        }

        public String getRight_percent() {
            return right_percent;
        }

        public String getScore() {
            return score;
        }

        public String getTitle() {
            return title;
        }

        public void setAnswer_question_type(int answer_question_type) {
            this.answer_question_type = answer_question_type;
        }

        public void setBrush_num(String brush_num) {
            this.brush_num = brush_num;
        }

        public void setCost_time(String cost_time) {
            this.cost_time = cost_time;
        }

        public void setExamId(String examId) {
            this.examId = examId;
        }

        public void setRight_percent(String right_percent) {
            this.right_percent = right_percent;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Type of each element in noSubject; it is static for the same reason as SummaryEntity.
     */
    @Keep
    public static class NoSubjectEntity {
        private String answer_type;
        /**
         * 第几道题
         */
        private int index;
        /**
         * 该题是否答对，数字1、0为答对、答错
         */
        private String is_right;
        /**
         * 题目id
         */
        private String question_id;
        /**
         * 题目类型：例如单选题等
         */
        private String question_type;
        /**
         * Like index, it defaults to 0 when the key is absent, so 0 cannot be told apart from a
         * missing value.
         */
        private int result;
        /**
         * 视图界面显示的题目名称
         * 例如单选题等
         */
        private String show_type_name;
        /**
         * 用户提交的答案
         */
        private String user_answer;

        public String getAnswer_type() {
            return answer_type;
        }

        public int getIndex() {
            return index;
        }

        /**
         * Returns the raw String, so checking for a right answer is a string comparison; it is
         * null when the key was absent.
         */
        public String getIs_right() {
            return is_right;
        }

        public String getQuestion_id() {
            return question_id;
        }

        public String getQuestion_type() {
            return question_type;
        }

        public int getResult() {
            return result;
        }

        public String getShow_type_name() {
            return show_type_name;
        }

        public String getUser_answer() {
            return user_answer;
        }


        public void setAnswer_type(String answer_type) {
            this.answer_type = answer_type;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setIs_right(String is_right) {
            this.is_right = is_right;
        }

        public void setQuestion_id(String question_id) {
            this.question_id = question_id;
        }

        public void setQuestion_type(String question_type) {
            this.question_type = question_type;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public void setShow_type_name(String show_type_name) {
            this.show_type_name = show_type_name;
        }

        public void setUser_answer(String user_answer) {
            this.user_answer = user_answer;
        }
    }
}
