/*
 * Holds one Serializable record with a key, an integer type, a template URL, a read flag, a flag
 * for showing a not-follow button, and text content. The class only stores values and applies no
 * checks.
 */
package com.evvifen.student.course.train_home;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class FollowClassSortBean implements Serializable {
    private String key;
    private int type;
    private String temp_url;
    private boolean is_read;

    private boolean notFollowbtnShow;
    private String content;

    public String getContent() {
        return content;
    }

    /**
     * The boolean getter uses a "get" prefix, so bean tools that look for "is" getters will not
     * pair it with setIs_read.
     */
    public boolean getIs_read() {
        return is_read;
    }

    public String getKey() {
        return key;
    }

    public String getTemp_url() {
        return temp_url;
    }

    public int getType() {
        return type;
    }

    public boolean isNotFollowbtnShow() {
        return notFollowbtnShow;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIs_read(boolean is_read) {
        this.is_read = is_read;
    }

    public void setKey(String key) {
        this.key = key;
    }


    public void setNotFollowbtnShow(boolean notFollowbtnShow) {
        this.notFollowbtnShow = notFollowbtnShow;
    }

    public void setTemp_url(String temp_url) {
        this.temp_url = temp_url;
    }

    public void setType(int type) {
        this.type = type;
    }

}
