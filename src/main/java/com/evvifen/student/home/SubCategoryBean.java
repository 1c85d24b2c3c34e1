/*
 * Holds one category and its two kinds of child categories. sub_cate1 entries, with an image and
 * an id, fill the icon grid of SubCategoryAdapter. sub_cate2 entries, with a name, an id and a
 * marked flag, become the text tags built by SpecialRecommendViewHolder. Each class is a plain
 * holder with getters and setters and no checks, so any field that was never set is null or 0.
 */
package com.evvifen.student.home;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class SubCategoryBean implements Serializable {

    private String cate_id;
    private String cate_name;
    private List<SubCate1Bean> sub_cate1;
    private List<SubCate2Bean> sub_cate2;

    public String getCate_id() {
        return cate_id;
    }

    public String getCate_name() {
        return cate_name;
    }

    public List<SubCate1Bean> getSub_cate1() {
        return sub_cate1;
    }

    public List<SubCate2Bean> getSub_cate2() {
        return sub_cate2;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public void setSub_cate1(List<SubCate1Bean> sub_cate1) {
        this.sub_cate1 = sub_cate1;
    }

    public void setSub_cate2(List<SubCate2Bean> sub_cate2) {
        this.sub_cate2 = sub_cate2;
    }

    @Keep
    public static class SubCate1Bean {

        private String cate_id;
        private String cate_name;
        private String cate_img;
        private int sort;

        public String getCate_id() {
            return cate_id;
        }

        public String getCate_name() {
            return cate_name;
        }

        public String getCate_img() {
            return cate_img;
        }

        public int getSort() {
            return sort;
        }

        public void setCate_id(String cate_id) {
            this.cate_id = cate_id;
        }

        public void setCate_name(String cate_name) {
            this.cate_name = cate_name;
        }

        public void setCate_img(String cate_img) {
            this.cate_img = cate_img;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

    }

    @Keep
    public static class SubCate2Bean {

        private String cate_id;
        private String cate_name;
        /**
         * SpecialRecommendViewHolder treats only 1 as marked; the int default of 0 counts as
         * unmarked.
         */
        private int is_marked;

        public String getCate_id() {
            return cate_id;
        }

        public String getCate_name() {
            return cate_name;
        }

        public int getIs_marked() {
            return is_marked;
        }

        public void setCate_id(String cate_id) {
            this.cate_id = cate_id;
        }

        public void setCate_name(String cate_name) {
            this.cate_name = cate_name;
        }

        public void setIs_marked(int is_marked) {
            this.is_marked = is_marked;
        }
    }

}
