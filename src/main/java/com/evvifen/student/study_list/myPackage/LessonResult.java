/*
 * Holds one page of outline data: currentPage, pageCount, a page list of Integers and lessonList,
 * with getters and setters. lessonList is typed as List<Lesson>, so it can be passed straight to
 * LessonAdapter.setData. The nested LessonListEntity has the same field names as Lesson, but
 * chapter_id, is_look, lesson_id, lesson_type and sorted are ints there instead of Strings.
 */
package com.evvifen.student.study_list.myPackage;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Kept from shrinking and renaming, like Lesson, so its member names stay as written.
 */
@Keep
public class LessonResult {

    public int getCurrentPage() {
        return currentPage;
    }

    public List<Lesson> getLessonList() {
        return lessonList;
    }

    public List<Integer> getPage() {
        return page;
    }

    public int getPageCount() {
        return pageCount;
    }

    private int currentPage;
    /**
     * Stored and returned by reference. The setter keeps the list it is given, and the getter
     * hands back that same list.
     */
    private List<Lesson> lessonList;
    private List<Integer> page;
    private int pageCount;

    /**
     * Mirrors Lesson with int-typed ids and flags. An int field here has no String counterpart
     * value, so moving data to a Lesson means converting each of those fields.
     */
    @Keep
    public static class LessonListEntity {

        private int chapter_id;
        private String describe;
        private int htime;
        private int is_look;
        private int lesson_id;
        private String lesson_num;
        private int lesson_type;
        private int sorted;
        private int study_status;
        private String title;
        private String type;
        private String url;
        private String video_duration;
        private String weight;

        public int getChapter_id() {
            return chapter_id;
        }

        public void setChapter_id(int chapter_id) {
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

        public int getIs_look() {
            return is_look;
        }

        public void setIs_look(int is_look) {
            this.is_look = is_look;
        }

        public int getLesson_id() {
            return lesson_id;
        }

        public void setLesson_id(int lesson_id) {
            this.lesson_id = lesson_id;
        }

        public String getLesson_num() {
            return lesson_num;
        }

        public void setLesson_num(String lesson_num) {
            this.lesson_num = lesson_num;
        }

        public int getLesson_type() {
            return lesson_type;
        }

        public void setLesson_type(int lesson_type) {
            this.lesson_type = lesson_type;
        }

        public int getSorted() {
            return sorted;
        }

        public void setSorted(int sorted) {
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

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Replaces the list reference and leaves the paging fields unchanged.
     */
    public void setLessonList(List<Lesson> lessonList) {
        this.lessonList = lessonList;
    }

    public void setPage(List<Integer> page) {
        this.page = page;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
