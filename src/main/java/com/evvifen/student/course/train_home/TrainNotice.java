/*
 * Holds one announcement entry as three text fields, the title, the date and the link, filled by
 * setters or by name-based mapping and returned unchanged by the getters.
 */
package com.evvifen.student.course.train_home;

import androidx.annotation.Keep;

/**
 * One entry of the "list" array of train/announce-list. date is in seconds, as a string.
 */
@Keep
public class TrainNotice {
    private String title;
    /**
     * The date is kept as text, so a caller that formats it must first parse it into a number.
     */
    private String date;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
