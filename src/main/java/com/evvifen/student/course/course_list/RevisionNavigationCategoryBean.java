/*
 * Holds a category for the navigation screen together with its children. Each top item has an id,
 * name, pid and a childList. ChildList items carry the same three strings but no list of their
 * own, so the tree is at most two levels deep. Both classes are serializable and kept by @Keep.
 */
package com.evvifen.student.course.course_list;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class RevisionNavigationCategoryBean implements Serializable {

    private String cate_id;
    private String name;
    private String pid;
    /**
     * May be null when no children were set; callers should check before iterating.
     */
    private List<ChildList> childList;

    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public List<ChildList> getChildList() {
        return childList;
    }

    public void setChildList(List<ChildList> childList) {
        this.childList = childList;
    }

    @Keep
    public static class ChildList implements Serializable {

        private String cate_id;
        private String name;
        private String pid;

        public String getCate_id() {
            return cate_id;
        }

        public void setCate_id(String cate_id) {
            this.cate_id = cate_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }
    }
}
