/*
 * Holds the data for one advertisement: an id, a title, an image URL, a link and a nested
 * AdvertiseURL. AdvertiseURL carries the category, course, package and activity identifiers that
 * go with the ad. Both classes are plain Serializable beans, so an Advertise can be passed whole
 * wherever Java serialization is used, such as in Intent extras or Bundles. Some AdvertiseURL
 * getters and setters are aliases of others, so two names can read or write the same field.
 */
package com.evvifen.student.course.featured;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class Advertise implements Serializable {
    /**
     * A fixed serialVersionUID keeps earlier serialized forms readable after compatible changes to
     * the fields; a generated one would change with almost any edit.
     */
    private static final long serialVersionUID = 1L;
    private String adId;
    private String imgUrl;
    private String title;
    /**
     * Nested routing details for the ad. It is null unless setUrl is called, so callers of getUrl
     * must handle null.
     */
    private AdvertiseURL url;
    private String link;

    /**
     * The no-argument constructor leaves every field null.
     */
    public Advertise() {
    }

    public String getId() {
        return adId;
    }

    public String getImageUrl() {
        return imgUrl;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public AdvertiseURL getUrl() {
        return url;
    }

    public void setId(String adId) {
        this.adId = adId;
    }

    /**
     * The setter name does not match getImageUrl, but both use the same imgUrl field.
     */
    public void setImg_url(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(AdvertiseURL url) {
        this.url = url;
    }


    /**
     * The third argument is stored as the image URL, so getImageUrl returns it. url and link stay
     * null.
     */
    public Advertise(String adId, String title, String urlLink) {
        this.adId = adId;
        this.title = title;
        this.imgUrl = urlLink;
    }

    /**
     * Bean with one string field per ad target attribute. It is also kept and Serializable, so it
     * can travel inside a serialized Advertise.
     */
    @Keep
    public static class AdvertiseURL implements Serializable {
        private String activityId;
        private String activityType;
        private String choiceId;
        private String choiceName;
        private String courseId;
        private String firCateId;
        private String firCateName;//一级分类名称
        private String hardId;
        private String hrefType;
        private String link;
        private String origType;
        private String packCateId;
        private String packId;
        private String secCateId;
        private String secCateName;//二级分类名称
        private String sortId;

        public String getActivityId() {
            return this.activityId;
        }

        public String getActivityType() {
            return this.activityType;
        }

        public String getChoiceId() {
            return this.choiceId;
        }

        public String getChoiceName() {
            return this.choiceName;
        }

        /**
         * Alias of getFirCateId: both return firCateId.
         */
        public String getClass_one() {
            return this.firCateId;
        }

        /**
         * Alias of getFirCateName: both return firCateName.
         */
        public String getClass_one_title() {
            return this.firCateName;
        }

        /**
         * Alias of getSecCateId. No class_two alias exists for secCateName.
         */
        public String getClass_two() {
            return this.secCateId;
        }

        public String getCourseId() {
            return this.courseId;
        }

        public String getFirCateId() {
            return this.firCateId;
        }

        public String getFirCateName() {
            return this.firCateName;
        }

        public String getHardId() {
            return this.hardId;
        }

        public String getHrefType() {
            return this.hrefType;
        }

        public String getLink() {
            return this.link;
        }

        public String getOrigType() {
            return this.origType;
        }

        public String getPackCateId() {
            return this.packCateId;
        }

        public String getPackId() {
            return this.packId;
        }

        public String getSecCateId() {
            return this.secCateId;
        }

        public String getSecCateName() {
            return this.secCateName;
        }

        public String getSortId() {
            return this.sortId;
        }


        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public void setActivityType(String activityType) {
            this.activityType = activityType;
        }

        public void setChoiceId(String choiceId) {
            this.choiceId = choiceId;
        }

        public void setChoiceName(String choiceName) {
            this.choiceName = choiceName;
        }

        /**
         * Writes the same field as setFirCateId, so whichever setter runs last decides the value.
         * setClass_one_title and setFirCateName share a field in the same way, as do setClass_two
         * and setSecCateId.
         */
        public void setClass_one(String classOne) {
            this.firCateId = classOne;
        }

        public void setClass_one_title(String classOneTitle) {
            this.firCateName = classOneTitle;
        }

        public void setClass_two(String classTwo) {
            this.secCateId = classTwo;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public void setFirCateId(String firCateId) {
            this.firCateId = firCateId;
        }

        public void setFirCateName(String firCateName) {
            this.firCateName = firCateName;
        }

        public void setHardId(String hardId) {
            this.hardId = hardId;
        }

        public void setHrefType(String hrefType) {
            this.hrefType = hrefType;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setOrigType(String origType) {
            this.origType = origType;
        }

        public void setPackCateId(String packCateId) {
            this.packCateId = packCateId;
        }

        public void setPackId(String packId) {
            this.packId = packId;
        }

        public void setSecCateId(String secCateId) {
            this.secCateId = secCateId;
        }

        public void setSecCateName(String secCateName) {
            this.secCateName = secCateName;
        }

        public void setSortId(String sortId) {
            this.sortId = sortId;
        }

        @Override
        public String toString() {
            // activityId and activityType do not appear in this output. hrefType is printed
            // without quotes, and a null field prints as the word null.
            return "AdvertiseURL{" +
                    "hrefType=" + hrefType +
                    ", firCateName='" + firCateName + '\'' +
                    ", firCateId='" + firCateId + '\'' +
                    ", secCateId='" + secCateId + '\'' +
                    ", secCateName='" + secCateName + '\'' +
                    ", hardId='" + hardId + '\'' +
                    ", sortId='" + sortId + '\'' +
                    ", choiceId='" + choiceId + '\'' +
                    ", choiceName='" + choiceName + '\'' +
                    ", courseId='" + courseId + '\'' +
                    ", link='" + link + '\'' +
                    ", origType='" + origType + '\'' +
                    ", packId='" + packId + '\'' +
                    ", packCateId='" + packCateId + '\'' +
                    '}';
        }
    }
}
