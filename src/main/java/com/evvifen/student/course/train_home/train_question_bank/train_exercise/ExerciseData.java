/*
 * Holds one loaded exercise paper: the paper's information and a wrapper holding the question
 * list. Both parts are filled by setters or name-based mapping and may stay null if a reply lacks
 * them.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_exercise;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 做题数据实体: 试卷信息 examine 与题目列表 question.data
 */
@Keep
public class ExerciseData {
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
    public static class QuestionBean {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }
    }
}
