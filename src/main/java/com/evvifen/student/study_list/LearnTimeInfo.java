/*
 * Carries study-time figures for display: minutes for the last session, today and in total, a done
 * flag and a separate hours value. It is a plain holder with getters and setters that apply no
 * checks or conversions.
 */
package com.evvifen.student.study_list;

public class LearnTimeInfo {
    private int lastMinutes;
    private int todayMinutes;
    private int totalMinutes;
    private boolean done;
    /**
     * Stored independently of the minute counts; no method here derives it from them, so callers
     * must keep the two consistent themselves.
     */
    private double studyHours;

    /**
     * Returns the raw stored value; a field never set reads as 0, false or 0.0 by Java defaults.
     */
    public int getTotalMinutes() {
        return totalMinutes;
    }

    public boolean isDone() {
        return done;
    }

    public int getLastMinutes() {
        return lastMinutes;
    }

    public int getTodayMinutes() {
        return todayMinutes;
    }

    public double getStudyHours() {
        return studyHours;
    }

    public void setLastMinutes(int lastMinutes) {
        this.lastMinutes = lastMinutes;
    }

    public void setTodayMinutes(int todayMinutes) {
        this.todayMinutes = todayMinutes;
    }

    public void setTotalMinutes(int totalMinutes) {
        this.totalMinutes = totalMinutes;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public void setStudyHours(double studyHours) {
        this.studyHours = studyHours;
    }
}
