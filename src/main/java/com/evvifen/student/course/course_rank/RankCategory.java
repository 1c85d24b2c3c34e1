/*
 * Tree node for the ranking filter list: each category has an id, a name, a show flag and a list
 * of child categories of the same type, so nesting can run to any depth.
 */
package com.evvifen.student.course.course_rank;

import androidx.annotation.Keep;

import java.util.ArrayList;

/**
 * desc: 榜单的条件筛选列表
 */
@Keep
public class RankCategory {
    private String cate_id;
    private String cate_name;
    /**
     * Null until set, so callers must check it before walking the tree; the getter returns this
     * same list object, so changes made through it change this node's children.
     */
    private ArrayList<RankCategory> child;
    private String is_show;

    public String getCate_id() {
        return cate_id;
    }

    public String getCate_name() {
        return cate_name;
    }

    public ArrayList<RankCategory> getChild() {
        return child;
    }

    public String getIs_show() {
        return is_show;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public void setChild(ArrayList<RankCategory> child) {
        this.child = child;
    }

    public void setIs_show(String is_show) {
        this.is_show = is_show;
    }
}
