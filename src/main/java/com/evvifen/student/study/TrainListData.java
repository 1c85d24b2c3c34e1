/*
 * Groups one response: a page of trains, a recommendation block and the recent learning records,
 * each null until set; @Keep keeps the names stable against code shrinking.
 */
package com.evvifen.student.study;

import androidx.annotation.Keep;

import com.evvifen.student.personal.learnrecord.LearnRecord;

import java.util.List;

@Keep
public class TrainListData {

    private TrainData trains;
    private TrainRecomment recommend;
    /**
     * Returned as the same list that was set, without copying.
     */
    private List<LearnRecord> recentStudyLog;

    public TrainData getTrains() {
        return trains;
    }

    public TrainRecomment getRecommend() {
        return recommend;
    }

    public List<LearnRecord>  getRecentStudyLog() {
        return recentStudyLog;
    }

    public void setTrains(TrainData trains) {
        this.trains = trains;
    }

    public void setRecommend(TrainRecomment recommend) {
        this.recommend = recommend;
    }


    public void setRecentStudyLog(List<LearnRecord> recentStudyLog) {
        this.recentStudyLog = recentStudyLog;
    }
}
