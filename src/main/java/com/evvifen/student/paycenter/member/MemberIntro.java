/*
 * Holds the parsed member introduction. It has only getters, so it is filled by a JSON parser and
 * read by the member page. The names, including the Entiy spelling, must match the reply keys, and
 * @Keep stops the shrinker from changing them.
 */
package com.evvifen.student.paycenter.member;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Member introduction: contact text (HTML), the three member course lists and the member
 * products (year/quarter/month cards).
 */
@Keep
public class MemberIntro {
    /**
     * Is markup to render, not a bare number to dial.
     */
    private String phone;
    /**
     * Groups the three course lists. Any list can be null when its key is missing.
     */
    private EduCourseEntiy eduCourse;

    public String getPhone() {
        return phone;
    }

    public EduCourseEntiy getEduCourse() {
        return eduCourse;
    }

    @Keep
    public static class EduCourseEntiy {
        /** 新课限免 */
        private List<CourseEntiy> freeCourse;
        /** 专属折扣 */
        private List<CourseEntiy> discountCourse;
        /** 会员免费课 */
        private List<CourseEntiy> goodCourse;

        public List<CourseEntiy> getFreeCourse() {
            return freeCourse;
        }

        public List<CourseEntiy> getDiscountCourse() {
            return discountCourse;
        }

        public List<CourseEntiy> getGoodCourse() {
            return goodCourse;
        }

        /**
         * One course card. Its prices come as strings exactly as sent and are not parsed here.
         */
        @Keep
        public static class CourseEntiy {
            private String courseId;
            private String image;
            private String title;
            private String lecName;
            private String price;
            /**
             * This is the member or activity price, shown alongside the normal price field.
             */
            private String activityPrice;
            /**
             * The first tag line of the card, with icon_message as the second.
             */
            private String icon_message_first;
            private String icon_message;

            public String getCourseId() {
                return courseId;
            }

            public String getImage() {
                return image;
            }

            public String getTitle() {
                return title;
            }

            public String getLecName() {
                return lecName;
            }

            public String getPrice() {
                return price;
            }

            public String getActivityPrice() {
                return activityPrice;
            }

            public String getIcon_message_first() {
                return icon_message_first;
            }

            public String getIcon_message() {
                return icon_message;
            }
        }
    }

    /**
     * One member product card; type is "year", "quarter" or "month".
     */
    @Keep
    public static class ProductEntity {
        private String type;
        /**
         * A string as the reply gives it, not parsed into a date here.
         */
        private String expiry;
        /**
         * Both prices stay as strings, so any maths on them needs the caller to parse them first.
         */
        private String discountPrice;
        private String oldPrice;
        private String msg;

        public String getType() {
            return type;
        }

        public String getExpiry() {
            return expiry;
        }

        public String getDiscountPrice() {
            return discountPrice;
        }

        public String getOldPrice() {
            return oldPrice;
        }

        public String getMsg() {
            return msg;
        }
    }
}
