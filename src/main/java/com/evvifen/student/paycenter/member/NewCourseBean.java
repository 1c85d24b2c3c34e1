/*
 * Holds one block of course data: a header with title, path, a limit and two integer flags, plus a
 * list of CourseList entries, each of which may carry one nested VipInfo. Every class is a plain
 * mutable holder whose getters and setters read and write one field each with no checks or
 * conversion, so whatever was set, including null, comes back unchanged. All three classes are
 * marked @Keep so that code shrinking neither removes nor renames them or their members, which
 * keeps the snake_case field names intact.
 */
package com.evvifen.student.paycenter.member;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class NewCourseBean {

    private String title;
    private String path;
    /**
     * Primitive ints default to 0 when never set, so a 0 in limit, native_page_id or is_native
     * cannot be told apart from an unset value.
     */
    private int limit;
    private int native_page_id;
    private int is_native;
    /**
     * Null until setList is called; getList hands back the same list object that was stored, so
     * changes made through it are seen by every other holder of this bean.
     */
    private List<CourseList> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getNative_page_id() {
        return native_page_id;
    }

    public void setNative_page_id(int native_page_id) {
        this.native_page_id = native_page_id;
    }

    public int getIs_native() {
        return is_native;
    }

    public void setIs_native(int is_native) {
        this.is_native = is_native;
    }

    public List<CourseList> getList() {
        return list;
    }

    public void setList(List<CourseList> list) {
        this.list = list;
    }

    /**
     * One course entry; every value except the nested discount object is kept as a String, so
     * numeric-looking fields such as price, score or lesson_nums must be parsed by the caller and
     * may be null or not numeric at all.
     */
    @Keep
    public static class CourseList {

        private String course_id;
        private String title;
        private String real_name;
        private String price;
        private String old_price;
        private String score;
        private String duration;
        private String lesson_nums;
        private String study_nums;
        private String image_url;
        private String create_time;
        private String price_txt;
        /**
         * May stay null, in which case the entry carries no discount details and callers must
         * check before reading its fields.
         */
        private VipInfo vip_discount_info;

        public String getCourse_id() {
            return course_id;
        }

        public void setCourse_id(String course_id) {
            this.course_id = course_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getOld_price() {
            return old_price;
        }

        public void setOld_price(String old_price) {
            this.old_price = old_price;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getLesson_nums() {
            return lesson_nums;
        }

        public void setLesson_nums(String lesson_nums) {
            this.lesson_nums = lesson_nums;
        }

        public String getStudy_nums() {
            return study_nums;
        }

        public void setStudy_nums(String study_nums) {
            this.study_nums = study_nums;
        }

        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getPrice_txt() {
            return price_txt;
        }

        public void setPrice_txt(String price_txt) {
            this.price_txt = price_txt;
        }

        public VipInfo getVip_discount_info() {
            return vip_discount_info;
        }

        public void setVip_discount_info(VipInfo vip_discount_info) {
            this.vip_discount_info = vip_discount_info;
        }

        /**
         * Discount details attached to one course entry; cheap_rate is its only numeric field.
         */
        @Keep
        public static class VipInfo {

            /**
             * Reads 0.0f when never set; nothing in this class derives newPrice from it, so the
             * rate and the price string are stored and can disagree independently.
             */
            private float cheap_rate;
            private String cheap_desc;
            private String newPrice;
            private String act_id;
            private String rule_type;

            public String getAct_id() {
                return act_id;
            }

            public void setAct_id(String act_id) {
                this.act_id = act_id;
            }

            public String getRule_type() {
                return rule_type;
            }

            public void setRule_type(String rule_type) {
                this.rule_type = rule_type;
            }

            public float getCheap_rate() {
                return cheap_rate;
            }

            public void setCheap_rate(float cheap_rate) {
                this.cheap_rate = cheap_rate;
            }

            public String getCheap_desc() {
                return cheap_desc;
            }

            public void setCheap_desc(String cheap_desc) {
                this.cheap_desc = cheap_desc;
            }

            public String getNewPrice() {
                return newPrice;
            }

            public void setNewPrice(String newPrice) {
                this.newPrice = newPrice;
            }

        }
    }
}
