/*
 * Mutable record for one row of a study outline, which is either a chapter header or a lesson,
 * with one getter and one setter per field and no logic of its own. LessonAdapter reads type,
 * weight, title, lesson_num, video_duration, study_status and htime to pick and fill the row
 * layout. LessonResult carries a list of these records. Most fields are Strings even where the
 * adapter only prints them, and nothing here validates or parses them.
 */
package com.evvifen.student.study_list.myPackage;

import androidx.annotation.Keep;

@Keep
public class Lesson {

    private String chapter_id;
    private String describe;
    /**
     * The adapter passes this to StringUtils.formatSeconds only for lessons whose study_status is
     * 2.
     */
    private int htime;
    private String is_look;
    private String lesson_id;
    private String lesson_num;
    private String lesson_type;
    private String sorted;
    /**
     * The adapter branches on 0, 1 and 2 to choose the status label, its colour and which time
     * views show.
     */
    private int study_status;
    private String title;
    /**
     * Exactly "chapter" makes the adapter draw a header row. Any other value, including null,
     * draws a lesson row.
     */
    private String type;
    private String url;
    private String video_duration;
    /**
     * In header rows this goes between 第 and 章. In lesson rows it is glued straight onto the
     * title, and a null value prints as "null".
     */
    private String weight;

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public int getHtime() {
        return htime;
    }

    public void setHtime(int htime) {
        this.htime = htime;
    }

    public String getIs_look() {
        return is_look;
    }

    public void setIs_look(String is_look) {
        this.is_look = is_look;
    }

    public String getLesson_id() {
        return lesson_id;
    }

    public void setLesson_id(String lesson_id) {
        this.lesson_id = lesson_id;
    }

    public String getLesson_num() {
        return lesson_num;
    }

    public void setLesson_num(String lesson_num) {
        this.lesson_num = lesson_num;
    }

    public String getLesson_type() {
        return lesson_type;
    }

    public void setLesson_type(String lesson_type) {
        this.lesson_type = lesson_type;
    }

    public String getSorted() {
        return sorted;
    }

    public void setSorted(String sorted) {
        this.sorted = sorted;
    }

    public int getStudy_status() {
        return study_status;
    }

    public void setStudy_status(int study_status) {
        this.study_status = study_status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideo_duration() {
        return video_duration;
    }

    public void setVideo_duration(String video_duration) {
        this.video_duration = video_duration;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
