/*
 * Holds the id and display name of one home-tab category. It has setters, so it can be filled by a
 * parser or by hand.
 */
package com.evvifen.student.home;

/**
 * A course category of the home tab strip (index-v2/get-parent-category).
 */
public class CategoryBean {

    /**
     * The id is kept as a String, just as the reply sends it.
     */
    private String cate_id;
    private String cate_name;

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

}
