/*
 * Holds one page of study records as Gson fills it from a JSON reply: a total, a finished flag and
 * the list of records. Each record has a type that decides which of its count fields are shown,
 * along with its image, title, progress and tips.
 */
package com.evvifen.student.study_list;

import java.util.List;

public class StudyRecordBean {

    private int total;
    /**
     * Passed to the view with each page, next to its records.
     */
    private boolean finished;
    /**
     * Null when the JSON has no data field, since Gson then leaves it unset.
     */
    private List<DataBean> data;

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public List<DataBean> getData() {
        return data;
    }

    public boolean isFinished() {
        return finished;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Type 1, 2 or 3 selects the section the record is grouped under and which counts are
         * shown; other values fall into no section.
         */
        private int type;
        private String imageUrl;
        private String title;
        /**
         * lessonCount and homeworkCount are shown for type 1 records.
         */
        private int lessonCount;
        private int homeworkCount;
        /**
         * Percentage kept as a float, shown as text with its fraction and truncated to an int for
         * the progress bar.
         */
        private float progress;
        private String tips;
        /**
         * stageCount and sectionCount are shown for type 2 records, and periodCount for type 3.
         */
        private int stageCount;
        private int sectionCount;
        private int periodCount;
        private int position;

        public int getHomeworkCount() {
            return homeworkCount;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setLessonCount(int lessonCount) {
            this.lessonCount = lessonCount;
        }

        public int getLessonCount() {
            return lessonCount;
        }

        public float getProgress() {
            return progress;
        }

        public int getStageCount() {
            return stageCount;
        }

        public String getTips() {
            return tips;
        }

        public String getTitle() {
            return title;
        }

        public int getPosition() {
            return position;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setHomeworkCount(int homeworkCount) {
            this.homeworkCount = homeworkCount;
        }

        public void setPeriodCount(int periodCount) {
            this.periodCount = periodCount;
        }

        public int getPeriodCount() {
            return periodCount;
        }

        public void setStageCount(int stageCount) {
            this.stageCount = stageCount;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getSectionCount() {
            return sectionCount;
        }

        public int getType() {
            return type;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setSectionCount(int sectionCount) {
            this.sectionCount = sectionCount;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setProgress(float progress) {
            this.progress = progress;
        }
    }
}
