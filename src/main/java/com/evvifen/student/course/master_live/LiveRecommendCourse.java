/*
 * Holds one recommended course that Gson fills from the recommend response and
 * LiveRecommendCourseAdapter reads to draw a row. The field names are in snake_case to match the
 * JSON keys, because Gson maps each key to the field with the same name. Every value, prices and
 * counts included, is held as text, so callers compare against exact strings such as "0" or
 * "0.00".
 */
package com.evvifen.student.course.master_live;

import androidx.annotation.Keep;

@Keep
public class LiveRecommendCourse {
    private String id;
    private String title;
    /**
     * This count is shown with a unit word appended. The unit depends on recommend_type.
     */
    private String lesson_num;
    private String study_num;
    private String price;
    private String original_price;
    private String image;
    /**
     * The adapter treats only the exact text "1" as member-free, and that check overrides every
     * other price rule.
     */
    private String is_vip;
    private String new_price;
    private String act_des;
    private String lecturer_name;
    private String url;
    /**
     * "special" switches the adapter to package display, package-detail navigation and save_price
     * handling. Any other value is handled as a single course.
     */
    private String recommend_type;
    /**
     * Used only for "special" items. "0" or "0.00" hides the original price and the save label.
     */
    private String save_price;

    public String getSave_price() {
        return save_price;
    }

    public void setSave_price(String save_price) {
        this.save_price = save_price;
    }

    public String getRecommend_type() {
        return recommend_type;
    }

    public void setRecommend_type(String recommend_type) {
        this.recommend_type = recommend_type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLecturer_name() {
        return lecturer_name;
    }

    public void setLecturer_name(String lecturer_name) {
        this.lecturer_name = lecturer_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLesson_num() {
        return lesson_num;
    }

    public void setLesson_num(String lesson_num) {
        this.lesson_num = lesson_num;
    }

    public String getStudy_num() {
        return study_num;
    }

    public void setStudy_num(String study_num) {
        this.study_num = study_num;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public String getNew_price() {
        return new_price;
    }

    public void setNew_price(String new_price) {
        this.new_price = new_price;
    }

    public String getAct_des() {
        return act_des;
    }

    public void setAct_des(String act_des) {
        this.act_des = act_des;
    }
}
