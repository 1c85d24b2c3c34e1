/*
 * Holds the two strings a flash-sale time tab shows, its label and its session state, both as
 * received; @Keep preserves the names for parsing.
 */
package com.evvifen.student.course.seckill;

import androidx.annotation.Keep;

/**
 * One flash-sale session as shown in a time tab: its label (e.g. a start hour) and its state.
 */
@Keep
public class SeckillTimeInfo {
    private String timeStr;
    private String state;

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
