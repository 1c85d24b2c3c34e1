/*
 * Holds one hot-search entry as three strings (keyword, url and is_red) with plain getters and
 * setters; @Keep stops code shrinking from removing or renaming the class and its members.
 */
package com.evvifen.student.course.featured;

import androidx.annotation.Keep;

@Keep
public class HotSearch {
    private String keyword;
    private String url;
    private String is_red;

    public String getIs_red() {
        return is_red;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getUrl() {
        return url;
    }

    public void setIs_red(String is_red) {
        this.is_red = is_red;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
