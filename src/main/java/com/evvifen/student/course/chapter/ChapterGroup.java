/*
 * Holds one chapter group of the course directory: its id, name, lesson count, two duration
 * strings and the lessons inside it, all as plain fields exposed through getters and setters with
 * no checks.
 */
package com.evvifen.student.course.chapter;

import androidx.annotation.Keep;

import java.util.ArrayList;

/**
 * 课程分组分类
 */

@SuppressWarnings("unused")
@Keep
public class ChapterGroup {

    /**
     * 章节ID
     */
    private String chapterId;

    /**
     * 名字
     */
    private String chapterName;

    /**
     * 上课数
     */
    private String lessonNum;

    /**
     * 视频时长
     */
    private String videoDuration;

    /**
     * 视频时长
     */
    private String videoDurationNew;


    /**
     * 集合
     */
    private ArrayList<Chapter> classList;

    public String getChapterId() {
        return chapterId;
    }

    /**
     * Returns the stored list itself, not a copy, so caller changes affect this group; it is null
     * until set.
     */
    public ArrayList<Chapter> getClassList() {
        return classList;
    }

    public String getLessonNum() {
        return lessonNum;
    }

    /**
     * getName and setName read and write the chapterName field.
     */
    public String getName() {
        return chapterName;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public String getVideoDurationNew() {
        return videoDurationNew;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setClassList(ArrayList<Chapter> classList) {
        this.classList = classList;
    }

    public void setLessonNum(String lessonNum) {
        this.lessonNum = lessonNum;
    }

    public void setName(String name) {
        this.chapterName = name;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setVideoDurationNew(String videoDurationNew) {
        this.videoDurationNew = videoDurationNew;
    }
}
