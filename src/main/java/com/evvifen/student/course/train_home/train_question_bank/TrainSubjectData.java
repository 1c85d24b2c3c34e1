/*
 * Models the exercise-list response for Gson: paging counters, one page of exercises and a tag
 * list. Field names match the JSON keys, and @Keep stops code shrinking from renaming them, which
 * reflective deserialization would break. TrainSbPresenter reads only the list part into ListBean
 * and takes count_page straight from the JSON.
 */
package com.evvifen.student.course.train_home.train_question_bank;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class TrainSubjectData {

    private int count_item;
    private int count_page;
    private int current_page;
    /**
     * One page of exercises; the presenter requests pages of 20.
     */
    private List<ListBean> list;
    private List<TagListBean> tag_list;

    public int getCount_item() {
        return count_item;
    }

    public int getCount_page() {
        return count_page;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public List<ListBean> getList() {
        return list;
    }

    public List<TagListBean> getTag_list() {
        return tag_list;
    }

    public void setCount_item(int count_item) {
        this.count_item = count_item;
    }

    public void setCount_page(int count_page) {
        this.count_page = count_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setTag_list(List<TagListBean> tag_list) {
        this.tag_list = tag_list;
    }

    @Keep
    public static class ListBean {

        /**
         * Question count kept as a string and formatted directly into the row description.
         */
        private String question_num;
        private String title;
        /**
         * Participant count; the list adapter caps its display at 999+.
         */
        private int user_num;
        private String exam_id;

        public String getQuestion_num() {
            return question_num;
        }

        public String getTitle() {
            return title;
        }

        public int getUser_num() {
            return user_num;
        }

        public String getExam_id() {
            return exam_id;
        }

        public void setQuestion_num(String question_num) {
            this.question_num = question_num;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUser_num(int user_num) {
            this.user_num = user_num;
        }

        public void setExam_id(String exam_id) {
            this.exam_id = exam_id;
        }
    }

    @Keep
    public static class TagListBean {

        private String name;
        /**
         * Numeric tag id; loadExerciseList takes tag ids as strings.
         */
        private int tag_id;

        public String getName() {
            return name;
        }

        public int getTag_id() {
            return tag_id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTag_id(int tag_id) {
            this.tag_id = tag_id;
        }
    }
}
