/*
 * Holds one course group as MyPackageAdapter shows it: header fields filled from JSON, plus a
 * lesson list and paging state loaded later. setLessons swaps in a first page and addLessonList
 * appends further pages, and both overwrite currentPage and pageCount.
 */
package com.evvifen.student.study_list.myPackage;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class MyPackageLevel0Item {

    private String title;
    private int lesson_num;
    private String url;
    private String course_id;
    private String video_duration;
    /**
     * Stays null until lessons are set, and MyPackageAdapter treats null as not yet loaded.
     */
    private List<Lesson> lessons;
    /**
     * Both stay zero until a page is loaded, which keeps the adapter's load-more footer hidden.
     */
    private int currentPage;
    private int pageCount;

    /**
     * Creates the list if needed; a null list argument makes addAll throw.
     */
    public void addLessonList(List<Lesson> list, int currentPage, int pageCount) {
        if (lessons == null) {
            lessons = new ArrayList<>();
        }
        lessons.addAll(list);
        this.currentPage = currentPage;
        this.pageCount = pageCount;
    }

    public String getCourse_id() {
        return course_id;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getLesson_num() {
        return lesson_num;
    }

    public List<Lesson> getLessons() {
        return lessons;
    }

    public int getPageCount() {
        return pageCount;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getVideo_duration() {
        return video_duration;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setLesson_num(int lesson_num) {
        this.lesson_num = lesson_num;
    }

    /**
     * Replaces the list reference, dropping any pages appended earlier.
     */
    public void setLessons(List<Lesson> lessons, int currentPage, int pageCount) {
        this.lessons = lessons;
        this.currentPage = currentPage;
        this.pageCount = pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideo_duration(String video_duration) {
        this.video_duration = video_duration;
    }

}
