/*
 * Holds the hit totals of one search, split into lecturer, package, training item and video counts
 * plus an overall total, as plain ints with getters and setters.
 */
package com.evvifen.student.course.search;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class SearchResultCountBean implements Serializable {

    /**
     * Fields never set read as 0, and nothing here checks that total equals the sum of the other
     * counts.
     */
    private int lecTotal;
    private int packTotal;
    private int total;
    private int trainItemTotal;
    private int videoTotal;

    public int getLecTotal() {
        return lecTotal;
    }

    public int getPackTotal() {
        return packTotal;
    }

    public int getTotal() {
        return total;
    }

    public int getTrainItemTotal() {
        return trainItemTotal;
    }

    public int getVideoTotal() {
        return videoTotal;
    }

    public void setLecTotal(int lecTotal) {
        this.lecTotal = lecTotal;
    }

    public void setPackTotal(int packTotal) {
        this.packTotal = packTotal;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setTrainItemTotal(int trainItemTotal) {
        this.trainItemTotal = trainItemTotal;
    }

    public void setVideoTotal(int videoTotal) {
        this.videoTotal = videoTotal;
    }
}
