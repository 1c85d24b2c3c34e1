/*
 * Holds the data of one course detail: plain fields that Gson fills by field name (with
 * @SerializedName on topBannerInfo and inside TopBannerInfoDTO), getters and setters that mostly
 * pass values through, and a few getters that derive a value, such as turning "0"/"1" string flags
 * into booleans, decoding HTML entities in the title, or appending a unit to the lesson count.
 * CourseDesc and most nested types implement Parcelable, so an instance can be written into a
 * Parcel and rebuilt through CREATOR. For each type, writeToParcel and the Parcel constructor walk
 * the same fields in the same order, and that order alone decides which bytes belong to which
 * field. Fields that writeToParcel skips come back null or zero on the rebuilt copy, and the
 * string defaults set by initializers are overwritten by whatever was parceled, null included. The
 * nested types that are not Parcelable are either built on demand (CourseTagEntity, by
 * CourseTags.getTags) or held by fields that writeToParcel skips.
 */
package com.evvifen.student.course.detail;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.android.exoplayer2.util.Util;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
@SuppressWarnings("unused")
public class CourseDesc implements Parcelable {

    private String commentNum;
    private String courseId;
    private String oldPrice;
    private String desc;
    private String goldCoin;
    private String imgUrl;
    private String courseTitle;
    private String score;
    private String shareUrl;
    private String lessonNum; // 课程时
    private String hard;
    /**
     * Starts as "0", so a response without this key still yields a non-null value, because Gson
     * runs the field initializers through the public no-arg constructor. A Parcel round trip
     * replaces it with the written value, which may be null.
     */
    private String isFavorite = "0";
    private String isPay;
    /**
     * Read as a flag by isFree(), which is true only for the exact string "0". getIsFree returns
     * the raw text.
     */
    private String isFree;
    private String discount;
    /**
     * Defaults to "3" when the key is absent. No getter reads it in this class; only setOrigType
     * and the parcel code touch it.
     */
    private String origType = "3";
    private String startTime;
    private String endTime;
    private LecturerInfo lecturerInfo; //讲师详情
    private String showId;
    private String studyNums; // 学习人数
    private CourseTags courseTags;// 课程标签
    /**
     * Public and also exposed by getMarchTip. writeToParcel skips it, so it is null on a copy
     * rebuilt from a parcel.
     */
    public ChargeEntity marchTip;
    private String inCart; //是否已在购物车
    /**
     * cartTotal, talkUrl and coursePackageCount have getters but no setters, so only Gson fills
     * them. None of the three is parceled.
     */
    private String cartTotal; //购物车中的课程数（旧版课程页）
    private String talkUrl; //咨询页地址（旧版课程页）
    private String coursePackageCount; //包含该课程的课程包个数（旧版课程页）
    /**
     * Defaults to "0" when absent. Unlike the sec* price fields below, it keeps that default on a
     * fresh Gson instance, but not after a parcel round trip that wrote null.
     */
    private String isSecCourse = "0";
    private String secPrice;
    private String secOldPrice;
    private String secNum;
    private String secState;
    private String secTimeTo;
    private int secType;

    private int packFileCount; // 资料个数
    private int lecId; //讲师id
    private int tryAndSee;
    private String trainModel; //训练模式

    private String startTimeStr;//课程开始时间
    private String endTimeStr;//课程结束时间
    private String durationStr;//课程时长
    /**
     * isVip() and isVipUser() turn these two strings into booleans by comparing with "1"; the raw
     * strings stay available through getIsVip and getUserVip.
     */
    private String isVip;//该课程是否支持vip会员购买"0":"不支持vip会员折扣" "1":"支持vip会员折扣"
    private String userVip;//是否是vip会员"0",普通用户 "1" vip用户
    private String vipStr;//vip专享标语

    /**
     * Defaults to "0" like isFavorite; it is parceled after signUp.
     */
    private String isOneBuy = "0";

    /**
     * These four lists may be null when the key is absent. writeTypedList and createTypedArrayList
     * keep null apart from an empty list, so a missing list is still null after a parcel round
     * trip.
     */
    private List<PrivilegeIconEntity> iconPrivilege;
    private List<PrivilegePayEntity> payPrivilege;
    private List<BottomButton> rightButtonList;
    private List<BottomButton> leftButtonList;
    private String buyDisable;
    /**
     * Gson matches the JSON key against this field name, isLessonList, not against the setter name
     * setLessonList.
     */
    private boolean isLessonList;
    private String isMemberCondition;
    private FreeTimeEntity freeTime;
    private RankingData rankingData;
    /**
     * The JSON key is the field name isVipDiscountInfo, although the accessors are named
     * getVipDiscount and setVipDiscount.
     */
    private VipDiscountEntity isVipDiscountInfo;//vip优惠信息
    /**
     * Gson fills it from the key isOpenHtml; the accessors are isOpenHtml and setOpenHtml.
     */
    private boolean isOpenHtml;//标识是否接口为html内容

    private boolean signUp;//是否开启电子报名

    private String backgroundImage;
    /**
     * Parceled through the ExoPlayer Util boolean helpers, not through writeByte like the other
     * booleans.
     */
    private boolean hasCoupon;// 是否有第一次下单优惠券
    /**
     * App-privilege price and the coin amount given back; filled only by Gson and not parceled.
     */
    private PrivilegeEntity mobilePrivilege;
    private String backCoin;

    public PrivilegeEntity getMobilePrivilege() {
        return mobilePrivilege;
    }

    public String getBackCoin() {
        return backCoin;
    }

    /**
     * The key given here equals the field name, so the default mapping is unchanged. The mapping
     * stays fixed even if the field is renamed.
     */
    @SerializedName("topBannerInfo")
    private TopBannerInfoDTO topBannerInfo;

    public TopBannerInfoDTO getTopBannerInfo() {
        return topBannerInfo;
    }

    public void setTopBannerInfo(TopBannerInfoDTO topBannerInfo) {
        this.topBannerInfo = topBannerInfo;
    }


    // 购买按钮是否禁用，"1" 为禁用
    public boolean getBuyDisable() {
        // Only the exact string "1" disables; null or any other value reads as enabled.
        return "1".equals(buyDisable);
    }

    public QuotaEntity getCourse_user_one_seckill() {
        return course_user_one_seckill;
    }

    public void setCourse_user_one_seckill(QuotaEntity course_user_one_seckill) {
        this.course_user_one_seckill = course_user_one_seckill;
    }

    /**
     * Not written by writeToParcel, and neither are one_seckill_is_open and now_course_one_seckill
     * below. All three are null on an instance rebuilt from a parcel.
     */
    private QuotaEntity course_user_one_seckill;

    public String getIsOneBuy() {
        return isOneBuy;
    }

    public void setIsOneBuy(String isOneBuy) {
        this.isOneBuy = isOneBuy;
    }

    public String getOne_seckill_is_open() {
        return one_seckill_is_open;
    }

    public void setOne_seckill_is_open(String one_seckill_is_open) {
        this.one_seckill_is_open = one_seckill_is_open;
    }

    private String one_seckill_is_open;

    public SecKillEntity getNow_course_one_seckill() {
        return now_course_one_seckill;
    }

    public void setNow_course_one_seckill(SecKillEntity now_course_one_seckill) {
        this.now_course_one_seckill = now_course_one_seckill;
    }

    private SecKillEntity now_course_one_seckill;

    /**
     * 优惠信息
     */
    private CouponButton couponButton;

    /**
     * 折扣按钮显示信息
     */
    private String discountButton;

    /**
     * 电子报名状态
     */

    private String is_sale;

    public CourseTags getCourseTags() {
        return courseTags;
    }

    public void setCourseTags(CourseTags courseTags) {
        this.courseTags = courseTags;
    }

    public String getInCart() {
        return inCart;
    }

    public void setInCart(String inCart) {
        this.inCart = inCart;
    }

    public String getCartTotal() {
        return cartTotal;
    }

    public String getTalkUrl() {
        return talkUrl;
    }

    public String getCoursePackageCount() {
        return coursePackageCount;
    }

    /**
     * Exposes courseId under the name id; setId writes the same field.
     */
    public String getId() {
        return courseId;
    }

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    /**
     * Decodes a few HTML entities and stores the result back into courseTitle, so later calls and
     * writeToParcel see the decoded text. "&amp;" is replaced first, so "&amp;lt;" becomes "&lt;"
     * and then "<" in the same call. replaceAll takes a regex, but none of these patterns contain
     * metacharacters, so they match literally. A null title throws on the first replace; the
     * exception is caught and null is returned.
     */
    public String getName() {
        try {
            // "&amp;" must come first for the two-level decoding shown above; moving it later
            // would leave "&lt;" in the result for input "&amp;lt;".
            courseTitle = courseTitle.replaceAll("&amp;", "&");
            courseTitle = courseTitle.replaceAll("&lt;", "<");
            courseTitle = courseTitle.replaceAll("&gt;", ">");
            courseTitle = courseTitle.replaceAll("&quot;", "\"");
            courseTitle = courseTitle.replaceAll("&apos;", "'");
            // "&nbsp;" becomes a plain space, not U+00A0.
            courseTitle = courseTitle.replaceAll("&nbsp;", " ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the field itself, which now holds the decoded text. Each call strips one more
        // level of escaping. For example, "&amp;amp;" becomes "&amp;" on the first call and "&" on
        // the second.
        return courseTitle;
    }

    /**
     * Stores the title as given; entities are decoded only when getName runs.
     */
    public void setName(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getImageUrl() {
        return imgUrl;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getSecOldPrice() {
        return secOldPrice;
    }

    public void setSecOldPrice(String secOldPrice) {
        this.secOldPrice = secOldPrice;
    }

    public String getSecPrice() {
        return secPrice;
    }

    public void setSecPrice(String secPrice) {
        this.secPrice = secPrice;
    }

    public String getSecNum() {
        return secNum;
    }

    public void setSecNum(String secNum) {
        this.secNum = secNum;
    }

    public String getSecState() {
        return secState;
    }

    public void setSecState(String secState) {
        this.secState = secState;
    }

    public String getSecTimeTo() {
        return secTimeTo;
    }

    public void setSecTimeTo(String secTimeTo) {
        this.secTimeTo = secTimeTo;
    }

    public int getSecType() {
        return secType;
    }

    public void setSecType(int secType) {
        this.secType = secType;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getGoldCoin() {
        return goldCoin;
    }

    public void setGoldCoin(String goldCoin) {
        this.goldCoin = goldCoin;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * 课时数
     */
    public String getPeriod() {
        // Concatenates lessonNum with the unit, e.g. "12" gives "12课时". A null lessonNum gives
        // "null课时", because Java string concatenation renders null as the text null.
        return lessonNum + "课时";
    }

    /**
     * Writes lessonNum, the same value getPeriodCount returns without the unit.
     */
    public void setPeriod(String lessonNum) {
        this.lessonNum = lessonNum;
    }

    public String getPeriodCount() {
        return lessonNum;
    }

    public String getHard() {
        return hard;
    }

    public void setHard(String hard) {
        this.hard = hard;
    }

    public String getDiscount() {
        return discount;
    }

    public boolean isSignUp() {
        return signUp;
    }

    public boolean isFree() {
        // True only for the exact string "0"; null, "1" or any other value gives false.
        return "0".equals(isFree);
    }

    public void setOrigType(String origType) {
        this.origType = origType;
    }

    public String getIsPay() {
        return isPay;
    }

    public void setIsPay(String isPay) {
        this.isPay = isPay;
    }

    public String getStudyNums() {
        return studyNums;
    }

    public void setStudyNums(String studyNums) {
        this.studyNums = studyNums;
    }

    public String getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }

    public LecturerInfo getLecturerInfo() {
        return lecturerInfo;
    }

    public void setLecturerInfo(LecturerInfo lecturerInfo) {
        this.lecturerInfo = lecturerInfo;
    }

    public int getPackFileCount() {
        return packFileCount;
    }

    public void setPackFileCount(int packFileCount) {
        this.packFileCount = packFileCount;
    }

    public List<String> getStudyProfit() {
        return studyProfit;
    }

    public void setStudyProfit(List<String> studyProfit) {
        this.studyProfit = studyProfit;
    }

    /**
     * Declared after its accessors and parceled last, as a string list; a null list stays null
     * through the parcel.
     */
    private List<String> studyProfit;

    public boolean isLessonList() {
        return isLessonList;
    }

    public void setLessonList(boolean lessonList) {
        isLessonList = lessonList;
    }

    public String getIsSecCourse() {
        return isSecCourse;
    }

    public void setIsSecCourse(String isSecCourse) {
        this.isSecCourse = isSecCourse;
    }

    public int getTryAndSee() {
        return tryAndSee;
    }

    public void setTryAndSee(int tryAndSee) {
        this.tryAndSee = tryAndSee;
    }

    public String getTrainModel() {
        return trainModel;
    }

    public int getLecId() {
        return lecId;
    }

    public void setLecId(int lecId) {
        this.lecId = lecId;
    }

    public String getStartTimeStr() {
        return startTimeStr;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }

    public String getDurationStr() {
        return durationStr;
    }

    public String getIsFree() {
        return isFree;
    }

    public void setIsFree(String isFree) {
        this.isFree = isFree;
    }

    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public String getUserVip() {
        return userVip;
    }

    public void setUserVip(String userVip) {
        this.userVip = userVip;
    }

    public String getVipStr() {
        return vipStr;
    }

    public void setVipStr(String vipStr) {
        this.vipStr = vipStr;
    }

    public boolean isVip() {
        // Only "1" counts, so null, "0" or an unexpected value returns false.
        return "1".equals(isVip);
    }

    public boolean isVipUser() {
        // Same rule as isVip(), applied to userVip: only "1" gives true.
        return "1".equals(userVip);
    }

    public List<PrivilegeIconEntity> getIconPrivilege() {
        return iconPrivilege;
    }

    public void setIconPrivilege(List<PrivilegeIconEntity> iconPrivilege) {
        this.iconPrivilege = iconPrivilege;
    }

    public List<PrivilegePayEntity> getPayPrivilege() {
        return payPrivilege;
    }

    public void setPayPrivilege(List<PrivilegePayEntity> payPrivilege) {
        this.payPrivilege = payPrivilege;
    }

    public List<BottomButton> getRightButtonList() {
        return rightButtonList;
    }

    public void setRightButtonList(List<BottomButton> rightButtonList) {
        this.rightButtonList = rightButtonList;
    }

    public List<BottomButton> getLeftButtonList() {
        return leftButtonList;
    }

    public void setLeftButtonList(List<BottomButton> leftButtonList) {
        this.leftButtonList = leftButtonList;
    }

    /**
     * Gson uses this no-arg constructor, which keeps the field initializers. The Parcel path goes
     * through the protected constructor instead.
     */
    public CourseDesc() {
    }

    public String getIsMemberCondition() {
        return isMemberCondition;
    }

    public void setIsMemberCondition(String isMemberCondition) {
        this.isMemberCondition = isMemberCondition;
    }

    public void setId(String id) {
        this.courseId = id;
    }

    public FreeTimeEntity getFreeTime() {
        return freeTime;
    }

    public void setFreeTime(FreeTimeEntity freeTime) {
        this.freeTime = freeTime;
    }

    public RankingData getRankingData() {
        return rankingData;
    }

    public void setRankingData(RankingData rankingData) {
        this.rankingData = rankingData;
    }

    /**
     * Returns the object Gson filled from the key isVipDiscountInfo.
     */
    public VipDiscountEntity getVipDiscount() {
        return isVipDiscountInfo;
    }

    public void setVipDiscount(VipDiscountEntity isVipDiscountInfo) {
        this.isVipDiscountInfo = isVipDiscountInfo;
    }

    public boolean isOpenHtml() {
        return isOpenHtml;
    }

    public void setOpenHtml(boolean openHtml) {
        isOpenHtml = openHtml;
    }

    public void setSignUp(boolean signUp) {
        this.signUp = signUp;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setHasCoupon(boolean hasCoupon) {
        this.hasCoupon = hasCoupon;
    }

    public boolean isHasCoupon() {
        return hasCoupon;
    }

    public void setCouponButton(CouponButton couponButton) {
        this.couponButton = couponButton;
    }

    public CouponButton getCouponButton() {
        return couponButton;
    }

    public void setDiscountButton(String discountButton) {
        this.discountButton = discountButton;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDiscountButton() {
        return discountButton;
    }

    public ChargeEntity getMarchTip() {
        return marchTip;
    }

    public String getDirectLabel() {
        return directLabel;
    }

    public void setDirectLabel(String directLabel) {
        this.directLabel = directLabel;
    }

    private String directLabel;

    public String getAppraiseLabel() {
        return appraiseLabel;
    }

    public String getTeachingAims() {
        return teachingAims;
    }

    public String getIs_sale() {
        return is_sale;
    }

    public void setAppraiseLabel(String appraiseLabel) {
        this.appraiseLabel = appraiseLabel;
    }

    private String appraiseLabel;

    public void setTeachingAims(String teachingAims) {
        this.teachingAims = teachingAims;
    }

    public void setIs_sale(String is_sale) {
        this.is_sale = is_sale;
    }

    private String teachingAims;

    public String getTargetAudience() {
        return targetAudience;
    }

    public void setTargetAudience(String targetAudience) {
        this.targetAudience = targetAudience;
    }

    private String targetAudience;


    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported; every nested
        // Parcelable here returns 0 for the same reason.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every field below is written in this exact order and read back in the same order by
        // CourseDesc(Parcel). Adding, removing or reordering one line here without the matching
        // change there shifts every later read onto the wrong data.
        dest.writeString(this.commentNum);
        dest.writeString(this.courseId);
        dest.writeString(this.oldPrice);
        dest.writeString(this.desc);
        dest.writeString(this.goldCoin);
        dest.writeString(this.imgUrl);
        dest.writeString(this.courseTitle);
        dest.writeString(this.score);
        dest.writeString(this.shareUrl);
        dest.writeString(this.lessonNum);
        dest.writeString(this.hard);
        dest.writeString(this.isFavorite);
        dest.writeString(this.isPay);
        dest.writeString(this.isFree);
        dest.writeString(this.discount);
        dest.writeString(this.origType);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        // Written with Java serialization, so LecturerInfo must implement Serializable for this to
        // compile; the reader casts readSerializable back to LecturerInfo.
        dest.writeSerializable(this.lecturerInfo);
        dest.writeString(this.showId);
        dest.writeString(this.studyNums);
        // writeParcelable records the class name before the content, or a null marker, and the
        // reader resolves that name with CourseTags' class loader.
        dest.writeParcelable(this.courseTags, flags);
        dest.writeString(this.inCart);
        dest.writeString(this.isSecCourse);
        dest.writeString(this.secPrice);
        dest.writeString(this.secOldPrice);
        dest.writeString(this.secNum);
        dest.writeString(this.secState);
        dest.writeString(this.secTimeTo);
        // These four ints cannot carry null, so a key missing from the JSON is written and read
        // back as 0.
        dest.writeInt(this.secType);
        dest.writeInt(this.packFileCount);
        dest.writeInt(this.lecId);
        dest.writeInt(this.tryAndSee);
        dest.writeString(this.trainModel);
        dest.writeString(this.startTimeStr);
        dest.writeString(this.endTimeStr);
        dest.writeString(this.durationStr);
        dest.writeString(this.isVip);
        dest.writeString(this.userVip);
        dest.writeString(this.vipStr);
        // Each element goes through its own writeToParcel. The reader must use the CREATOR of the
        // same element type for each of the four lists, in this order.
        dest.writeTypedList(this.iconPrivilege);
        dest.writeTypedList(this.payPrivilege);
        dest.writeTypedList(this.rightButtonList);
        dest.writeTypedList(this.leftButtonList);
        dest.writeString(this.buyDisable);
        // Booleans are stored as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.isLessonList ? (byte) 1 : (byte) 0);
        dest.writeString(this.isMemberCondition);
        dest.writeParcelable(this.freeTime, flags);
        dest.writeParcelable(this.rankingData, flags);
        dest.writeParcelable(this.isVipDiscountInfo, flags);
        dest.writeByte(this.isOpenHtml ? (byte) 1 : (byte) 0);
        dest.writeByte(this.signUp ? (byte) 1 : (byte) 0);
        dest.writeString(this.isOneBuy);
        dest.writeString(this.backgroundImage);
        dest.writeParcelable(this.topBannerInfo, flags);
        // Written with the ExoPlayer Util helper, so the reader must call Util.readBoolean at this
        // same position.
        Util.writeBoolean(dest, this.hasCoupon);
        dest.writeString(this.discountButton);
        dest.writeString(this.directLabel);
        dest.writeString(this.appraiseLabel);
        dest.writeString(this.teachingAims);
        dest.writeString(this.is_sale);
        dest.writeString(this.targetAudience);
        // Written last. A new field must be written after it here and read after
        // createStringArrayList in the constructor.
        dest.writeStringList(this.studyProfit);
    }

    /**
     * Rebuilds an instance from a Parcel filled by writeToParcel, reading every field in the
     * written order; CREATOR calls it.
     */
    protected CourseDesc(Parcel in) {
        this.commentNum = in.readString();
        this.courseId = in.readString();
        this.oldPrice = in.readString();
        this.desc = in.readString();
        this.goldCoin = in.readString();
        this.imgUrl = in.readString();
        this.courseTitle = in.readString();
        this.score = in.readString();
        this.shareUrl = in.readString();
        this.lessonNum = in.readString();
        this.hard = in.readString();
        // The parceled value replaces the "0" default set by the initializer even when it is null;
        // the same holds for origType, isSecCourse and isOneBuy.
        this.isFavorite = in.readString();
        this.isPay = in.readString();
        this.isFree = in.readString();
        this.discount = in.readString();
        this.origType = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.lecturerInfo = (LecturerInfo) in.readSerializable();
        this.showId = in.readString();
        this.studyNums = in.readString();
        // Each nested Parcelable is read with its own class's loader, which must be able to find
        // the class name written by writeParcelable.
        this.courseTags = in.readParcelable(CourseTags.class.getClassLoader());
        this.inCart = in.readString();
        this.isSecCourse = in.readString();
        this.secPrice = in.readString();
        this.secOldPrice = in.readString();
        this.secNum = in.readString();
        this.secState = in.readString();
        this.secTimeTo = in.readString();
        this.secType = in.readInt();
        this.packFileCount = in.readInt();
        this.lecId = in.readInt();
        this.tryAndSee = in.readInt();
        this.trainModel = in.readString();
        this.startTimeStr = in.readString();
        this.endTimeStr = in.readString();
        this.durationStr = in.readString();
        this.isVip = in.readString();
        this.userVip = in.readString();
        this.vipStr = in.readString();
        // createTypedArrayList returns null when a null list was written, otherwise a new
        // ArrayList built by the given CREATOR.
        this.iconPrivilege = in.createTypedArrayList(PrivilegeIconEntity.CREATOR);
        this.payPrivilege = in.createTypedArrayList(PrivilegePayEntity.CREATOR);
        this.rightButtonList = in.createTypedArrayList(BottomButton.CREATOR);
        this.leftButtonList = in.createTypedArrayList(BottomButton.CREATOR);
        this.buyDisable = in.readString();
        this.isLessonList = in.readByte() != 0;
        this.isMemberCondition = in.readString();
        this.freeTime = in.readParcelable(FreeTimeEntity.class.getClassLoader());
        this.rankingData = in.readParcelable(RankingData.class.getClassLoader());
        this.isVipDiscountInfo = in.readParcelable(VipDiscountEntity.class.getClassLoader());
        this.isOpenHtml = in.readByte() != 0;
        this.signUp = in.readByte() != 0;
        this.isOneBuy = in.readString();
        this.backgroundImage = in.readString();
        this.topBannerInfo = in.readParcelable(TopBannerInfoDTO.class.getClassLoader());
        // Pairs with Util.writeBoolean in writeToParcel; both sides must use the same helper.
        this.hasCoupon = Util.readBoolean(in);
        this.discountButton = in.readString();
        this.directLabel = in.readString();
        this.appraiseLabel = in.readString();
        this.teachingAims = in.readString();
        this.is_sale = in.readString();
        this.targetAudience = in.readString();
        // Returns null if a null list was written, keeping studyProfit's absent and empty cases
        // apart.
        this.studyProfit = in.createStringArrayList();
    }

    /**
     * Parcel looks up this static field by name when a CourseDesc is read with readParcelable.
     * createFromParcel delegates to the protected constructor, and newArray supplies typed arrays.
     */
    public static final Parcelable.Creator<CourseDesc> CREATOR = new Parcelable.Creator<CourseDesc>() {
        @Override
        public CourseDesc createFromParcel(Parcel source) {
            return new CourseDesc(source);
        }

        @Override
        public CourseDesc[] newArray(int size) {
            return new CourseDesc[size];
        }
    };

    /**
     * Holds coupon button text and the first-order coupon id. It is not Parcelable, and the
     * couponButton field that holds it is skipped by writeToParcel.
     */
    @Keep
    public static class CouponButton {
        private String prefix;
        private String buttonText;
        private int firstOrderCouponId;

        public String getPrefix() {
            return prefix;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        public String getButtonText() {
            return buttonText;
        }

        public void setButtonText(String buttonText) {
            this.buttonText = buttonText;
        }

        public int getFirstOrderCouponId() {
            return firstOrderCouponId;
        }

        public void setFirstOrderCouponId(int firstOrderCouponId) {
            this.firstOrderCouponId = firstOrderCouponId;
        }
    }

    /**
     * Has getters only, so its fields are set by Gson reflection and by nothing else in this
     * class.
     */
    @Keep
    public static class PrivilegeEntity {
        /**
         * The existing note gives "1" as the app privilege case; no method here turns it into a
         * boolean, so callers compare the string themselves.
         */
        private String isMobilePrivilege;// "1": app 特权价
        private String desc;

        public String getIsMobilePrivilege() {
            return isMobilePrivilege;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * Tag text and jump url, with no setters. CourseTags.getTags creates instances with a null
     * url.
     */
    @Keep
    public static class CourseTagEntity {
        private String tag;
        private String jump_url;

        public CourseTagEntity(String tag, String jump_url) {
            this.tag = tag;
            this.jump_url = jump_url;
        }

        public String getTag() {
            return tag;
        }

        public String getJump_url() {
            return jump_url;
        }
    }

    /**
     * One vip tag string and a list of normal tag strings, parceled as a string followed by a
     * string list.
     */
    @Keep
    public static class CourseTags implements Parcelable {

        private String vip;
        private List<String> normal;

        public String getVip() {
            return vip;
        }

        public void setVip(String vip) {
            this.vip = vip;
        }

        public List<String> getNormal() {
            return normal;
        }

        public void setNormal(List<String> normal) {
            this.normal = normal;
        }

        /**
         * The normal tags as tag entities (they carry no jump url); null when there are none.
         */
        public List<CourseTagEntity> getTags() {
            // Only a null list gives null; an empty normal list gives an empty result.
            if (normal == null) {
                return null;
            }
            // A new list is built on every call, so changing the result does not change normal. A
            // null entry in normal becomes an entity with a null tag.
            List<CourseTagEntity> tags = new java.util.ArrayList<>();
            for (String tag : normal) {
                tags.add(new CourseTagEntity(tag, null));
            }
            return tags;
        }

        public CourseTags() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.vip);
            dest.writeStringList(this.normal);
        }

        /**
         * Reads vip and then normal, matching writeToParcel; createStringArrayList returns null if
         * a null list was written.
         */
        CourseTags(Parcel in) {
            this.vip = in.readString();
            this.normal = in.createStringArrayList();
        }

        public static final Parcelable.Creator<CourseTags> CREATOR = new Parcelable.Creator<CourseTags>() {
            @Override
            public CourseTags createFromParcel(Parcel source) {
                return new CourseTags(source);
            }

            @Override
            public CourseTags[] newArray(int size) {
                return new CourseTags[size];
            }
        };
    }

    /**
     * Uses snake_case field names that Gson maps directly to JSON keys, and keeps times, prices
     * and counts as strings. It is not Parcelable; in this class it is held by
     * course_user_one_seckill, which is not parceled.
     */
    @Keep
    @SuppressWarnings("all")
    public static class QuotaEntity {
        private String id;
        private String course_id;
        private String price;
        private String end_time;
        private String start_time;
        private String create_time;
        private String update_time;
        private String quit_type;
        private String count_down_time;
        private String cate_id;
        private String seckill_rank;
        private String seckill_status;
        private String order_num;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCourse_id() {
            return course_id;
        }

        public void setCourse_id(String course_id) {
            this.course_id = course_id;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public String getQuit_type() {
            return quit_type;
        }

        public void setQuit_type(String quit_type) {
            this.quit_type = quit_type;
        }

        public String getCount_down_time() {
            return count_down_time;
        }

        public void setCount_down_time(String count_down_time) {
            this.count_down_time = count_down_time;
        }

        public String getCate_id() {
            return cate_id;
        }

        public void setCate_id(String cate_id) {
            this.cate_id = cate_id;
        }

        public String getSeckill_rank() {
            return seckill_rank;
        }

        public void setSeckill_rank(String seckill_rank) {
            this.seckill_rank = seckill_rank;
        }

        public String getSeckill_status() {
            return seckill_status;
        }

        public void setSeckill_status(String seckill_status) {
            this.seckill_status = seckill_status;
        }

        public String getOrder_num() {
            return order_num;
        }

        public void setOrder_num(String order_num) {
            this.order_num = order_num;
        }

    }

    /**
     * Has nearly the same keys as BottomButton.SeckillInfo, but keeps price_show and
     * count_down_time as strings and is not Parcelable. It is held by now_course_one_seckill.
     */
    @Keep
    @SuppressWarnings("all")
    public static class SecKillEntity {
        private String price_show;
        private String price;
        private String course_id;
        private String count_down_time;
        private String one_seckill_id;
        private String start_time;
        private String end_time;

        public String getCount_down_time() {
            return count_down_time;
        }

        public void setCount_down_time(String count_down_time) {
            this.count_down_time = count_down_time;
        }

        public String getCourse_id() {
            return course_id;
        }

        public void setCourse_id(String course_id) {
            this.course_id = course_id;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getOne_seckill_id() {
            return one_seckill_id;
        }

        public void setOne_seckill_id(String one_seckill_id) {
            this.one_seckill_id = one_seckill_id;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }


        public String getPrice_show() {
            return price_show;
        }

        public void setPrice_show(String price_show) {
            this.price_show = price_show;
        }
    }

    /**
     * Three tag strings, parceled in declaration order by writeToParcel and read back in that
     * order by the protected constructor.
     */
    @Keep
    public static class ActivityPlanEntity implements Parcelable {

        private String hasTag;
        private String tagName;
        private String tagMsg;

        public String getHasTag() {
            return hasTag;
        }

        public void setHasTag(String hasTag) {
            this.hasTag = hasTag;
        }

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        public String getTagMsg() {
            return tagMsg;
        }

        public void setTagMsg(String tagMsg) {
            this.tagMsg = tagMsg;
        }

        public ActivityPlanEntity() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.hasTag);
            dest.writeString(this.tagName);
            dest.writeString(this.tagMsg);
        }

        protected ActivityPlanEntity(Parcel in) {
            this.hasTag = in.readString();
            this.tagName = in.readString();
            this.tagMsg = in.readString();
        }

        public static final Parcelable.Creator<ActivityPlanEntity> CREATOR = new Parcelable.Creator<ActivityPlanEntity>() {
            @Override
            public ActivityPlanEntity createFromParcel(Parcel source) {
                return new ActivityPlanEntity(source);
            }

            @Override
            public ActivityPlanEntity[] newArray(int size) {
                return new ActivityPlanEntity[size];
            }
        };
    }

    /**
     * Four strings describing a free-time state. isFreeTimeButton has only a getter, so Gson fills
     * it by reflection, and it is parceled last.
     */
    @Keep
    public static class FreeTimeEntity implements Parcelable {

        private String isFreeTime;
        private String isFreeTimeSign;
        private String isFreeTimeMsg;
        /**
         * Written after isFreeTimeMsg and read at the same position; a new field must keep that
         * pairing.
         */
        private String isFreeTimeButton;

        public String getIsFreeTimeButton() {
            return isFreeTimeButton;
        }

        public String getIsFreeTime() {
            return isFreeTime;
        }

        public void setIsFreeTime(String isFreeTime) {
            this.isFreeTime = isFreeTime;
        }

        public String getIsFreeTimeSign() {
            return isFreeTimeSign;
        }

        public void setIsFreeTimeSign(String isFreeTimeSign) {
            this.isFreeTimeSign = isFreeTimeSign;
        }

        public String getIsFreeTimeMsg() {
            return isFreeTimeMsg;
        }

        public void setIsFreeTimeMsg(String isFreeTimeMsg) {
            this.isFreeTimeMsg = isFreeTimeMsg;
        }

        public FreeTimeEntity() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.isFreeTime);
            dest.writeString(this.isFreeTimeSign);
            dest.writeString(this.isFreeTimeMsg);
            dest.writeString(this.isFreeTimeButton);
        }

        protected FreeTimeEntity(Parcel in) {
            this.isFreeTime = in.readString();
            this.isFreeTimeSign = in.readString();
            this.isFreeTimeMsg = in.readString();
            this.isFreeTimeButton = in.readString();
        }

        public static final Parcelable.Creator<FreeTimeEntity> CREATOR = new Parcelable.Creator<FreeTimeEntity>() {
            @Override
            public FreeTimeEntity createFromParcel(Parcel source) {
                return new FreeTimeEntity(source);
            }

            @Override
            public FreeTimeEntity[] newArray(int size) {
                return new FreeTimeEntity[size];
            }
        };
    }

    /**
     * Image url, privilege text and color, parceled in declaration order.
     */
    @Keep
    public static class PrivilegeIconEntity implements Parcelable {

        private String imgUrl;
        private String privilege;
        private String color;

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getPrivilege() {
            return privilege;
        }

        public void setPrivilege(String privilege) {
            this.privilege = privilege;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.imgUrl);
            dest.writeString(this.privilege);
            dest.writeString(this.color);
        }

        public PrivilegeIconEntity() {
        }

        PrivilegeIconEntity(Parcel in) {
            this.imgUrl = in.readString();
            this.privilege = in.readString();
            this.color = in.readString();
        }

        public static final Parcelable.Creator<PrivilegeIconEntity> CREATOR = new Parcelable.Creator<PrivilegeIconEntity>() {
            @Override
            public PrivilegeIconEntity createFromParcel(Parcel source) {
                return new PrivilegeIconEntity(source);
            }

            @Override
            public PrivilegeIconEntity[] newArray(int size) {
                return new PrivilegeIconEntity[size];
            }
        };
    }

    /**
     * Image url, privilege title and privilege content, parceled in declaration order;
     * payPrivilege holds a list of these.
     */
    @Keep
    public static class PrivilegePayEntity implements Parcelable {

        private String imgUrl;
        private String privilege;
        private String privilegeContent;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getPrivilege() {
            return privilege;
        }

        public void setPrivilege(String privilege) {
            this.privilege = privilege;
        }

        public String getPrivilegeContent() {
            return privilegeContent;
        }

        public void setPrivilegeContent(String privilegeContent) {
            this.privilegeContent = privilegeContent;
        }

        public PrivilegePayEntity() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.imgUrl);
            dest.writeString(this.privilege);
            dest.writeString(this.privilegeContent);
        }

        PrivilegePayEntity(Parcel in) {
            this.imgUrl = in.readString();
            this.privilege = in.readString();
            this.privilegeContent = in.readString();
        }

        public static final Parcelable.Creator<PrivilegePayEntity> CREATOR = new Parcelable.Creator<PrivilegePayEntity>() {
            @Override
            public PrivilegePayEntity createFromParcel(Parcel source) {
                return new PrivilegePayEntity(source);
            }

            @Override
            public PrivilegePayEntity[] newArray(int size) {
                return new PrivilegePayEntity[size];
            }
        };
    }

    /**
     * An int showType, a title, tips and an optional SeckillInfo. Both button lists of CourseDesc
     * hold these and parcel them with BottomButton.CREATOR.
     */
    @Keep
    public static class BottomButton implements Parcelable {

        private int showType;
        private String title;
        private String tips;

        public SeckillInfo getSeckillInfo() {
            return seckillInfo;
        }

        public void setSeckillInfo(SeckillInfo seckillInfo) {
            this.seckillInfo = seckillInfo;
        }

        /**
         * Declared after its accessors; writeParcelable stores it with a null marker when absent,
         * so a button without it stays without it after a round trip.
         */
        private SeckillInfo seckillInfo;

        public int getShowType() {
            return showType;
        }

        public void setShowType(int showType) {
            this.showType = showType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }


        public BottomButton() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.showType);
            dest.writeString(this.title);
            dest.writeString(this.tips);
            // Written last, after showType, title and tips, which matches the read order in
            // BottomButton(Parcel).
            dest.writeParcelable(this.seckillInfo, flags);
        }

        BottomButton(Parcel in) {
            this.showType = in.readInt();
            this.title = in.readString();
            this.tips = in.readString();
            this.seckillInfo = in.readParcelable(SeckillInfo.class.getClassLoader());
        }

        /**
         * Unlike SecKillEntity, price_show is an int and count_down_time a long here. Gson must
         * find numbers, or numeric strings, under those keys, or parsing fails.
         */
        @Keep
        public static class SeckillInfo implements Parcelable {
            private String course_id;
            private String end_time;
            private String one_seckill_id;
            private long count_down_time;
            private String price;
            private int price_show;
            private String start_time;

            public SeckillInfo() {
            }

            public long getCount_down_time() {
                return count_down_time;
            }

            public void setCount_down_time(long count_down_time) {
                this.count_down_time = count_down_time;
            }

            public String getCourse_id() {
                return course_id;
            }

            public void setCourse_id(String course_id) {
                this.course_id = course_id;
            }

            public String getEnd_time() {
                return end_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public String getOne_seckill_id() {
                return one_seckill_id;
            }

            public void setOne_seckill_id(String one_seckill_id) {
                this.one_seckill_id = one_seckill_id;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getStart_time() {
                return start_time;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }


            public int getPrice_show() {
                return price_show;
            }

            public void setPrice_show(int price_show) {
                this.price_show = price_show;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The write order (course_id, start_time, price, end_time, price_show,
                // one_seckill_id, count_down_time) differs from the declaration order. The Parcel
                // constructor follows this write order, and that pairing is what has to stay in
                // step.
                dest.writeString(this.course_id);
                dest.writeString(this.start_time);
                dest.writeString(this.price);
                dest.writeString(this.end_time);
                dest.writeInt(this.price_show);
                dest.writeString(this.one_seckill_id);
                dest.writeLong(this.count_down_time);
            }

            protected SeckillInfo(Parcel in) {
                this.course_id = in.readString();
                this.start_time = in.readString();
                this.price = in.readString();
                this.end_time = in.readString();
                this.price_show = in.readInt();
                this.one_seckill_id = in.readString();
                this.count_down_time = in.readLong();
            }

            public static final Parcelable.Creator<SeckillInfo> CREATOR = new Parcelable.Creator<SeckillInfo>() {
                @Override
                public SeckillInfo createFromParcel(Parcel source) {
                    return new SeckillInfo(source);
                }

                @Override
                public SeckillInfo[] newArray(int size) {
                    return new SeckillInfo[size];
                }
            };
        }

        public static final Parcelable.Creator<BottomButton> CREATOR = new Parcelable.Creator<BottomButton>() {
            @Override
            public BottomButton createFromParcel(Parcel source) {
                return new BottomButton(source);
            }

            @Override
            public BottomButton[] newArray(int size) {
                return new BottomButton[size];
            }
        };
    }

    /**
     * Three ints and a tips string. Int fields are 0 when the key is absent, so a 0 cannot be told
     * apart from a missing value.
     */
    @Keep
    public static class RankingData implements Parcelable {

        private int pid;
        private int cid;
        private int type;
        private String tips;

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public int getCid() {
            return cid;
        }

        public void setCid(int cid) {
            this.cid = cid;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public RankingData() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // cid is written before pid, the reverse of their declaration; the constructor also
            // reads cid first, so the two stay aligned.
            dest.writeInt(this.cid);
            dest.writeInt(this.pid);
            dest.writeInt(this.type);
            dest.writeString(this.tips);
        }

        RankingData(Parcel in) {
            this.cid = in.readInt();
            this.pid = in.readInt();
            this.type = in.readInt();
            this.tips = in.readString();
        }

        public static final Parcelable.Creator<RankingData> CREATOR = new Parcelable.Creator<RankingData>() {
            @Override
            public RankingData createFromParcel(Parcel source) {
                return new RankingData(source);
            }

            @Override
            public RankingData[] newArray(int size) {
                return new RankingData[size];
            }
        };
    }

    /**
     * An int flag plus message, price and button text. isVipDiscount has a getter but no setter,
     * so Gson fills it by reflection.
     */
    @Keep
    public static class VipDiscountEntity implements Parcelable {

        private int isVipDiscount;// 1: 会员折扣生效
        private String msg;
        private String price;
        private String button;

        public int getIsVipDiscount() {
            return isVipDiscount;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getButton() {
            return button;
        }

        public void setButton(String button) {
            this.button = button;
        }

        public VipDiscountEntity() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The int flag is written first, then the three strings, matching
            // VipDiscountEntity(Parcel).
            dest.writeInt(this.isVipDiscount);
            dest.writeString(this.msg);
            dest.writeString(this.price);
            dest.writeString(this.button);
        }

        protected VipDiscountEntity(Parcel in) {
            this.isVipDiscount = in.readInt();
            this.msg = in.readString();
            this.price = in.readString();
            this.button = in.readString();
        }

        public static final Parcelable.Creator<VipDiscountEntity> CREATOR = new Parcelable.Creator<VipDiscountEntity>() {
            @Override
            public VipDiscountEntity createFromParcel(Parcel source) {
                return new VipDiscountEntity(source);
            }

            @Override
            public VipDiscountEntity[] newArray(int size) {
                return new VipDiscountEntity[size];
            }
        };
    }

    /**
     * Left and right text, an int isWhole and a promotion id. It is held by the public marchTip
     * field, which CourseDesc does not parcel, though this type can be parceled on its own.
     */
    @Keep
    public static class ChargeEntity implements Parcelable {

        private String left;
        private String right;
        private int isWhole;
        private String promotionId;

        public int getIsWhole() {
            return isWhole;
        }

        public void setIsWhole(int isWhole) {
            this.isWhole = isWhole;
        }

        public String getPromotionId() {
            return promotionId;
        }

        public void setPromotionId(String promotionId) {
            this.promotionId = promotionId;
        }

        public String getLeft() {
            return left;
        }

        public void setLeft(String left) {
            this.left = left;
        }

        public String getRight() {
            return right;
        }

        public void setRight(String right) {
            this.right = right;
        }

        public ChargeEntity() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.left);
            dest.writeString(this.right);
            dest.writeInt(this.isWhole);
            dest.writeString(this.promotionId);
        }

        ChargeEntity(Parcel in) {
            this.left = in.readString();
            this.right = in.readString();
            this.isWhole = in.readInt();
            this.promotionId = in.readString();
        }

        public static final Parcelable.Creator<ChargeEntity> CREATOR = new Parcelable.Creator<ChargeEntity>() {
            @Override
            public ChargeEntity createFromParcel(Parcel source) {
                return new ChargeEntity(source);
            }

            @Override
            public ChargeEntity[] newArray(int size) {
                return new ChargeEntity[size];
            }
        };
    }

    public static class TopBannerInfoDTO implements Parcelable {
        @SerializedName("is_show")
        private Integer isShow;
        @SerializedName("is_has_countdown")
        private Integer isHasCountdown;
        @SerializedName("countdown_text")
        private String countdownText;
        @SerializedName("countdown_time_stamp")
        private Integer countdownTimeStamp;
        @SerializedName("image_url")
        private String imageUrl;
        @SerializedName("to_url")
        private String toUrl;

        // 可空的 Integer 字段先写一个标记字节，0 表示 null
        protected TopBannerInfoDTO(Parcel in) {
            // Reads in the order writeToParcel writes: isShow, isHasCountdown, countdownText,
            // countdownTimeStamp, imageUrl, toUrl, with a marker byte before each Integer.
            if (in.readByte() == 0) {
                isShow = null;
            } else {
                isShow = in.readInt();
            }
            if (in.readByte() == 0) {
                isHasCountdown = null;
            } else {
                isHasCountdown = in.readInt();
            }
            // Strings need no marker, because readString returns null for a null written by
            // writeString.
            countdownText = in.readString();
            if (in.readByte() == 0) {
                countdownTimeStamp = null;
            } else {
                countdownTimeStamp = in.readInt();
            }
            imageUrl = in.readString();
            toUrl = in.readString();
        }

        /**
         * The unqualified Creator resolves to Parcelable.Creator, which is inherited through the
         * implemented interface.
         */
        public static final Creator<TopBannerInfoDTO> CREATOR = new Creator<TopBannerInfoDTO>() {
            @Override
            public TopBannerInfoDTO createFromParcel(Parcel in) {
                return new TopBannerInfoDTO(in);
            }

            @Override
            public TopBannerInfoDTO[] newArray(int size) {
                return new TopBannerInfoDTO[size];
            }
        };

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Each nullable Integer costs one marker byte, plus an int only when present. For
            // example, isShow = 1 writes marker 1 and then 1, while isShow = null writes marker 0
            // alone, and the constructor reads the marker before deciding whether to read an int.
            if (isShow == null) {
                parcel.writeByte((byte) 0);
            } else {
                parcel.writeByte((byte) 1);
                // Auto-unboxing is safe here only because the null case was handled by the branch
                // above.
                parcel.writeInt(isShow);
            }
            if (isHasCountdown == null) {
                parcel.writeByte((byte) 0);
            } else {
                parcel.writeByte((byte) 1);
                parcel.writeInt(isHasCountdown);
            }
            parcel.writeString(countdownText);
            if (countdownTimeStamp == null) {
                parcel.writeByte((byte) 0);
            } else {
                parcel.writeByte((byte) 1);
                parcel.writeInt(countdownTimeStamp);
            }
            parcel.writeString(imageUrl);
            parcel.writeString(toUrl);
        }

        /**
         * Getter names differ from the field names: getIsCountDown returns isHasCountdown,
         * getCountDownTime returns countdownTimeStamp, getImgUrl returns imageUrl, and getLinkUrl
         * returns toUrl.
         */
        public Integer getIsCountDown() {
            return isHasCountdown;
        }

        public Integer getIsShow() {
            return isShow;
        }

        public String getLinkUrl() {
            return toUrl;
        }

        public String getCountDownText() {
            return countdownText;
        }

        public void setIsHasCountdown(Integer isHasCountdown) {
            this.isHasCountdown = isHasCountdown;
        }

        public void setIsShow(Integer isShow) {
            this.isShow = isShow;
        }

        public void setCountdownText(String countdownText) {
            this.countdownText = countdownText;
        }

        /**
         * countdownTimeStamp is an Integer, so a JSON value above 2147483647 cannot be stored, and
         * Gson rejects it while parsing.
         */
        public Integer getCountDownTime() {
            return countdownTimeStamp;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImgUrl() {
            return imageUrl;
        }

        public void setCountdownTimeStamp(Integer countdownTimeStamp) {
            this.countdownTimeStamp = countdownTimeStamp;
        }

        public void setToUrl(String toUrl) {
            this.toUrl = toUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
