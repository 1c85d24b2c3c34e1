/*
 * Course record kept as strings and Serializable, and used in the search adapter's course rows.
 * Some getters apply fallbacks instead of returning fields raw: start time, author and free state.
 * Ordering goes by the id parsed as an integer, while equals and hashCode compare the id as a
 * string.
 */
package com.evvifen.student.beans;

import java.io.Serializable;

public class Course implements Serializable, Comparable<Course> {
    private static final long serialVersionUID = 1L;

    /**
     * Starts as "3" until setOrig_type replaces it.
     */
    private String orig_type = "3";

    /**
     * Capitalised field that isFree() falls back to when isFree is null.
     */
    private String Free_state;

    //移动状态
    private String is_mobile_privilege;

    // 旧版课程条目带的渠道和对象编号
    private String channel_id;
    private String object_id;

    public String getChannel_id() {
        return channel_id;
    }

    public String getObject_id() {
        return object_id;
    }

    public String getIs_mobile_privilege() {
        return is_mobile_privilege;
    }

    public void setIs_mobile_privilege(String is_mobile_privilege) {
        this.is_mobile_privilege = is_mobile_privilege;
    }

    public String getStart_time() {
        // A missing start time reads as "0" rather than null; the end time has no such fallback.
        return start_time == null ? "0" : start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    private String start_time;
    private String end_time;

    public String getOrig_type() {
        return orig_type;
    }

    public void setOrig_type(String orig_type) {
        this.orig_type = orig_type;
    }

    private String id;

    private String name;//老师名称
    private String score; //课程评分
    private String title;
    private String desc;
    private String imageUrl;
    private String author;
    private String period;
    private String gold_coin;
    private String old_price;
    private String dateTime; //课程上线时间
    private String dateCategory;//课程归属的日期

    private String isFree;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAuthor() {
        // Falls back to name when author is null, so either field can supply the author shown.
        return author == null ? name : author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getGold_coin() {
        return gold_coin;
    }

    public void setGold_coin(String gold_coin) {
        this.gold_coin = gold_coin;
    }

    public String getOld_price() {
        return old_price;
    }

    public void setOld_price(String old_price) {
        this.old_price = old_price;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getDateCategory() {
        return dateCategory;
    }

    public void setDateCategory(String category) {
        this.dateCategory = category;
    }

    public boolean isFree() {
        // "0" means free, and isFree wins when set. isFree "1" with Free_state "0" gives false.
        // isFree null with Free_state "0" gives true. Both null gives false.
        return isFree != null ? "0".equals(isFree) : "0".equals(Free_state);
    }

    public String getIsFree() {
        return isFree;
    }

    public void setIsFree(String isFree) {
        this.isFree = isFree;
    }

    private String discount;//折扣

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    private String back_coin;

    public String getBack_coin() {
        return back_coin;
    }

    public void setBack_coin(String back_coin) {
        this.back_coin = back_coin;
    }

    public String getStudyNum() {
        return studyNum;
    }

    public void setStudyNum(String studyNum) {
        this.studyNum = studyNum;
    }

    private String studyNum;

    public String getFree_state() {
        return Free_state;
    }

    public void setFree_state(String free_state) {
        Free_state = free_state;
    }

    @Override
    public String toString() {
        return "Course [id=" + id + ", title=" + title + ", desc=" + desc
                + ", imageUrl=" + imageUrl + ", author=" + author + ", period="
                + period + ", gold_coin=" + gold_coin + ", old_price="
                + old_price + ", hard=" + hard + ", isFree=" + isFree
                + ", dateTime=" + dateTime + ", dateCategory=" + dateCategory + "]";
    }

    private String hard;

    @Override
    public int compareTo(Course o) {
        // Compares ids numerically, so "10" sorts after "9". A null argument, a null id or an id
        // that is not an int makes the result -1 whichever side it is on, since the caught
        // exception falls through to the final return.
        if (o != null) {
            try {
                if (Integer.parseInt(this.getId()) > Integer
                        .parseInt(o.getId())) {
                    return 1;
                } else if (Integer.parseInt(this.getId()) == Integer.parseInt(o
                        .getId())) {
                    return 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return -1;
    }

    @Override
    public boolean equals(Object o) {
        // Equal when both ids are the same string. The receiver's id must not be null, because
        // equals is called on it.
        return o instanceof Course && this.getId().equals(((Course) o).getId());
    }

    @Override
    public int hashCode() {
        // Hashes the same id that equals compares, with 0 for a null id, so equal courses hash
        // alike.
        return id == null ? 0 : id.hashCode();
    }
}
