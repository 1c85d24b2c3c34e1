/*
 * Holds one course record as plain mutable state. Each of its 29 fields has a matching getter and
 * setter with no checks, no derived values and no defaults beyond Java's: null for references, 0
 * for ints. Two nested holders, ActInfoBean and SmallScaleBean, hang off act_info and small_scale
 * and follow the same pattern. Nothing here converts one field into another. Prices, counts and
 * times go in and come out as text, so any arithmetic, parsing or comparison is left to the
 * caller.
 */
package com.evvifen.student.course;

import androidx.annotation.Keep;

import com.evvifen.student.course.course_list.Course;

import java.io.Serializable;
import java.util.List;

@Keep
public class CourseBean implements Serializable{

    /**
     * course_id, course_nums, study_nums and lesson_nums are Strings, so a missing value reads
     * null rather than 0. Callers must parse them before comparing numerically: as text, "9" sorts
     * after "10".
     */
    private String course_id;
    private String course_nums;
    /**
     * An int that reads 0 whenever no value was set; the class gives its values no meaning of its
     * own.
     */
    private int course_type;
    private String course_url;
    private String title;
    private String image_url;
    private String study_nums;
    private String lesson_nums;
    private String introduction;
    /**
     * price, original_price, oldPrice, save_price and discount are separate strings. Nothing here
     * keeps them consistent; for example, save_price is never computed from price and
     * original_price.
     */
    private String price;
    private String original_price;
    private String discount;
    private String tag_img;
    private String real_name;
    /**
     * isVip and isMobilePrivilege are int flags rather than booleans, and an unset flag reads 0.
     */
    private int isVip;
    /**
     * goldCoin is text while backCoin is an int, so combining the two needs goldCoin parsed first.
     */
    private String goldCoin;
    private int backCoin;
    private String oldPrice;
    private int isMobilePrivilege;
    private String score_new;
    private String imageMarker;
    private String save_price;
    private String vipStr;
    private String seckill_str;
    /**
     * Typed by the nested entity of Course from the course_list package; null until a setter or
     * mapper fills it.
     */
    private Course.VipDiscountInfoEntity vipDiscountInfo;
    /**
     * Stored and handed out by reference with no copy, and null when never set. An empty list and
     * a missing list are therefore different cases.
     */
    private List<String> saleTag;
    private int origType;
    /**
     * act_info and small_scale stay null until set, so readers must check for null before reaching
     * into their fields.
     */
    private ActInfoBean act_info;
    private SmallScaleBean small_scale;

    /**
     * May return null; see the field.
     */
    public ActInfoBean getAct_info() {
        return act_info;
    }

    public int getBackCoin() {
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

    public String getCourse_url() {
        return course_url;
    }

    public String getDiscount() {
        return discount;
    }

    public String getGoldCoin() {
        return goldCoin;
    }

    public String getImageMarker() {
        return imageMarker;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getIsMobilePrivilege() {
        return isMobilePrivilege;
    }

    public int getIsVip() {
        return isVip;
    }

    public String getLesson_nums() {
        return lesson_nums;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public int getOrigType() {
        return origType;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public String getPrice() {
        return price;
    }

    public String getReal_name() {
        return real_name;
    }

    /**
     * Returns the stored list itself, so adding or removing tags through the result changes this
     * bean.
     */
    public List<String> getSaleTag() {
        return saleTag;
    }

    public String getSave_price() {
        return save_price;
    }

    public String getScore_new() {
        return score_new;
    }

    public String getSeckill_str() {
        return seckill_str;
    }

    public SmallScaleBean getSmall_scale() {
        return small_scale;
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

    /**
     * Returns null unless setVipDiscountInfo or a mapper has filled the field.
     */
    public Course.VipDiscountInfoEntity getVipDiscountInfo() {
        return vipDiscountInfo;
    }

    public String getVipStr() {
        return vipStr;
    }

    /**
     * Replaces the nested object by reference; passing null clears it.
     */
    public void setAct_info(ActInfoBean act_info) {
        this.act_info = act_info;
    }

    public void setBackCoin(int backCoin) {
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

    public void setCourse_url(String course_url) {
        this.course_url = course_url;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setGoldCoin(String goldCoin) {
        this.goldCoin = goldCoin;
    }

    public void setImageMarker(String imageMarker) {
        this.imageMarker = imageMarker;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setIsMobilePrivilege(int isMobilePrivilege) {
        this.isMobilePrivilege = isMobilePrivilege;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public void setLesson_nums(String lesson_nums) {
        this.lesson_nums = lesson_nums;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public void setOrigType(int origType) {
        this.origType = origType;
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    /**
     * Keeps the caller's list rather than a copy, so later edits by the caller show up here too.
     */
    public void setSaleTag(List<String> saleTag) {
        this.saleTag = saleTag;
    }

    public void setSave_price(String save_price) {
        this.save_price = save_price;
    }

    public void setScore_new(String score_new) {
        this.score_new = score_new;
    }

    public void setSeckill_str(String seckill_str) {
        this.seckill_str = seckill_str;
    }

    /**
     * Replaces the nested object by reference; passing null clears it.
     */
    public void setSmall_scale(SmallScaleBean small_scale) {
        this.small_scale = small_scale;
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

    public void setVipDiscountInfo(Course.VipDiscountInfoEntity vipDiscountInfo) {
        this.vipDiscountInfo = vipDiscountInfo;
    }

    public void setVipStr(String vipStr) {
        this.vipStr = vipStr;
    }

    @Keep
    public static class ActInfoBean {
        private int act_id;
        private String act_title;
        private int act_type;
        private String rule_type;
        /**
         * The one fractional field in this holder. An unset value reads 0.0, which cannot be told
         * apart from a real zero.
         */
        private double cheap_rate;
        private String cheap_desc;
        private int type;
        private int isVipDiscount;
        /**
         * Text like the outer prices; nothing derives it from cheap_rate.
         */
        private String newPrice;

        public int getAct_id() {
            return act_id;
        }

        public String getAct_title() {
            return act_title;
        }

        public int getAct_type() {
            return act_type;
        }

        public String getCheap_desc() {
            return cheap_desc;
        }

        public double getCheap_rate() {
            // Returns 0.0 when never set.
            return cheap_rate;
        }

        public int getIsVipDiscount() {
            return isVipDiscount;
        }

        public String getNewPrice() {
            return newPrice;
        }

        public String getRule_type() {
            return rule_type;
        }

        public int getType() {
            return type;
        }

        public void setAct_id(int act_id) {
            this.act_id = act_id;
        }

        public void setAct_title(String act_title) {
            this.act_title = act_title;
        }

        public void setAct_type(int act_type) {
            this.act_type = act_type;
        }

        public void setCheap_desc(String cheap_desc) {
            this.cheap_desc = cheap_desc;
        }

        public void setCheap_rate(double cheap_rate) {
            this.cheap_rate = cheap_rate;
        }

        public void setIsVipDiscount(int isVipDiscount) {
            this.isVipDiscount = isVipDiscount;
        }

        public void setNewPrice(String newPrice) {
            this.newPrice = newPrice;
        }

        public void setRule_type(String rule_type) {
            this.rule_type = rule_type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
    /**
     * Nested holder attached through small_scale. All thirteen fields have plain accessors with no
     * validation.
     */
    @Keep
    public static class SmallScaleBean {

        /**
         * startTime/endTime and activityStartTime/activityEndTime are four independent strings.
         * The class neither parses them nor checks that a start comes before its end.
         */
        private String startTime;
        private String endTime;
        private String image;
        /**
         * A double here, while the outer class's discount is a String. The two are independent and
         * never converted into each other.
         */
        private double discount;
        /**
         * The accessors getNewPrize and setNewPrize follow this spelling exactly.
         */
        private String newPrize;
        private String url;
        /**
         * Both this holder and ActInfoBean carry their own act_id, and nothing checks that they
         * agree.
         */
        private int act_id;
        private int type;
        private String special;
        private String activityStartTime;
        private String activityEndTime;
        private String discount_message;
        private String course_detail_img;

        public int getAct_id() {
            return act_id;
        }

        public String getActivityEndTime() {
            return activityEndTime;
        }

        public String getActivityStartTime() {
            return activityStartTime;
        }

        public String getCourse_detail_img() {
            return course_detail_img;
        }

        public double getDiscount() {
            // Returns 0.0 when never set.
            return discount;
        }

        public String getDiscount_message() {
            return discount_message;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getImage() {
            return image;
        }

        public String getNewPrize() {
            return newPrize;
        }

        public String getSpecial() {
            return special;
        }

        public String getStartTime() {
            return startTime;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public void setAct_id(int act_id) {
            this.act_id = act_id;
        }

        public void setActivityEndTime(String activityEndTime) {
            this.activityEndTime = activityEndTime;
        }

        public void setActivityStartTime(String activityStartTime) {
            this.activityStartTime = activityStartTime;
        }

        public void setCourse_detail_img(String course_detail_img) {
            this.course_detail_img = course_detail_img;
        }

        public void setDiscount(double discount) {
            this.discount = discount;
        }

        public void setDiscount_message(String discount_message) {
            this.discount_message = discount_message;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setNewPrize(String newPrize) {
            this.newPrize = newPrize;
        }

        public void setSpecial(String special) {
            this.special = special;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
