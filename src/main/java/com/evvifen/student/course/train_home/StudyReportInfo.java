/*
 * Carries the study report reply as a show flag and a report URL; @Keep stops shrinking from
 * removing or renaming the class and its members, so a name-based mapper can still fill them.
 */
package com.evvifen.student.course.train_home;

import androidx.annotation.Keep;

/**
 * Reply of train/get-study-report-ajax: whether the study report tag shows and the report url.
 */
@Keep
public class StudyReportInfo {
    private boolean show;
    private String url;

    public boolean isShow() {
        return show;
    }

    public String getUrl() {
        return url;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
