/*
 * Pairs one ExamineBean with a list of DataBean question records, keeping the references it is
 * given, without copying them, so later changes to either object show through this holder.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_exercise;

import java.util.List;

public class ExamineInfoDB {
    private ExamineBean examineBean;
    private List<DataBean> dataBeans;

    /**
     * Either argument may be null; the constructor stores both without checks.
     */
    public ExamineInfoDB(ExamineBean examineBean, List<DataBean> dataBeans) {
        this.examineBean = examineBean;
        this.dataBeans = dataBeans;
    }

    public ExamineBean getExamineBean() {
        return examineBean;
    }

    public List<DataBean> getDataBeans() {
        return dataBeans;
    }

    public void setExamineBean(ExamineBean examineBean) {
        this.examineBean = examineBean;
    }

    public void setDataBeans(List<DataBean> dataBeans) {
        this.dataBeans = dataBeans;
    }
}
