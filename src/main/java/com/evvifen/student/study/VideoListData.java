/*
 * Top-level shape of the course-list response, filled by Gson from the keys course, recommend and
 * recentStudyLog; VideoListPresenter picks course or recommend for display.
 */
package com.evvifen.student.study;

import androidx.annotation.Keep;

import com.evvifen.student.personal.learnrecord.LearnRecord;

import java.util.List;

@Keep
public class VideoListData {
    private VideoData course;
    private VideoRecomment recommend;
    /**
     * Passed unchanged to view.showLearnRecords, so the view gets null when the key is missing.
     */
    private List<LearnRecord> recentStudyLog;


    public List<LearnRecord> getRecentStudyLog() {
        return recentStudyLog;
    }

    public void setRecentStudyLog(List<LearnRecord> recentStudyLog) {
        this.recentStudyLog = recentStudyLog;
    }

    public VideoData getCourse() {
        return course;
    }

    public VideoRecomment getRecommend() {
        return recommend;
    }

    public void setCourse(VideoData course) {
        this.course = course;
    }

    public void setRecommend(VideoRecomment recommend) {
        this.recommend = recommend;
    }
}
