/*
 * Plain holder for one option: an id, a title and a show flag, each kept as a string and read or
 * replaced only through its own getter and setter.
 */
package com.evvifen.student.course.course_rank;

import androidx.annotation.Keep;

@Keep
public class Option {
    private String id;
    /**
     * The show flag stays a string; nothing here turns it into a boolean or checks its value.
     */
    private String is_show;
    private String title;

    public String getId() {
        return id;
    }

    public String getIs_show() {
        return is_show;
    }

    public String getTitle() {
        return title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_show(String is_show) {
        this.is_show = is_show;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
