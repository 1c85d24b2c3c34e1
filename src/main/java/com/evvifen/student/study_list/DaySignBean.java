/*
 * Holds one day's sign-in result. It is serializable so it can travel in Intent extras between the
 * completion and share screens. Fields are set through setters and read back unchanged, and
 * shareData nests a title and content for sharing.
 */
package com.evvifen.student.study_list;

import java.io.Serializable;

public class DaySignBean implements Serializable {

    private boolean signed;
    /**
     * Tip text; the completion screen splits it at commas and shows the first two parts.
     */
    private String tips;
    private String week;
    private String time;
    /**
     * Count shown as text on the completion screen; it stays 0 unless set.
     */
    private int finishCount;
    private ShareDataBean shareData;

    public ShareDataBean getShareData() {
        return shareData;
    }

    public boolean isSigned() {
        return signed;
    }

    public String getTips() {
        return tips;
    }

    public String getWeek() {
        return week;
    }

    public String getTime() {
        return time;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setShareData(ShareDataBean shareData) {
        this.shareData = shareData;
    }

    public void setFinishCount(int finishCount) {
        this.finishCount = finishCount;
    }

    public int getFinishCount() {
        return finishCount;
    }

    /**
     * Declared static so it serializes without an outer instance. It implements Serializable
     * itself, because writing a DaySignBean whose shareData is non-null also writes this object.
     */
    public static class ShareDataBean implements Serializable {

        private String title;
        private String content;

        public String getContent() {
            return content;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTitle() {
            return title;
        }
    }
}
