/*
 * Holds the JSON returned for a special: its id and title, a current course, lesson and chapter,
 * total lesson count and duration, and the list of course groups. Gson fills it by matching JSON
 * keys to field names, so each field name must equal its key and each type must accept the value
 * sent. Nested entity classes carry the sub-objects. MyPackagePresenter parses a whole response
 * into this class and passes it to the view.
 */
package com.evvifen.student.study_list.myPackage;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 需要做配置混淆
 */
@Keep
public class MySpecialModel {

    /**
     * Null whenever the response has no specialInfo key; as with every field here, Gson leaves
     * unmatched fields at their defaults.
     */
    private SpecialInfoEntity specialInfo;
    private CurrentEntity current;
    private OutlineEntity outline;
    /**
     * Deserialized straight into MyPackageLevel0Item, so each group's lessons and paging keep
     * their defaults of null and zero unless the JSON carries keys with those names.
     */
    private List<MyPackageLevel0Item> all;

    /**
     * Returns the stored list itself, as Gson built it.
     */
    public List<MyPackageLevel0Item> getAll() {
        return all;
    }

    public CurrentEntity getCurrent() {
        return current;
    }

    public OutlineEntity getOutline() {
        return outline;
    }

    public SpecialInfoEntity getSpecialInfo() {
        return specialInfo;
    }

    public void setAll(List<MyPackageLevel0Item> all) {
        this.all = all;
    }

    public void setCurrent(CurrentEntity current) {
        this.current = current;
    }

    public void setOutline(OutlineEntity outline) {
        this.outline = outline;
    }

    public void setSpecialInfo(SpecialInfoEntity specialInfo) {
        this.specialInfo = specialInfo;
    }

    /**
     * Carries the same five header fields as MyPackageLevel0Item, without lessons or paging. The
     * all field is typed with MyPackageLevel0Item, not with this class.
     */
    @Keep
    public static class AllEntity {

        private String course_id;
        private String title;
        private String url;
        private int lesson_num;
        private String video_duration;

        public String getCourse_id() {
            return course_id;
        }

        public int getLesson_num() {
            return lesson_num;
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

        public void setLesson_num(int lesson_num) {
            this.lesson_num = lesson_num;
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

    /**
     * special_id is an int here, while loadSpecial sends specialId as a String parameter.
     */
    @Keep
    public static class SpecialInfoEntity {

        private int special_id;
        private String title;

        public int getSpecial_id() {
            return special_id;
        }

        public String getTitle() {
            return title;
        }

        public void setSpecial_id(int special_id) {
            this.special_id = special_id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

    }

    /**
     * allVideoDuration is kept as text exactly as sent, not parsed into a number.
     */
    @Keep
    public static class OutlineEntity {

        private int allLessonNum;
        private String allVideoDuration;

        public int getAllLessonNum() {
            return allLessonNum;
        }

        public String getAllVideoDuration() {
            return allVideoDuration;
        }

        public void setAllLessonNum(int allLessonNum) {
            this.allLessonNum = allLessonNum;
        }

        public void setAllVideoDuration(String allVideoDuration) {
            this.allVideoDuration = allVideoDuration;
        }
    }

    /**
     * Nests course, lesson and chapter objects, each filled only if the matching key is present in
     * the response.
     */
    @Keep
    public static class CurrentEntity {

        /**
         * user_id and special_id are ints, so a value beyond int range, or a non-numeric string,
         * fails the whole parse.
         */
        private int user_id;
        private int special_id;
        /**
         * course_id is a String here but an int in CourseEntity. Gson reads a JSON number into
         * this String field, while a non-numeric string in the int field fails the whole parse.
         */
        private String course_id;
        /**
         * This flag is kept as a raw int, and no values are checked here.
         */
        private int is_special;
        private int learn_lesson_number;
        private int placed_top_time;
        private CourseEntity course;
        private LessonEntity lesson;
        private ChapterEntity chapter;

        public int getUser_id() {
            return user_id;
        }

        public int getSpecial_id() {
            return special_id;
        }

        public String getCourse_id() {
            return course_id;
        }

        public int getIs_special() {
            return is_special;
        }

        public int getLearn_lesson_number() {
            return learn_lesson_number;
        }

        public int getPlaced_top_time() {
            return placed_top_time;
        }

        public CourseEntity getCourse() {
            return course;
        }

        public LessonEntity getLesson() {
            return lesson;
        }

        public ChapterEntity getChapter() {
            return chapter;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public void setSpecial_id(int special_id) {
            this.special_id = special_id;
        }

        public void setCourse_id(String course_id) {
            this.course_id = course_id;
        }

        public void setIs_special(int is_special) {
            this.is_special = is_special;
        }

        public void setLearn_lesson_number(int learn_lesson_number) {
            this.learn_lesson_number = learn_lesson_number;
        }

        public void setPlaced_top_time(int placed_top_time) {
            this.placed_top_time = placed_top_time;
        }

        public void setCourse(CourseEntity course) {
            this.course = course;
        }

        public void setLesson(LessonEntity lesson) {
            this.lesson = lesson;
        }

        public void setChapter(ChapterEntity chapter) {
            this.chapter = chapter;
        }

        /**
         * Ids, weight, sort and type arrive as strings, while the four int fields below take JSON
         * numbers.
         */
        @Keep
        public static class LessonEntity {

            private String lesson_id;
            private String weight;
            private String title;
            private String lesson_sort;
            private String lesson_type;
            private String url;
            /**
             * Ints default to 0 when their key is absent, so a missing key can't be told from a
             * real zero.
             */
            private int dt;
            private int htime;
            private int pt;
            private int study_status;

            public String getLesson_id() {
                return lesson_id;
            }

            public String getWeight() {
                return weight;
            }

            public String getTitle() {
                return title;
            }

            public String getLesson_sort() {
                return lesson_sort;
            }

            public String getLesson_type() {
                return lesson_type;
            }

            public String getUrl() {
                return url;
            }

            public int getDt() {
                return dt;
            }

            public int getHtime() {
                return htime;
            }

            public int getPt() {
                return pt;
            }

            public int getStudy_status() {
                return study_status;
            }

            public void setLesson_id(String lesson_id) {
                this.lesson_id = lesson_id;
            }

            public void setWeight(String weight) {
                this.weight = weight;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setLesson_sort(String lesson_sort) {
                this.lesson_sort = lesson_sort;
            }

            public void setLesson_type(String lesson_type) {
                this.lesson_type = lesson_type;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setDt(int dt) {
                this.dt = dt;
            }

            public void setHtime(int htime) {
                this.htime = htime;
            }

            public void setPt(int pt) {
                this.pt = pt;
            }

            public void setStudy_status(int study_status) {
                this.study_status = study_status;
            }
        }

        /**
         * The field is lesson_nums here but lesson_num elsewhere. Gson matches names exactly, so
         * the JSON key must be lesson_nums for this field to fill.
         */
        @Keep
        public static class CourseEntity {

            private int course_id;
            private String title;
            private String url;
            private int lesson_nums;
            private String video_duration;

            public int getCourse_id() {
                return course_id;
            }

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }

            public int getLesson_nums() {
                return lesson_nums;
            }

            public String getVideo_duration() {
                return video_duration;
            }

            public void setCourse_id(int course_id) {
                this.course_id = course_id;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setLesson_nums(int lesson_nums) {
                this.lesson_nums = lesson_nums;
            }

            public void setVideo_duration(String video_duration) {
                this.video_duration = video_duration;
            }
        }

        /**
         * Every field is a String, counts included, so lesson_num here needs parsing before any
         * arithmetic.
         */
        @Keep
        public static class ChapterEntity {

            private String chapter_id;
            private String weight;
            private String sorted;
            private String course_id;
            private String lesson_num;
            private String chapter_name;
            private String video_duration;

            public String getChapter_id() {
                return chapter_id;
            }

            public String getWeight() {
                return weight;
            }

            public String getSorted() {
                return sorted;
            }

            public String getCourse_id() {
                return course_id;
            }

            public String getLesson_num() {
                return lesson_num;
            }

            public String getChapter_name() {
                return chapter_name;
            }

            public String getVideo_duration() {
                return video_duration;
            }

            public void setChapter_id(String chapter_id) {
                this.chapter_id = chapter_id;
            }

            public void setWeight(String weight) {
                this.weight = weight;
            }

            public void setSorted(String sorted) {
                this.sorted = sorted;
            }

            public void setCourse_id(String course_id) {
                this.course_id = course_id;
            }

            public void setLesson_num(String lesson_num) {
                this.lesson_num = lesson_num;
            }

            public void setChapter_name(String chapter_name) {
                this.chapter_name = chapter_name;
            }

            public void setVideo_duration(String video_duration) {
                this.video_duration = video_duration;
            }
        }
    }
}
