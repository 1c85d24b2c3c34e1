/*
 * Read-only view of a course row that list code binds without knowing the concrete bean. Most
 * values are strings, so numbers such as counts, prices and scores arrive unparsed and callers
 * convert them; only a few flags, extraState, the sale tags and the Course link have other types.
 */
package com.evvifen.student.course.course_list;

import androidx.annotation.Keep;

@Keep
public interface ICourseItem {

    /**
     * Train modes are compared as strings; FavouriteCourseViewHolder.isLiveType tests the same
     * "1".
     */
    String TRAIN_MODE_LIVE = "1";
    String TRAIN_MODE_RECORD = "2";
    String getTagImgUrl();
    String getCourseNum();

    String getPackTagText();

    String getEndTimeStr();

    String getVipStr();

    Course.VipDiscountInfoEntity getVipDiscountInfo();

    String getIsMobilePrivilege();

    String getPrivilegePrice();

    String getCoursePackageId();

    String getCountInPackage();

    String getStartTimeStr();

    int extraState();
    String getImgUrl();

    String getTitle();

    String getScore();

    String getGoodRate();

    /**
     * The course view holder hides the student count when this is null, empty or "0".
     */
    String getStudyNum();

    String getStudyNums();

    String getTrainMode();

    String getStartTime();

    String getDurationStr();

    boolean getIsCoursePackage();

    String getExtraText();

    String getAuthor();

    String getPeriod();

    String getOld_price();

    String getDiscount();

    String getGold_coin();

    String getOrigType();

    boolean isVip();

    boolean isFree();

    String[] getSaleTag();

    String getRanking();

    String getId();
    Course getCourse();
}
