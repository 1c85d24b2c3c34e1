package com.evvifen.student.course.featured;

import androidx.annotation.Keep;

/**
 * One icon of the navigates row on the featured page. index is the slot it goes to; a non-empty
 * orignId makes it a WeChat mini-program entry with its own icon and title, otherwise jumpLink
 * is opened as a web page.
 */
@Keep
public class Navigate {
    private int index;
    private String title;
    private String imgUrl;
    private String jumpLink;
    private String orignId;
    private String minProgramTitle;
    private String minProgramIcon;

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getJumpLink() {
        return jumpLink;
    }

    public String getOrignId() {
        return orignId;
    }

    public String getMinProgramTitle() {
        return minProgramTitle;
    }

    public String getMinProgramIcon() {
        return minProgramIcon;
    }
}
