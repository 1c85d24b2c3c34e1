/*
 * Three read-only strings with no setters; callers must parse them as numbers and treat an empty
 * time_out as no expiry.
 */
package com.evvifen.student.beans;

/**
 * The older learn-code check's answer for a course: isBuy (1 bought, 2 not), the learn code's
 * state and its expiry (time_out, seconds; empty when it never expires), all as numeric text.
 */
public class LearnCodeOrByState {
    private String isBuy;
    private String state;
    private String time_out;

    public String getIsBuy() {
        return isBuy;
    }

    public String getState() {
        return state;
    }

    public String getTime_out() {
        return time_out;
    }
}
