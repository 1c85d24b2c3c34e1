/*
 * Plain holder for three strings with getters and setters and no logic; @Keep stops code shrinking
 * from removing or renaming it.
 */
package com.evvifen.student.course.featured;

import androidx.annotation.Keep;

@Keep
public class ActivityTag {

    private String name;
    /**
     * Kept as a String; nothing here parses or checks its value.
     */
    private String is_show;
    private String img_url;

    public String getImg_url() {
        return img_url;
    }

    public String getIs_show() {
        return is_show;
    }

    public String getName() {
        return name;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setIs_show(String is_show) {
        this.is_show = is_show;
    }

    public void setName(String name) {
        this.name = name;
    }
}
