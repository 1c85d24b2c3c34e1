/*
 * Holds one page of training packages together with its paging counts, plus each package's display
 * and count fields. Objects are filled through setters and read through getters. Nothing here
 * validates or derives values, so unset numbers stay 0 and unset strings and the list stay null.
 * @Keep stops code shrinking from removing or renaming these classes and their members, which
 * keeps the names stable for anything that maps data by name.
 */
package com.evvifen.student.study;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class TrainData {

    /**
     * itemTotal, page, pageSize and pageTotal are stored as given; nothing ties them to the size
     * of packList.
     */
    private int itemTotal;
    private String message;
    /**
     * Null until set; getPackList returns this same list, not a copy, so changes made through it
     * show up here.
     */
    private List<PackListEntity> packList;
    private int page;
    private int pageSize;
    private int pageTotal;

    public int getItemTotal() {
        return itemTotal;
    }

    public String getMessage() {
        return message;
    }

    public List<PackListEntity> getPackList() {
        return packList;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public void setItemTotal(int itemTotal) {
        this.itemTotal = itemTotal;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPackList(List<PackListEntity> packList) {
        this.packList = packList;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }

    /**
     * One training package in the list. Member names use snake_case, and the getters and setters
     * keep those names, e.g. getTrain_id for train_id.
     */
    @Keep
    public static class PackListEntity {

        private String expiry;
        private String img_url;
        private String name;
        /**
         * regend_time is the only long field; the other counts and train_duration are int.
         */
        private long regend_time;
        private String study_key;
        private String study_name;
        private int train_course_num;
        private String train_desc;
        private int train_duration;
        private int train_exam_num;
        private String train_id;
        private int train_live_num;
        private int train_video_num;
        /**
         * train_file_num sits apart from the other counts but behaves like them, defaulting to 0.
         */
        private int train_file_num;
        public int getTrain_file_num() {
            return train_file_num;
        }

        public void setTrain_file_num(int train_file_num) {
            this.train_file_num = train_file_num;
        }

        private String url;

        public String getExpiry() {
            return expiry;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getName() {
            return name;
        }

        public long getRegend_time() {
            return regend_time;
        }

        public String getStudy_key() {
            return study_key;
        }

        public String getStudy_name() {
            return study_name;
        }

        public int getTrain_course_num() {
            return train_course_num;
        }

        public String getTrain_desc() {
            return train_desc;
        }

        public int getTrain_duration() {
            return train_duration;
        }

        public int getTrain_exam_num() {
            return train_exam_num;
        }

        public String getTrain_id() {
            return train_id;
        }

        public int getTrain_live_num() {
            return train_live_num;
        }

        public int getTrain_video_num() {
            return train_video_num;
        }

        public String getUrl() {
            return url;
        }

        public void setExpiry(String expiry) {
            this.expiry = expiry;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRegend_time(long regend_time) {
            this.regend_time = regend_time;
        }

        public void setStudy_key(String study_key) {
            this.study_key = study_key;
        }

        public void setStudy_name(String study_name) {
            this.study_name = study_name;
        }

        public void setTrain_course_num(int train_course_num) {
            this.train_course_num = train_course_num;
        }

        public void setTrain_desc(String train_desc) {
            this.train_desc = train_desc;
        }

        public void setTrain_duration(int train_duration) {
            this.train_duration = train_duration;
        }

        public void setTrain_exam_num(int train_exam_num) {
            this.train_exam_num = train_exam_num;
        }

        public void setTrain_id(String train_id) {
            this.train_id = train_id;
        }

        public void setTrain_live_num(int train_live_num) {
            this.train_live_num = train_live_num;
        }

        public void setTrain_video_num(int train_video_num) {
            this.train_video_num = train_video_num;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * The accessors follow the boolean bean pattern, so a mapper that reads properties through
         * them sees the name specail, while one that reads fields sees isSpecail.
         */
        private boolean isSpecail;

        public boolean isSpecail() {
            return isSpecail;
        }

        public void setSpecail(boolean specail) {
            isSpecail = specail;
        }
    }
}
