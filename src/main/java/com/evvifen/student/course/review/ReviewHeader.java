/*
 * Holds the summary of a course's reviews as strings, read through getters and setters and passed
 * to ReviewAdapter.setHeader by ReviewFragment. It is Serializable, and @Keep stops code shrinking
 * from removing or renaming it.
 */
package com.evvifen.student.course.review;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ReviewHeader implements Serializable {

    private String numbers;
    private String realScore;
    /**
     * ReviewFragment reads only this field: when it is non-empty, it is sent to
     * CoursePlayActivity.updateScore.
     */
    private String score;
    private String serviceScore;
    private String showScore;

    public String getNumbers() {
        return numbers;
    }

    public String getRealScore() {
        return realScore;
    }

    public String getScore() {
        return score;
    }

    public String getServiceScore() {
        return serviceScore;
    }

    public String getShowScore() {
        return showScore;
    }

    public void setNumbers(String numbers) {
        this.numbers = numbers;
    }

    public void setRealScore(String realScore) {
        this.realScore = realScore;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setServiceScore(String serviceScore) {
        this.serviceScore = serviceScore;
    }

    public void setShowScore(String showScore) {
        this.showScore = showScore;
    }
}
