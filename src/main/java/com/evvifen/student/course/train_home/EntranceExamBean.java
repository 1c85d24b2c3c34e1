/*
 * Holds one entrance exam's data as a Serializable object. HomePresenter.requestHomeForCourse
 * fills it field by field from the "examine" response and hands it to the view's showEntranceExam.
 * Any field that is never set keeps Java's default of 0, null or false.
 */
package com.evvifen.student.course.train_home;

import java.io.Serializable;

public class EntranceExamBean implements Serializable {
    private int examineId;
    /**
     * Set from the response's "answer_id"; optInt gives 0 when that key is absent or not numeric.
     */
    private int answerId;
    private String examineName;
    private String examineUrl;
    private String planUrl;
    /**
     * Read through isHasMock, so the property is named "hasMock" and not "mock".
     */
    private boolean hasMock;
    public int getExamineId() {
        return examineId;
    }

    public String getExamineName() {
        return examineName;
    }

    public String getExamineUrl() {
        return examineUrl;
    }

    public boolean isHasMock() {
        return hasMock;
    }

    public String getPlanUrl() {
        return planUrl;
    }

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    public void setExamineId(int examineId) {
        this.examineId = examineId;
    }

    public int getAnswerId() {
        return answerId;
    }

    public void setExamineName(String examineName) {
        this.examineName = examineName;
    }

    public void setExamineUrl(String examineUrl) {
        this.examineUrl = examineUrl;
    }

    public void setPlanUrl(String planUrl) {
        this.planUrl = planUrl;
    }

    public void setHasMock(boolean hasMock) {
        this.hasMock = hasMock;
    }

}
