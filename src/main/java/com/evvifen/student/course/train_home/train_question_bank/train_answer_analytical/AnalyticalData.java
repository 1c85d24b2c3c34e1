/*
 * Holds the parsed answer-analysis reply: an examine summary, and a question wrapper whose
 * DataBean list describes each question. Gson fills these objects by matching field names to JSON
 * keys, so the fields keep their snake_case names. The classes carry @Keep so that shrinking does
 * not rename them. In the presenter, only examine is taken from Gson's parse of the whole reply.
 * The question wrapper is built separately and given the merged question list.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 答案解析数据实体
 */
@Keep
public class AnalyticalData {
    private ExamineBean examine;
    private QuestionBean question;

    public ExamineBean getExamine() {
        return examine;
    }

    public QuestionBean getQuestion() {
        return question;
    }

    public void setExamine(ExamineBean examine) {
        this.examine = examine;
    }

    public void setQuestion(QuestionBean question) {
        this.question = question;
    }

    @Keep
    public static class ExamineBean {
        private int answer_id;
        private int examine_id;
        private int is_read;
        private int len_time;
        private String proposal;
        private String title;
        private int total_question;

        public int getAnswer_id() {
            return answer_id;
        }

        public int getExamine_id() {
            return examine_id;
        }

        public int getIs_read() {
            return is_read;
        }

        public int getLen_time() {
            return len_time;
        }

        public String getProposal() {
            return proposal;
        }

        public String getTitle() {
            return title;
        }

        public int getTotal_question() {
            return total_question;
        }

        public void setAnswer_id(int answer_id) {
            this.answer_id = answer_id;
        }

        public void setExamine_id(int examine_id) {
            this.examine_id = examine_id;
        }

        public void setIs_read(int is_read) {
            this.is_read = is_read;
        }

        public void setLen_time(int len_time) {
            this.len_time = len_time;
        }

        public void setProposal(String proposal) {
            this.proposal = proposal;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTotal_question(int total_question) {
            this.total_question = total_question;
        }
    }

    @Keep
    public static class QuestionBean {
        /**
         * setData stores the list reference as given, so after a page loads the presenter's
         * running question list and this wrapper's list are the same object.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

    }

}
