/*
 * Represents a category node that can carry child categories of the same type and is used as list
 * data and in sorts. Its id and display name come from fallback chains: getId prefers firCateId
 * over id, and getName prefers firCateName, then title, then name. equals, hashCode and compareTo
 * all work from getId, so objects with the same effective id are equal, hash alike and compare as
 * 0.
 */
package com.evvifen.student.course.category;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class Category implements Comparable<Category>, Serializable {
    private static final long serialVersionUID = 1L;

    private String cate_id;
    private String cate_name;
    private String id;
    private String firCateId;
    private String title; // 新增一级分类title
    private String firCateName; // 新增一级分类name
    private String tag_id;
    private String name;
    private String count;
    private String  cateUrl;
    private String imageUrl; // 分类图标（旧版首页分类格子）
    /**
     * Children of the same type; null when never set.
     */
    private ArrayList<Category> childList;

    @Override
    public boolean equals(Object obj) {
        // Compares only the effective id, so two objects with different names but the same id are
        // equal.
        if (obj instanceof Category) {
            return this.getId().equals(((Category) obj).getId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same effective id as equals, so equal objects hash alike; a null id hashes to
        // 0.
        String effectiveId = getId();
        return effectiveId == null ? 0 : effectiveId.hashCode();
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCateUrl() {
        return cateUrl;
    }

    public String getCate_id() {
        return cate_id;
    }

    public String getCate_name() {
        return cate_name;
    }

    public ArrayList<Category> getChildList() {
        return childList;
    }

    public String getCount() {
        return count;
    }

    public String getId() {
        // 处理新接口一级分类需要兼容的问题。
        if (firCateId != null) {
            return firCateId;
        }
        return id;
    }

    public String getName() {
        if(firCateName != null) {
            return firCateName;
        }
        if(title != null) {
            return title;
        }
        return name;
    }

    public String getTag_id() {
        return tag_id;
    }

    public void setCateUrl(String cateUrl) {
        this.cateUrl = cateUrl;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public void setChildList(ArrayList<Category> childList) {
        this.childList = childList;
    }

    public void setCount(String count) {
        this.count = count;
    }

    /**
     * Writes firCateId, not id, so afterward getId returns this value whatever id holds.
     */
    public void setId(String firCateId) {
        this.firCateId = firCateId;
    }

    /**
     * Writes firCateName, the first choice in getName, so it overrides both title and name.
     */
    public void setName(String firCateName) {
        this.firCateName = firCateName;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Orders by the integer value of getId. For ids "9" and "10" this returns -1 because 9 < 10,
     * where comparing the text would put "10" first. Ids that are not integers throw
     * NumberFormatException, and a null argument makes this object sort first.
     */
    @Override
    public int compareTo(Category another) {
        if(another == null) {
            return -1;
        }
        if(Integer.parseInt(getId()) > Integer.parseInt(another.getId())) {
            return 1;
        } else if(Integer.parseInt(getId()) == Integer.parseInt(another.getId())) {
            return 0;
        } else {
            return -1;
        }
    }

}
