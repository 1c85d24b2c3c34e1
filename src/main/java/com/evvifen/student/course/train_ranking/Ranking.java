/*
 * Holds one learner's ranking entry: position, avatar address, name, a text rank value, study
 * hours and minutes, and a VIP flag. @Keep stops code shrinking from removing or renaming it.
 * Several accessors use names unlike their fields: getIndex reads rank, getRankValue reads count
 * and getUrl reads avatar.
 */
package com.evvifen.student.course.train_ranking;

import androidx.annotation.Keep;

@Keep
public class Ranking {
    private int rank;
    private String avatar;
    private String name;
    private String count;
    private int studyHourTime;
    private int studyMinTime;
    private int isVip;

    public int getIndex() {
        return rank;
    }

    public String getName() {
        return name;
    }

    public String getRankValue() {
        return count;
    }

    public int getStudyHourTime() {
        return studyHourTime;
    }

    public int getStudyMinTime() {
        return studyMinTime;
    }

    public String getUrl() {
        return avatar;
    }

    /**
     * Only the value 1 counts as VIP; 0, 2 or any other number gives false.
     */
    public boolean isVip() {
        return isVip == 1;
    }

    public void setIndex(int index) {
        this.rank = index;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRankValue(String rankValue) {
        this.count = rankValue;
    }

    public void setStudyHourTime(int studyHourTime) {
        this.studyHourTime = studyHourTime;
    }

    public void setStudyMinTime(int studyMinTime) {
        this.studyMinTime = studyMinTime;
    }

    public void setUrl(String avatar) {
        this.avatar = avatar;
    }
}
