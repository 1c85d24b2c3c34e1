/*
 * Serializable holder for a lesson id, a duration and a last time, all kept as Strings, so any
 * numeric parsing is left to callers.
 */
package com.evvifen.student.course.chapter;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class LastTimeBean implements Serializable {

    private String duration;
    private String lastTime;
    private String lessonId;

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }
}
