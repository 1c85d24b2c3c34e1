/*
 * Serializable model for a paged list of courses, each with a permission value, exam counts and a
 * nested list of exam entries. The fields keep the snake_case names of the incoming data, and
 * @Keep stops shrinking tools from removing or renaming these classes, so the names stay as
 * declared. Paging is described by count_item, count_page, current_page and start_num. Each level
 * is a plain getter and setter bean with no checks: ints start at 0 and references at null until
 * set.
 */
package com.evvifen.student.course.train_home;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class TrainHomeData implements Serializable {

    /**
     * Paging counters stored as given; nothing here checks that current_page stays within
     * count_page.
     */
    private int count_item;
    private int count_page;
    private int current_page;
    private int start_num;
    /**
     * One entry per course; null until set.
     */
    private List<TrainHomeData.DataBean> data;

    public int getCount_item() {
        return count_item;
    }

    public void setCount_item(int count_item) {
        this.count_item = count_item;
    }

    public int getCount_page() {
        return count_page;
    }

    public void setCount_page(int count_page) {
        this.count_page = count_page;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getStart_num() {
        return start_num;
    }

    public void setStart_num(int start_num) {
        this.start_num = start_num;
    }

    public List<TrainHomeData.DataBean> getData() {
        return data;
    }

    public void setData(List<TrainHomeData.DataBean> data) {
        this.data = data;
    }

    /**
     * One course: its string id, name and sort key, an int permission, exam and pass counts, and
     * its exams in list.
     */
    @Keep
    public static class DataBean implements Serializable {

        private String course_id;
        private String course_name;
        private String sort;
        private int permission;
        /**
         * exam_num and pass_num are separate ints; no rule such as pass_num not exceeding exam_num
         * is enforced.
         */
        private int exam_num;
        private int pass_num;
        private List<TrainHomeData.DataBean.ListBean> list;

        public String getCourse_id() {
            return course_id;
        }

        public void setCourse_id(String course_id) {
            this.course_id = course_id;
        }

        public String getCourse_name() {
            return course_name;
        }

        public void setCourse_name(String course_name) {
            this.course_name = course_name;
        }

        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public int getPermission() {
            return permission;
        }

        public void setPermission(int permission) {
            this.permission = permission;
        }

        public int getExam_num() {
            return exam_num;
        }

        public void setExam_num(int exam_num) {
            this.exam_num = exam_num;
        }

        public int getPass_num() {
            return pass_num;
        }

        public void setPass_num(int pass_num) {
            this.pass_num = pass_num;
        }

        public List<TrainHomeData.DataBean.ListBean> getList() {
            return list;
        }

        public void setList(List<TrainHomeData.DataBean.ListBean> list) {
            this.list = list;
        }

        /**
         * One exam entry. Ids, counts, score and the pass flag are all kept as strings, with
         * user_num the only int, so callers must parse whatever numbers they need.
         */
        @Keep
        public static class ListBean implements Serializable {

            private String chapter_id;
            private String course_id;
            private String course_name;
            private String exam_id;
            private String exam_type;
            /**
             * A string, not a boolean, so it holds whatever value the source sends.
             */
            private String is_pass;
            private String lesson_id;
            private String lesson_name;
            private String number;
            private String question_num;
            private String score;
            private int user_num;
            private String version;

            public String getChapter_id() {
                return chapter_id;
            }

            public void setChapter_id(String chapter_id) {
                this.chapter_id = chapter_id;
            }

            public String getCourse_id() {
                return course_id;
            }

            public void setCourse_id(String course_id) {
                this.course_id = course_id;
            }

            public String getCourse_name() {
                return course_name;
            }

            public void setCourse_name(String course_name) {
                this.course_name = course_name;
            }

            public String getExam_id() {
                return exam_id;
            }

            public void setExam_id(String exam_id) {
                this.exam_id = exam_id;
            }

            public String getExam_type() {
                return exam_type;
            }

            public void setExam_type(String exam_type) {
                this.exam_type = exam_type;
            }

            public String getIs_pass() {
                return is_pass;
            }

            public void setIs_pass(String is_pass) {
                this.is_pass = is_pass;
            }

            public String getLesson_id() {
                return lesson_id;
            }

            public void setLesson_id(String lesson_id) {
                this.lesson_id = lesson_id;
            }

            public String getLesson_name() {
                return lesson_name;
            }

            public void setLesson_name(String lesson_name) {
                this.lesson_name = lesson_name;
            }

            public String getNumber() {
                return number;
            }

            public void setNumber(String number) {
                this.number = number;
            }

            public String getQuestion_num() {
                return question_num;
            }

            public void setQuestion_num(String question_num) {
                this.question_num = question_num;
            }

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public int getUser_num() {
                return user_num;
            }

            public void setUser_num(int user_num) {
                this.user_num = user_num;
            }

            public String getVersion() {
                return version;
            }

            public void setVersion(String version) {
                this.version = version;
            }
        }
    }
}
