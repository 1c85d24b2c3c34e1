/*
 * Holds one cart section as a three-level model: the section with its promotion texts and a
 * section-wide check state, a list of LecBean groups, and in each group a list of CourseListBean
 * courses, each of which may carry an OriginPriceVipCapsuleBean. Apart from isSuper, every member
 * only stores or returns a field. The adapter reads the int check states at all three levels and
 * writes them back as the user ticks boxes, so these beans are mutable state shared between the
 * list rows and their callbacks. Every nested type implements Serializable too, which Java
 * serialization needs for the whole tree to serialize.
 */
package com.evvifen.student.cart;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * 新购物车
 */
@Keep
public class NewCart implements Serializable {

    /**
     * Read when the collect-orders link is tapped: 0 opens the collect-orders page for
     * promotionId, and any other value opens the navigation page instead.
     */
    private int isWhole;
    /**
     * Shown as the text of the section's discount tag.
     */
    private String type;
    /**
     * Text of the collect-orders link, set on the view as it is.
     */
    private String collectOrdersText;
    /**
     * Used as the label of the section-wide check box.
     */
    private String rule;
    /**
     * Shown as the discount description beside the tag.
     */
    private String tip;
    /**
     * Zero means the section has no promotion, so the adapter hides the whole discount row; a
     * non-zero id shows the row and is passed as text to the collect-orders page.
     */
    private int promotionId;
    /**
     * Besides the click toggle, the adapter forces this to 1 whenever its scan finds a course in
     * state 1, two or more isSuper courses, or one isSuper course mixed with other courses; a
     * click while it is 1 changes nothing.
     */
    private int isAllChecked; // 0未选，1不可凑单，2全选
    /**
     * Each group's course list is walked in full by the adapter's state scans, and the first
     * course of the first group sets the flag on the posted click event.
     */
    private List<LecBean> lec;

    /**
     * The adapter picks the next state from this on a click: 2 goes to 0, 1 stays, and any other
     * value goes to 2.
     */
    public int isAllChecked() {
        return isAllChecked;
    }

    public void setAllChecked(int allChecked) {
        isAllChecked = allChecked;
    }

    public int getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(int promotionId) {
        this.promotionId = promotionId;
    }

    public String getCollectOrdersText() {
        return collectOrdersText;
    }

    public int getIsWhole() {
        return isWhole;
    }

    public void setIsWhole(int isWhole) {
        this.isWhole = isWhole;
    }

    public void setCollectOrdersText(String collectOrdersText) {
        this.collectOrdersText = collectOrdersText;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public List<LecBean> getLec() {
        return lec;
    }

    /**
     * Stores the given list itself, so the adapter's group list and this bean share one list.
     */
    public void setLec(List<LecBean> lec) {
        this.lec = lec;
    }

    @Keep
    public static class LecBean implements Serializable{

        private int lecId;
        private String lecName;
        private int hasCoupon;
        /**
         * Group-level state kept only through isGroupChecked and setGroupChecked; NewCartAdapter
         * does not read it and builds the section state from the course states instead.
         */
        private int isGroupChecked;
        /**
         * The adapter's scans call size() on every group's list, so it must be non-null there; in
         * applyGroupCheckState the resulting exception is caught and the box is left as it was.
         */
        private List<CourseListBean> courseList;

        public int getHasCoupon() {
            return hasCoupon;
        }

        public int isGroupChecked() {
            return isGroupChecked;
        }

        public void setGroupChecked(int groupChecked) {
            isGroupChecked = groupChecked;
        }

        public void setHasCoupon(int hasCoupon) {
            this.hasCoupon = hasCoupon;
        }

        public int getLecId() {
            return lecId;
        }

        public void setLecId(int lecId) {
            this.lecId = lecId;
        }

        public String getLecName() {
            return lecName;
        }

        public void setLecName(String lecName) {
            this.lecName = lecName;
        }

        public List<CourseListBean> getCourseList() {
            return courseList;
        }

        public void setCourseList(List<CourseListBean> courseList) {
            this.courseList = courseList;
        }

        @Keep
        public static class CourseListBean implements Serializable{

            /**
             * The section adapter treats 1 as the blocking state and 0 as unchecked; the section
             * counts as fully checked only when no course holds 0 or 1.
             */
            private int isChildChecked;
            private int courseId;
            /**
             * A group id stored on the course itself, apart from LecBean.lecId; nothing here keeps
             * the two equal.
             */
            private int lecId;
            private String courseTitle;
            private String lectureName;
            /**
             * Prices and coin amounts arrive as strings, so any arithmetic on oldPrice, discount
             * or goldCoin needs parsing first; backCoin alone is an int.
             */
            private String oldPrice;
            private String discount;
            private String goldCoin;
            private int backCoin;
            private String expire;
            private int isMobilePrivilege;
            private int isReduction;
            private int isActivity;
            private String credit_deducation_percent; // 非空即学分超抵课程
            private String imgUrl;
            private String actShowText;
            /**
             * Not created by this class, so it stays null until set or filled in by
             * deserialization.
             */
            private OriginPriceVipCapsuleBean originPriceVipCapsule;
            private String imageMarker;
            /**
             * getSaleTag hands out this array itself, so writes into the returned array change the
             * bean.
             */
            private String[] saleTag;

            public int isChildChecked() {
                return isChildChecked;
            }

            public void setChildChecked(int childChecked) {
                isChildChecked = childChecked;
            }

            public int getCourseId() {
                return courseId;
            }

            public void setCourseId(int courseId) {
                this.courseId = courseId;
            }

            public int getLecId() {
                return lecId;
            }

            public void setLecId(int lecId) {
                this.lecId = lecId;
            }

            public String getCourseTitle() {
                return courseTitle;
            }

            public void setCourseTitle(String courseTitle) {
                this.courseTitle = courseTitle;
            }

            public String getLectureName() {
                return lectureName;
            }

            public void setLectureName(String lectureName) {
                this.lectureName = lectureName;
            }

            public String getOldPrice() {
                return oldPrice;
            }

            public void setOldPrice(String oldPrice) {
                this.oldPrice = oldPrice;
            }

            public String getDiscount() {
                return discount;
            }

            public void setDiscount(String discount) {
                this.discount = discount;
            }

            public String getGoldCoin() {
                return goldCoin;
            }

            public void setGoldCoin(String goldCoin) {
                this.goldCoin = goldCoin;
            }

            public int getBackCoin() {
                return backCoin;
            }

            public void setBackCoin(int backCoin) {
                this.backCoin = backCoin;
            }

            public String getExpire() {
                return expire;
            }

            public void setExpire(String expire) {
                this.expire = expire;
            }

            public int getIsMobilePrivilege() {
                return isMobilePrivilege;
            }

            public void setIsMobilePrivilege(int isMobilePrivilege) {
                this.isMobilePrivilege = isMobilePrivilege;
            }

            public int getIsReduction() {
                return isReduction;
            }

            public void setIsReduction(int isReduction) {
                this.isReduction = isReduction;
            }

            public int getIsActivity() {
                return isActivity;
            }

            public void setIsActivity(int isActivity) {
                this.isActivity = isActivity;
            }

            public String getCredit_deducation_percent() {
                return credit_deducation_percent;
            }

            /**
             * TextUtils.isEmpty is true for null and for a zero-length string, so both give false
             * here, while a single space gives true. The section adapter counts courses by this
             * result and reads it on the first course of the first group to set the flag on its
             * click event.
             */
            public boolean isSuper() {
                return !TextUtils.isEmpty(getCredit_deducation_percent());
            }

            public void setCredit_deducation_percent(String credit_deducation_percent) {
                this.credit_deducation_percent = credit_deducation_percent;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public String getActShowText() {
                return actShowText;
            }

            public void setActShowText(String actShowText) {
                this.actShowText = actShowText;
            }

            public OriginPriceVipCapsuleBean getOriginPriceVipCapsule() {
                return originPriceVipCapsule;
            }

            public void setOriginPriceVipCapsule(OriginPriceVipCapsuleBean originPriceVipCapsule) {
                this.originPriceVipCapsule = originPriceVipCapsule;
            }

            public String getImageMarker() {
                return imageMarker;
            }

            public void setImageMarker(String imageMarker) {
                this.imageMarker = imageMarker;
            }

            public String[] getSaleTag() {
                return saleTag;
            }

            public void setSaleTag(String[] saleTag) {
                this.saleTag = saleTag;
            }

            @Keep
            public static class OriginPriceVipCapsuleBean implements Serializable{

                private String discount;
                private String text;
                private String type;

                public String getDiscount() {
                    return discount;
                }

                public void setDiscount(String discount) {
                    this.discount = discount;
                }

                public String getText() {
                    return text;
                }

                public void setText(String text) {
                    this.text = text;
                }

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }
            }
        }
    }
}
