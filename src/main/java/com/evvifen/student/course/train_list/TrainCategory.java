/*
 * Holds one category as three text fields: its id, its name and its icon URL. It has no @Keep,
 * unlike the training reply classes, so shrinking could rename its fields.
 */
package com.evvifen.student.course.train_list;

/**
 * A training or package category (id, name, icon).
 */
public class TrainCategory {

    /**
     * The underscored names are kept exactly as written.
     */
    private String cate_id;
    private String cate_name;
    private String img_url;

    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public String getCate_name() {
        return cate_name;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

}
