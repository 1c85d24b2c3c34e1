/*
 * Holds study-check data as a plain Serializable bean with one getter and setter per field, plus a
 * nested StudyTime bean that stores today's study time and the sign-card time, each as an int and
 * as a separate display string. No field is validated or derived, and each accessor only reads or
 * writes its own field.
 */
package com.evvifen.student.study;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class StudyCheckBean implements Serializable {
    private String redirectUrl;

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    private String userActInfo;

    private StudyTime studyTime;

    private String totalSignCardDays;

    /**
     * The accessors are named isPop and setPop, so JavaBeans-style tools see a property named pop
     * even though the field itself is named isPop.
     */
    private boolean isPop;

    private String  studyTab;

    public String getStudyTab() {
        return studyTab;
    }

    public void setStudyTab(String studyTab) {
        this.studyTab = studyTab;
    }

    public boolean isPop() {
        return isPop;
    }

    public void setPop(boolean pop) {
        isPop = pop;
    }

    public String getTotalSignCardDays() {
        return totalSignCardDays;
    }

    public void setTotalSignCardDays(String totalSignCardDays) {
        this.totalSignCardDays = totalSignCardDays;
    }

    public String getUserActInfo() {
        return userActInfo;
    }

    public void setUserActInfo(String userActInfo) {
        this.userActInfo = userActInfo;
    }

    public StudyTime getStudyTime() {
        return studyTime;
    }

    public void setStudyTime(StudyTime studyTime) {
        this.studyTime = studyTime;
    }

    /**
     * StudyTime is a non-static inner class, so each instance holds a reference to an enclosing
     * StudyCheckBean, must be created through one, and carries that bean with it when serialized.
     */
    @Keep
    public class StudyTime implements Serializable {
        private int signCardTime;

        /**
         * The int fields and their Show strings are set independently, and nothing here keeps a
         * display string in step with its number.
         */
        private String signCardTimeShow;

        private int todayStudyTime;

        private String todayStudyTimeShow;

        public int getSignCardTime() {
            return signCardTime;
        }

        public void setSignCardTime(int signCardTime) {
            this.signCardTime = signCardTime;
        }

        public String getSignCardTimeShow() {
            return signCardTimeShow;
        }

        public void setSignCardTimeShow(String signCardTimeShow) {
            this.signCardTimeShow = signCardTimeShow;
        }

        public int getTodayStudyTime() {
            return todayStudyTime;
        }

        public void setTodayStudyTime(int todayStudyTime) {
            this.todayStudyTime = todayStudyTime;
        }

        public String getTodayStudyTimeShow() {
            return todayStudyTimeShow;
        }

        public void setTodayStudyTimeShow(String todayStudyTimeShow) {
            this.todayStudyTimeShow = todayStudyTimeShow;
        }
    }
}
