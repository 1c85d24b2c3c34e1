/*
 * Holds one course entry of a search result as a plain data holder, with one getter and one setter
 * per field and no logic of its own. Nothing is validated or converted. Prices, counts, ids and
 * flags such as isVip are kept as the strings they were set with. backCoin and discount are
 * floats, and course_type, origType and isMobilePrivilege are ints, so callers must parse or
 * compare each value in its own form.
 */
package com.evvifen.student.course.search;

import androidx.annotation.Keep;

import com.evvifen.student.course.course_list.Course;

import java.io.Serializable;

@Keep
public class SearchCourseBean implements Serializable {

    /**
     * Primitive fields such as backCoin, discount and the int flags read as 0 when never set,
     * while every String and array field reads as null. For the primitives, a missing value and a
     * real zero therefore cannot be told apart.
     */
    private float backCoin;
    private String course_id;
    private String course_nums;
    private int course_type;
    private String cover_image;
    /**
     * discount holds a float while discountStr holds text; the two are set independently and
     * nothing here keeps them in step.
     */
    private float discount;
    private String discountStr;
    private String duration;
    private String goldCoin;
    private String id;
    private String image_url;
    private String img_url_middle;
    private String img_url_small;
    /**
     * isVip is a String while isMobilePrivilege is an int, so a check on one cannot be written the
     * same way as a check on the other.
     */
    private String isVip;
    private String lec_name;
    private String lesson_nums;
    private String oldPrice;
    /**
     * oldPrice and original_price are separate fields and are never copied into each other here;
     * each getter returns only what its own setter stored.
     */
    private String original_price;
    private String price;
    private String save_price;
    private String score_new;
    private String study_nums;
    private String tag_img;
    private String title;
    /**
     * The array is stored and returned by reference, so changes a caller makes to the returned
     * array show through every later getSaleTag call.
     */
    private String[] saleTag;
    /**
     * The nested type comes from Course, so this bean uses that class's VIP discount structure
     * instead of defining its own.
     */
    private Course.VipDiscountInfoEntity vipDiscountInfo;
    private String pxbUrl;
    private String play_count;
    private String real_name;
    private int origType;
    private int isMobilePrivilege;
    private String vipStr;

    public float getBackCoin() {
        return backCoin;
    }

    public String getCourse_id() {
        return course_id;
    }

    public String getCourse_nums() {
        return course_nums;
    }

    public int getCourse_type() {
        return course_type;
    }

    public String getCover_image() {
        return cover_image;
    }

    public float getDiscount() {
        return discount;
    }

    public String getDiscountStr() {
        return discountStr;
    }

    public String getDuration() {
        return duration;
    }

    public String getGoldCoin() {
        return goldCoin;
    }

    public String getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getImg_url_middle() {
        return img_url_middle;
    }

    public String getImg_url_small() {
        return img_url_small;
    }

    public String getIsVip() {
        return isVip;
    }

    public String getLec_name() {
        return lec_name;
    }

    public String getLesson_nums() {
        return lesson_nums;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public String getPrice() {
        return price;
    }

    public String getSave_price() {
        return save_price;
    }

    public String getScore_new() {
        return score_new;
    }

    public String getStudy_nums() {
        return study_nums;
    }

    public String getTag_img() {
        return tag_img;
    }

    public String getTitle() {
        return title;
    }

    public String[] getSaleTag() {
        return saleTag;
    }

    public Course.VipDiscountInfoEntity getVipDiscountInfo() {
        return vipDiscountInfo;
    }

    public String getPxbUrl() {
        return pxbUrl;
    }

    public String getPlay_count() {
        return play_count;
    }

    public String getReal_name() {
        return real_name;
    }

    public int getOrigType() {
        return origType;
    }

    public int getIsMobilePrivilege() {
        return isMobilePrivilege;
    }

    public String getVipStr() {
        return vipStr;
    }

    public void setBackCoin(float backCoin) {
        this.backCoin = backCoin;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public void setCourse_nums(String course_nums) {
        this.course_nums = course_nums;
    }

    public void setCourse_type(int course_type) {
        this.course_type = course_type;
    }

    public void setCover_image(String cover_image) {
        this.cover_image = cover_image;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public void setDiscountStr(String discountStr) {
        this.discountStr = discountStr;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setGoldCoin(String goldCoin) {
        this.goldCoin = goldCoin;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setImg_url_middle(String img_url_middle) {
        this.img_url_middle = img_url_middle;
    }

    public void setImg_url_small(String img_url_small) {
        this.img_url_small = img_url_small;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public void setLec_name(String lec_name) {
        this.lec_name = lec_name;
    }

    public void setLesson_nums(String lesson_nums) {
        this.lesson_nums = lesson_nums;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSave_price(String save_price) {
        this.save_price = save_price;
    }

    public void setScore_new(String score_new) {
        this.score_new = score_new;
    }

    public void setStudy_nums(String study_nums) {
        this.study_nums = study_nums;
    }

    public void setTag_img(String tag_img) {
        this.tag_img = tag_img;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSaleTag(String[] saleTag) {
        this.saleTag = saleTag;
    }

    public void setVipDiscountInfo(Course.VipDiscountInfoEntity vipDiscountInfo) {
        this.vipDiscountInfo = vipDiscountInfo;
    }

    public void setPxbUrl(String pxbUrl) {
        this.pxbUrl = pxbUrl;
    }

    public void setPlay_count(String play_count) {
        this.play_count = play_count;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public void setOrigType(int origType) {
        this.origType = origType;
    }

    public void setIsMobilePrivilege(int isMobilePrivilege) {
        this.isMobilePrivilege = isMobilePrivilege;
    }

    public void setVipStr(String vipStr) {
        this.vipStr = vipStr;
    }
}
