/*
 * Holds the data of one course package detail and carries it between Android components as
 * Parcelables. PackageDetail wraps one BaseInfoEntity, a description and a list of SuggestPackage
 * items, and BaseInfoEntity in turn holds the package's CourseEntity list, so writing a
 * PackageDetail writes the whole tree through each nested writeToParcel. Each Parcelable type
 * reads its fields back in its protected Parcel constructor in exactly the order its writeToParcel
 * wrote them, and its CREATOR is what Parcel uses to rebuild it. CourseEntity also implements
 * ICourseItem, so package courses can be handled through that interface. TopBannerInfo is a plain
 * holder and is not Parcelable.
 */
package com.evvifen.student.course_package;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.course.course_list.ICourseItem;

import java.util.ArrayList;

@Keep
public class PackageDetail implements Parcelable {
    /**
     * Base info of the package; exposed as getBaseInfo/setBaseInfo even though the field is named
     * pack, and null until set or read from a Parcel.
     */
    private PackageDetail.BaseInfoEntity pack;
    private String desc;
    /**
     * Returned as is by getSuggestPackages, so callers get this very list, or null when it was
     * never filled.
     */
    private ArrayList<SuggestPackage> commentList;

    public PackageDetail(){
    }

    public PackageDetail.BaseInfoEntity getBaseInfo() {
        return pack;
    }

    public String getDesc() {
        return desc;
    }

    public ArrayList<SuggestPackage> getSuggestPackages() {
        return commentList;
    }

    public void setBaseInfo(PackageDetail.BaseInfoEntity pack) {
        this.pack = pack;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public int describeContents() {
        // Zero means the flattened contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is pack, then the list, then desc, and the Parcel constructor reads in that
        // same order; swapping two writes would, for example, make the constructor read desc's
        // bytes as the list header.
        dest.writeParcelable(this.pack, flags);
        // A null list is written as a -1 length and createTypedArrayList turns that back into
        // null, so null and empty lists both survive the round trip unchanged.
        dest.writeTypedList(this.commentList);
        dest.writeString(this.desc);
    }

    protected PackageDetail(Parcel in) {
        // The BaseInfoEntity class loader is passed so readParcelable can find that class and its
        // CREATOR when rebuilding pack.
        this.pack = in.readParcelable(BaseInfoEntity.class.getClassLoader());
        this.commentList = in.createTypedArrayList(SuggestPackage.CREATOR);
        this.desc = in.readString();
    }

    /**
     * Parcel looks up this static CREATOR by name to rebuild PackageDetail instances and arrays of
     * them.
     */
    public static final Creator<PackageDetail> CREATOR = new Creator<PackageDetail>() {
        @Override
        public PackageDetail createFromParcel(Parcel source) {
            return new PackageDetail(source);
        }

        @Override
        public PackageDetail[] newArray(int size) {
            return new PackageDetail[size];
        }
    };

    /**
     * Package base info. Several accessors use other names than their fields: getCourseCount reads
     * courseNum, getChapterCount reads lessionNums, getTotalDuration reads durationNums,
     * getPackageName reads packTitle, getPrice reads packPrice, getOldPrice reads totalPrice,
     * getPrivilege reads discountStr and getIntro reads packDesc. Counts, prices and flags are all
     * kept as Strings, so any parsing or formatting is up to the caller.
     */
    @Keep
    public static class BaseInfoEntity implements Parcelable{
        private ArrayList<CourseEntity> packCourse;
        private String packId;
        private String packTitle;
        private String courseNum;
        private String lessionNums;
        private String durationNums;
        private String lecName;
        private String mLecId;
        private String packPrice;

        public String getLecName() {
            return lecName;
        }

        public String getLecId() {
            return mLecId;
        }

        public void setLecName(String lecName) {
            this.lecName = lecName;
        }

        public void setLecId(String lecId) {
            this.mLecId = lecId;
        }

        public String getCourseCount() {
            return courseNum;
        }

        public void setCourseCount(String courseCount) {
            this.courseNum = courseCount;
        }

        public String getChapterCount() {
            return lessionNums;
        }

        public void setChapterCount(String chapterCount) {
            this.lessionNums = chapterCount;
        }

        public String getTotalDuration() {
            return durationNums;
        }

        public void setTotalDuration(String totalDuration) {
            this.durationNums = totalDuration;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Sixteen strings follow the course list, including the fields declared further down;
            // the Parcel order is fixed by this method, not by field declaration order.
            dest.writeTypedList(this.packCourse);
            dest.writeString(this.packId);
            dest.writeString(this.packTitle);
            dest.writeString(this.courseNum);
            dest.writeString(this.lessionNums);
            dest.writeString(this.durationNums);
            dest.writeString(this.lecName);
            dest.writeString(this.mLecId);
            dest.writeString(this.packPrice);
            dest.writeString(this.totalPrice);
            dest.writeString(this.discountStr);
            dest.writeString(this.packDesc);
            dest.writeString(this.isBuy);
            dest.writeString(this.tips);
            dest.writeString(this.isComplete);
            dest.writeString(this.imgUrl);
            dest.writeString(this.marchTip);
        }

        /**
         * Must mirror writeToParcel read for read: a new field has to be added at the same
         * position in both methods, or every later field shifts by one.
         */
        protected BaseInfoEntity(Parcel in) {
            // Rebuilds each course through CourseEntity.CREATOR; a null list written as -1 comes
            // back as null.
            this.packCourse = in.createTypedArrayList(CourseEntity.CREATOR);
            this.packId = in.readString();
            this.packTitle = in.readString();
            this.courseNum = in.readString();
            this.lessionNums = in.readString();
            this.durationNums = in.readString();
            this.lecName = in.readString();
            this.mLecId = in.readString();
            this.packPrice = in.readString();
            this.totalPrice = in.readString();
            this.discountStr = in.readString();
            this.packDesc = in.readString();
            this.isBuy = in.readString();
            this.tips = in.readString();
            this.isComplete = in.readString();
            this.imgUrl = in.readString();
            this.marchTip = in.readString();
        }

        public static final Creator<BaseInfoEntity> CREATOR = new Creator<BaseInfoEntity>() {
            @Override
            public BaseInfoEntity createFromParcel(Parcel source) {
                return new BaseInfoEntity(source);
            }

            @Override
            public BaseInfoEntity[] newArray(int size) {
                return new BaseInfoEntity[size];
            }
        };

        public ArrayList<CourseEntity> getCourseEntities() {
            return packCourse;
        }

        public void setCourseEntities(ArrayList<CourseEntity> courseEntities) {
            this.packCourse = courseEntities;
        }

        public String getPackId() {
            return packId;
        }

        public void setPackId(String packId) {
            this.packId = packId;
        }

        public String getPackageName() {
            return packTitle;
        }

        public void setPackageName(String packTitle) {
            this.packTitle = packTitle;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public BaseInfoEntity(){
        }

        public String getPrice() {
            return packPrice;
        }

        public String getOldPrice() {
            return totalPrice;
        }

        public String getPrivilege() {
            return discountStr;
        }

        public String getIntro() {
            return packDesc;
        }

        public void setPrice(String price) {
            this.packPrice = price;
        }

        public void setOldPrice(String oldPrice) {
            this.totalPrice = oldPrice;
        }

        public void setPrivilege(String privilege) {
            this.discountStr = privilege;
        }

        public void setIntro(String intro) {
            this.packDesc = intro;
        }

        /**
         * Declared after the methods but still part of the Parcel layout, written and read after
         * packPrice.
         */
        private String totalPrice;
        private String discountStr;
        private String packDesc;
        /**
         * isBuy and isComplete are flag-like values held as raw Strings; nothing here turns them
         * into booleans.
         */
        private String isBuy;
        private String tips;
        private String isComplete;
        private String imgUrl;
        private String marchTip;


        public String getIsBuy() {
            return isBuy;
        }
        public String getTips() {
            return tips;
        }
        public String getIsComplete() {
            return isComplete;
        }

        public String getImgUrl() {
            return imgUrl;
        }


        public void setIsBuy(String isBuy) {
            this.isBuy = isBuy;
        }
        public void setTips(String tips) {
            this.tips = tips;
        }
        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getMarchTip() {
            return marchTip;
        }

        public TopBannerInfo getTopBannerInfo() {
            return topBannerInfo;
        }

        public void setTopBannerInfo(TopBannerInfo topBannerInfo) {
            this.topBannerInfo = topBannerInfo;
        }

        /**
         * Starts as null and is only changed by setTopBannerInfo.
         */
        private TopBannerInfo topBannerInfo = null;

    }

    /**
     * One course inside a package. It backs ICourseItem with its own fields and answers the
     * remaining ICourseItem methods with fixed values.
     */
    @Keep
    public static class CourseEntity implements ICourseItem, Parcelable {

        private String goodRate;
        private String lessionNums;
        private String duration;
        private String studyNums;
        private String courseTitle;
        private String imgUrl;
        private String courseId;
        private String score;
        /**
         * VIP discount data, reachable only through getVipDiscountInfo and setVipDiscountInfo.
         */
        private Course.VipDiscountInfoEntity vipDiscountInfo;
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Eight strings in this fixed order, matched one for one by the Parcel constructor
            // below.
            dest.writeString(this.goodRate);
            dest.writeString(this.lessionNums);
            dest.writeString(this.duration);
            dest.writeString(this.studyNums);
            dest.writeString(this.courseTitle);
            dest.writeString(this.imgUrl);
            dest.writeString(this.courseId);
            dest.writeString(this.score);
        }

        protected CourseEntity(Parcel in) {
            this.goodRate = in.readString();
            this.lessionNums = in.readString();
            this.duration = in.readString();
            this.studyNums = in.readString();
            this.courseTitle = in.readString();
            this.imgUrl = in.readString();
            this.courseId = in.readString();
            this.score = in.readString();
        }

        /**
         * Used by BaseInfoEntity's createTypedArrayList to rebuild each course in packCourse.
         */
        public static final Creator<CourseEntity> CREATOR = new Creator<CourseEntity>() {
            @Override
            public CourseEntity createFromParcel(Parcel source) {
                return new CourseEntity(source);
            }

            @Override
            public CourseEntity[] newArray(int size) {
                return new CourseEntity[size];
            }
        };

        public CourseEntity(){}

        public String getCourseId() {
            return courseId;
        }

        public String getCourseTitle() {
            return courseTitle;
        }

        public String getDuration() {
            return duration;
        }


        @Override
        public String getGoodRate() {
            return goodRate;
        }

        /**
         * getId and getCourseId both return courseId, so either name gives the same value.
         */
        @Override
        public String getId() {
            return courseId;
        }

        @Override
        public String getImgUrl() {
            return imgUrl;
        }

        public String getLessionNums() {
            return lessionNums;
        }


        /**
         * getPeriod reports lessionNums, the same value as getLessionNums.
         */
        @Override
        public String getPeriod() {
            return lessionNums;
        }

        @Override
        public String getScore() {
            return score;
        }

        /**
         * getStudyNum and getStudyNums both return studyNums.
         */
        @Override
        public String getStudyNum() {
            return studyNums;
        }

        public String getStudyNums() {
            return studyNums;
        }

        @Override
        public String getTitle() {
            return courseTitle;
        }


        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public void setCourseTitle(String courseTitle) {
            this.courseTitle = courseTitle;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setGoodRate(String goodRate) {
            this.goodRate = goodRate;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setLessionNums(String lessionNums) {
            this.lessionNums = lessionNums;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setStudyNums(String studyNums) {
            this.studyNums = studyNums;
        }

        /**
         *   无用的 ICourseItem方法
         */

        public String getCoursePackageId() {
            return null;
        }

        public String getPackTagText() {
            return null;
        }

        @Override
        public String getTagImgUrl() {
            return null;
        }

        public String getRanking() {
            return null;
        }

        public String getAuthor() {
            return null;
        }
        public String getTrainMode() {
            return null;
        }

        public Course getCourse() {
            return null;
        }
        /**
         * Returns a new empty array rather than null, so callers can loop over it without a null
         * check.
         */
        public String[] getSaleTag() {
            return new String[0];
        }

        public Course.VipDiscountInfoEntity getVipDiscountInfo() {
            return vipDiscountInfo;
        }

        public void setVipDiscountInfo(Course.VipDiscountInfoEntity vipDiscountInfo) {
            this.vipDiscountInfo = vipDiscountInfo;
        }

        public String getCountInPackage() {
            return null;
        }

        public String getVipStr() {
            return null;
        }

        public String getOrigType() {
            return null;
        }

        public String getDiscount() {
            return null;
        }

        /**
         * Always false for a course, whatever the package data says.
         */
        public boolean getIsCoursePackage() {
            return false;
        }

        public String getOld_price() {
            return null;
        }

        public String getGold_coin() {
            return null;
        }

        @Override
        public String getCourseNum() {
            return null;
        }
        @Override
        public boolean isFree() {
            // isFree and isVip both report false for every course here.
            return false;
        }

        @Override
        public boolean isVip() {
            return false;
        }

        @Override
        public String getDurationStr() {
            return null;
        }

        @Override
        public String getPrivilegePrice() {
            return null;
        }

        @Override
        public String getStartTime() {
            return null;
        }
        @Override
        public String getStartTimeStr() {
            return null;
        }

        @Override
        public String getEndTimeStr() {
            return null;
        }

        @Override
        public String getIsMobilePrivilege() {
            return null;
        }
        @Override
        public String getExtraText() {
            return null;
        }
        @Override
        public int extraState() {
            // Always 0 for courses in a package.
            return 0;
        }
    }

    /**
     * A suggested package: only its id, title and image URL; getPackName and setPackName read and
     * write packTitle.
     */
    @Keep
    public static class SuggestPackage implements Parcelable {
        private String packId;
        private String packTitle;
        private String imgUrl;


        public String getImgUrl() {
            return imgUrl;
        }

        public String getPackId() {
            return packId;
        }

        public String getPackName() {
            return packTitle;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setPackId(String packId) {
            this.packId = packId;
        }

        public void setPackName(String packTitle) {
            this.packTitle = packTitle;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order packId, packTitle, imgUrl, matched by the Parcel constructor below.
            dest.writeString(this.packId);
            dest.writeString(this.packTitle);
            dest.writeString(this.imgUrl);
        }

        /**
         * Public no-argument constructor, so instances can be built empty and filled through the
         * setters.
         */
        public SuggestPackage(){};

        protected SuggestPackage(Parcel in) {
            this.packId = in.readString();
            this.packTitle = in.readString();
            this.imgUrl = in.readString();
        }

        public static final Creator<SuggestPackage> CREATOR = new Creator<SuggestPackage>() {
            @Override
            public SuggestPackage createFromParcel(Parcel source) {
                return new SuggestPackage(source);
            }

            @Override
            public SuggestPackage[] newArray(int size) {
                return new SuggestPackage[size];
            }
        };
    }

    /**
     * Banner image and target URL, held only as a field of BaseInfoEntity; it does not implement
     * Parcelable.
     */
    @Keep
    public static class TopBannerInfo{
        private String image_url;
        private String to_url;

        public String getImage_url() {
            return image_url;
        }

        public String getTo_url() {
            return to_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public void setTo_url(String to_url) {
            this.to_url = to_url;
        }
    }
}
