/*
 * Holds one page of a paged list of course packs. Gson fills it from a response's JSON by matching
 * each JSON key to the field with the same name. VideoListPresenter reads packList to decide
 * whether these packs or the recommended courses are shown, and passes pageTotal to the view. Keys
 * missing from the JSON leave object fields null and int fields 0.
 */
package com.evvifen.student.study;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class VideoData {
    private int page;
    private int pageSize;
    private int pageTotal;
    /**
     * Null when the JSON has no packList key; the presenter treats null and empty alike and then
     * shows the recommended courses.
     */
    private List<PackListEntity> packList;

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
     * One entry of packList; its snake_case field names must equal the JSON keys, so renaming a
     * field stops Gson from filling it.
     */
    @Keep
    public static class PackListEntity {
        private String course_count_dun;
        private String id;
        private String img_url;
        private String is_special;
        private String lesson_nums;
        /**
         * Nested JSON object decoded into TimeInfo, or null when the key is absent.
         */
        private TimeInfo time_info;
        private String title;

        public String getCourse_count_dun() {
            return course_count_dun;
        }

        public String getId() {
            return id;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getIs_special() {
            return is_special;
        }

        public String getLesson_nums() {
            return lesson_nums;
        }

        public TimeInfo getTime_info() {
            return time_info;
        }

        public String getTitle() {
            return title;
        }

        public void setCourse_count_dun(String course_count_dun) {
            this.course_count_dun = course_count_dun;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public void setIs_special(String is_special) {
            this.is_special = is_special;
        }

        public void setLesson_nums(String lesson_nums) {
            this.lesson_nums = lesson_nums;
        }

        public void setTime_info(TimeInfo time_info) {
            this.time_info = time_info;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    @Keep
    public static class TimeInfo {
        private int expire_status;
        private String msg;

        public int getExpire_status() {
            return expire_status;
        }

        public String getMsg() {
            return msg;
        }

        public void setExpire_status(int expire_status) {
            this.expire_status = expire_status;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
