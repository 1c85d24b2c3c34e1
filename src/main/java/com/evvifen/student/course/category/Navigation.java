/*
 * Models the JSON returned for the course category navigation so that Gson can fill it by
 * reflection. A Navigation holds a categoryList, and each CategoryListEntity carries its own
 * strings plus a PackInfoEntity and lists of PxbTrainInfoEntity, SubCategoryListEntity and
 * RankingInfoListEntity. Nothing here validates or converts values: every leaf value is a String,
 * and any key the response omits leaves its field null. The nested classes are static, so Gson can
 * create them without an enclosing instance.
 */
package com.evvifen.student.course.category;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class Navigation {

    /**
     * Prints the nested list through each entity's own toString.
     */
    @Override
    public String toString() {
        return "Navigation{" +
                "categoryList=" + categoryList +
                '}';
    }

    /**
     * Null when the response has no categoryList key, and empty when it sends an empty array.
     */
    private List<CategoryListEntity> categoryList;

    public List<CategoryListEntity> getCategoryList() {
        // Returns the parsed list itself, not a copy, so a caller's changes are seen by every
        // holder of this Navigation.
        return categoryList;
    }

    /**
     * Gson writes the field directly, so parsing never goes through this setter.
     */
    public void setCategoryList(List<CategoryListEntity> categoryList) {
        this.categoryList = categoryList;
    }

    @Keep
    public static class CategoryListEntity {

        private String cateUrl;
        /**
         * A String field: Gson reads a JSON number into it as its text, so both "12" and 12 give
         * "12".
         */
        private String count;
        private String firCateId;
        private String firCateName;
        private PackInfoEntity packInfo;
        private List<PxbTrainInfoEntity> pxbTrainInfo;
        /**
         * The three list fields are null, not empty, when their keys are missing.
         */
        private List<SubCategoryListEntity> subCategoryList;
        /**
         * Has a getter but no setter; Gson still fills it because it writes fields directly.
         */
        private List<RankingInfoListEntity> rankingInfo;

        public String getCateUrl() {
            return cateUrl;
        }

        public String getCount() {
            return count;
        }

        public String getFirCateId() {
            return firCateId;
        }

        public String getFirCateName() {
            return firCateName;
        }

        public PackInfoEntity getPackInfo() {
            return packInfo;
        }

        public List<PxbTrainInfoEntity> getPxbTrainInfo() {
            return pxbTrainInfo;
        }

        public List<RankingInfoListEntity> getRankingInfo() {
            return rankingInfo;
        }

        public List<SubCategoryListEntity> getSubCategoryList() {
            return subCategoryList;
        }

        public void setCateUrl(String cateUrl) {
            this.cateUrl = cateUrl;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public void setFirCateId(String firCateId) {
            this.firCateId = firCateId;
        }

        public void setFirCateName(String firCateName) {
            this.firCateName = firCateName;
        }

        public void setPackInfo(PackInfoEntity packInfo) {
            this.packInfo = packInfo;
        }

        public void setPxbTrainInfo(List<PxbTrainInfoEntity> pxbTrainInfo) {
            this.pxbTrainInfo = pxbTrainInfo;
        }

        public void setSubCategoryList(List<SubCategoryListEntity> subCategoryList) {
            this.subCategoryList = subCategoryList;
        }

        /**
         * rankingInfo is not part of this text; the lists print through their elements' toString.
         */
        @Override
        public String toString() {
            return "CategoryListEntity{" +
                    "cateUrl='" + cateUrl + '\'' +
                    ", count='" + count + '\'' +
                    ", firCateId='" + firCateId + '\'' +
                    ", firCateName='" + firCateName + '\'' +
                    ", packInfo=" + packInfo +
                    ", pxbTrainInfo=" + pxbTrainInfo +
                    ", subCategoryList=" + subCategoryList +
                    '}';
        }

        /**
         * Holds only an image URL read from the packInfo object; getPackInfo returns null when
         * that key is absent.
         */
        @Keep
        public static class PackInfoEntity {

            private String imgUrl;

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            @Override
            public String toString() {
                return "PackInfoEntity{" +
                        "imgUrl='" + imgUrl + '\'' +
                        '}';
            }
        }

        /**
         * One entry of the pxbTrainInfo array. All seventeen fields are Strings, so numeric and
         * time values arrive as text and any conversion is left to the reader.
         */
        @Keep
        public static class PxbTrainInfoEntity {

            private String courseId;
            private String courseTitle;
            private String imgUrl;
            private String pxbUrl;
            private String origType;

            /**
             * Pairs such as duration and durationStr map to separate JSON keys; nothing in this
             * class derives one from the other.
             */
            private String lessonNum;
            private String duration;
            private String durationStr;
            private String startTime;
            private String startTimeStr;
            private String endTime;
            private String endTimeStr;
            /**
             * The underscore matches the JSON key exactly, since new Gson() applies no naming
             * policy and no annotation renames the field.
             */
            private String real_name;
            private String goldCoin;
            private String edge;
            private String trainTag;
            private String trainModel;

            /**
             * Plain accessors that neither convert nor default, so a missing key reads back as
             * null.
             */
            public String getCourseId() {
                return courseId;
            }

            public String getCourseTitle() {
                return courseTitle;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public String getPxbUrl() {
                return pxbUrl;
            }

            public String getOrigType() {
                return origType;
            }

            public String getLessonNum() {
                return lessonNum;
            }

            public String getDuration() {
                return duration;
            }

            public String getDurationStr() {
                return durationStr;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getStartTimeStr() {
                return startTimeStr;
            }

            public String getEndTime() {
                return endTime;
            }

            public String getEndTimeStr() {
                return endTimeStr;
            }

            public String getReal_name() {
                return real_name;
            }

            public String getGoldCoin() {
                return goldCoin;
            }

            public String getEdge() {
                return edge;
            }

            public String getTrainTag() {
                return trainTag;
            }

            public String getTrainModel() {
                return trainModel;
            }

            public void setCourseId(String courseId) {
                this.courseId = courseId;
            }

            public void setCourseTitle(String courseTitle) {
                this.courseTitle = courseTitle;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public void setPxbUrl(String pxbUrl) {
                this.pxbUrl = pxbUrl;
            }

            public void setOrigType(String origType) {
                this.origType = origType;
            }

            public void setLessonNum(String lessonNum) {
                this.lessonNum = lessonNum;
            }

            public void setDuration(String duration) {
                this.duration = duration;
            }

            public void setDurationStr(String durationStr) {
                this.durationStr = durationStr;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public void setStartTimeStr(String startTimeStr) {
                this.startTimeStr = startTimeStr;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public void setEndTimeStr(String endTimeStr) {
                this.endTimeStr = endTimeStr;
            }

            public void setReal_name(String real_name) {
                this.real_name = real_name;
            }

            public void setGoldCoin(String goldCoin) {
                this.goldCoin = goldCoin;
            }

            public void setEdge(String edge) {
                this.edge = edge;
            }

            public void setTrainTag(String trainTag) {
                this.trainTag = trainTag;
            }

            public void setTrainModel(String trainModel) {
                this.trainModel = trainModel;
            }

            @Override
            public String toString() {
                // Lists only six of the seventeen fields: courseId, courseTitle, imgUrl, pxbUrl,
                // origType and trainModel.
                return "PxbTrainInfoEntity{" +
                        "courseId='" + courseId + '\'' +
                        ", courseTitle='" + courseTitle + '\'' +
                        ", imgUrl='" + imgUrl + '\'' +
                        ", pxbUrl='" + pxbUrl + '\'' +
                        ", origType='" + origType + '\'' +
                        ", trainModel='" + trainModel + '\'' +
                        '}';
            }
        }

        /**
         * One entry of subCategoryList, pairing a cid with a name.
         */
        @Keep
        public static class SubCategoryListEntity {

            private String cid;
            private String name;

            public String getCid() {
                return cid;
            }

            public String getName() {
                return name;
            }

            public void setCid(String cid) {
                this.cid = cid;
            }

            public void setName(String name) {
                this.name = name;
            }

            @Override
            public String toString() {
                return "SubCategoryListEntity{" +
                        "cid='" + cid + '\'' +
                        ", name='" + name + '\'' +
                        '}';
            }
        }

        /**
         * One entry of the rankingInfo array: titles, separate androidImg and iosImg fields, and
         * firstCateId and childCateId, all kept as Strings. The class declares no toString, so
         * printing one gives Object's default class-and-hash text.
         */
        @Keep
        public static class RankingInfoListEntity {

            private String title;
            private String titleEng;
            private String androidImg;
            private String iosImg;
            private String type;
            private String dateType;
            private String firstCateId;
            private String childCateId;

            public String getTitle() {
                return title;
            }

            public String getTitleEng() {
                return titleEng;
            }

            public String getAndroidImg() {
                return androidImg;
            }

            public String getIosImg() {
                return iosImg;
            }

            public String getType() {
                return type;
            }

            public String getDateType() {
                return dateType;
            }

            public String getFirstCateId() {
                return firstCateId;
            }

            public String getChildCateId() {
                return childCateId;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setTitleEng(String titleEng) {
                this.titleEng = titleEng;
            }

            public void setAndroidImg(String androidImg) {
                this.androidImg = androidImg;
            }

            public void setIosImg(String iosImg) {
                this.iosImg = iosImg;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setDateType(String dateType) {
                this.dateType = dateType;
            }

            public void setFirstCateId(String firstCateId) {
                this.firstCateId = firstCateId;
            }

            public void setChildCateId(String childCateId) {
                this.childCateId = childCateId;
            }
        }
    }
}
