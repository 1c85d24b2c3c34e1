/*
 * Holds the detail data for one course as strings, lists and nested objects, with a getter and
 * setter for each field. A few getters reshape the value on read: the name has HTML entities
 * decoded, the period gets a unit suffix, and the free flag becomes a boolean. Implementing
 * Parcelable lets the whole object be flattened into a Parcel and rebuilt, including its
 * recommended courses, chapters, teacher info and nested PrivilegeEntity. A Parcel carries no
 * field names, so writeToParcel and the Parcel constructor must list fields in the same order with
 * matching write and read calls. A field added to one side and not the other shifts every later
 * value.
 */
package com.evvifen.student.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CourseDesc implements Parcelable{
    private String commentNum;
    private String id;
    private String old_price;
    private String desc;
    private String gold_coin;
    private String imageUrl;
    private String name;
    private String score;

    private String period;
    private String hard;
    /**
     * Defaults to "0" only for objects made with the no-argument constructor; the Parcel
     * constructor overwrites it with whatever was written, null included.
     */
    private String is_favorite = "0";
    private String is_pay;
    private String isFree;
    private String discount;
    /**
     * Defaults to "3" under the no-argument constructor, is read back through getOrig, and is
     * replaced by the parcelled value when the object is rebuilt from a Parcel.
     */
    private String orig_type = "3";
    private String start_time;
    private String end_time;
    private String share_url;
    private List<Course> commendList;
    private List<Chapter> chapterList;
    private TeacherInfo teacherInfo;

    public String[] getPay_privilege() {
        return pay_privilege;
    }

    public void setPay_privilege(String[] pay_privilege) {
        this.pay_privilege = pay_privilege;
    }

    /**
     * Travels as the very last entry of the parcel, written with writeStringArray and read with
     * createStringArray.
     */
    private String[] pay_privilege;

    public PrivilegeEntity getMobile_privilege() {
        return mobile_privilege;
    }

    public void setMobile_privilege(PrivilegeEntity mobile_privilege) {
        this.mobile_privilege = mobile_privilege;
    }

    public String getBack_coin() {
        return back_coin;
    }

    public void setBack_coin(String back_coin) {
        this.back_coin = back_coin;
    }

    public String getStudy_nums() {
        return study_nums;
    }

    public void setStudy_nums(String study_nums) {
        this.study_nums = study_nums;
    }

    private PrivilegeEntity mobile_privilege;

    /**
     * Two-string nested value that CourseDesc embeds through writeParcelable and readParcelable,
     * so it needs its own writeToParcel, Parcel constructor and CREATOR.
     */
    public static class PrivilegeEntity implements Parcelable{
        private String desc;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getIs_mobile_privilege() {
            return is_mobile_privilege;
        }

        public void setIs_mobile_privilege(String is_mobile_privilege) {
            this.is_mobile_privilege = is_mobile_privilege;
        }

        private String is_mobile_privilege;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // is_mobile_privilege goes first and desc second; the Parcel constructor below reads
            // in that same order, so swapping either side would hand each value to the other
            // field.
            dest.writeString(this.is_mobile_privilege);
            dest.writeString(this.desc);
        }

        public PrivilegeEntity() {
        }

        protected PrivilegeEntity(Parcel in) {
            this.is_mobile_privilege = in.readString();
            this.desc = in.readString();
        }

        /**
         * Static CREATOR field required by the Parcelable contract so readParcelable can rebuild
         * this type.
         */
        public static final Parcelable.Creator<PrivilegeEntity> CREATOR = new PrivilegeEntityCreator();
    }

    private String back_coin;
    private String study_nums;

    public void setOrig_type(String orig_type) {
        this.orig_type = orig_type;
    }

    private List<String> trainspecial;


    public void setStart_time(String startTime) {
        this.start_time = startTime;
    }

    public void setEnd_time(String endTime) {
        this.end_time = endTime;
    }

    /**
     * Returns orig_type, which stays "3" unless setOrig_type or parcelling replaced it.
     */
    public String getOrig() {
        return orig_type;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }


    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    /**
     * True only when isFree is exactly the string "0"; null or any other value, such as "1", gives
     * false.
     */
    public boolean isFree() {
        return "0".equals(isFree);
    }


    public String getIsFree() {
        return isFree;
    }

    public void setIsFree(String isFree) {
        this.isFree = isFree;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOld_price() {
        return old_price;
    }

    public void setOld_price(String old_price) {
        this.old_price = old_price;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getGold_coin() {
        return gold_coin;
    }

    public void setGold_coin(String gold_coin) {
        this.gold_coin = gold_coin;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Decodes a fixed set of HTML entities and stores the result back into the field, so a later
     * writeToParcel sends the decoded text. "&amp;" is replaced first, so "&amp;lt;" becomes
     * "&lt;" and then "<" in the same call. A null name throws inside the try and is caught, so
     * the method returns null.
     */
    public String getName() {
        try {
            name = name.replaceAll("&amp;", "&");
            name = name.replaceAll("&lt;", "<");
            name = name.replaceAll("&gt;", ">");
            name = name.replaceAll("&quot;", "\"");
            name = name.replaceAll("&apos;", "'");
            name = name.replaceAll("&nbsp;", " ");
        }catch (Exception e){
            e.printStackTrace();
        }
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

    public String getPeriod() {
        // Appends the unit 课时 to the raw count, so "12" gives "12课时"; string concatenation turns a
        // null period into "null课时". Use getPeriodCount for the bare value.
        return period+"课时";
    }
    public String getPeriodCount(){
        return period;
    }
    public void setPeriod(String period) {
        this.period = period;
    }

    public String getHard() {
        return hard;
    }

    public void setHard(String hard) {
        this.hard = hard;
    }

    public List<Course> getCommendList() {
        return commendList;
    }

    public void setCommendList(List<Course> commendList) {
        this.commendList = commendList;
    }

    public List<Chapter> getChapterList() {
        return chapterList;
    }

    public void setChapterList(List<Chapter> chapterList) {
        this.chapterList = chapterList;
    }

    public TeacherInfo getTeacherInfo() {
        return teacherInfo;
    }

    public void setTeacherInfo(TeacherInfo teacherInfo) {
        this.teacherInfo = teacherInfo;
    }

    public String getIs_pay() {
        return is_pay;
    }

    public void setIs_pay(String is_pay) {
        this.is_pay = is_pay;
    }

    public String getIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(String is_favorite) {
        this.is_favorite = is_favorite;
    }

    public String getShow_id() {
        return show_id;
    }

    public void setShow_id(String show_id) {
        this.show_id = show_id;
    }

    private String show_id;

    public List<String> getTrainspecial() {
        return trainspecial;
    }

    public void setTrainspecial(List<String> trainspecial) {
        this.trainspecial = trainspecial;
    }

    /**
     * Leaves every field null except is_favorite ("0") and orig_type ("3").
     */
    public CourseDesc() {
    }

    /**
     * Reads fields back in exactly the order writeToParcel wrote them; share_url sits between
     * score and period here, not where it is declared.
     */
    protected CourseDesc(Parcel in) {
        this.commentNum = in.readString();
        this.id = in.readString();
        this.old_price = in.readString();
        this.desc = in.readString();
        this.gold_coin = in.readString();
        this.imageUrl = in.readString();
        this.name = in.readString();
        this.score = in.readString();
        this.share_url = in.readString();
        this.period = in.readString();
        this.hard = in.readString();
        this.is_favorite = in.readString();
        this.is_pay = in.readString();
        this.isFree = in.readString();
        this.discount = in.readString();
        this.orig_type = in.readString();
        this.start_time = in.readString();
        this.end_time = in.readString();
        // readList appends into an existing list, so one is allocated first; its elements are
        // rebuilt with the class loader of Course.
        this.commendList = new ArrayList<Course>();
        in.readList(this.commendList, Course.class.getClassLoader());
        // Pairs with writeTypedList, so each element is created through Chapter.CREATOR without a
        // per-item class name in the stream.
        this.chapterList = in.createTypedArrayList(Chapter.CREATOR);
        // TeacherInfo travels as a Serializable and is cast back here; writeSerializable and
        // readSerializable must stay paired.
        this.teacherInfo = (TeacherInfo) in.readSerializable();
        this.show_id = in.readString();
        this.trainspecial = in.createStringArrayList();
        this.back_coin = in.readString();
        this.study_nums = in.readString();
        // Uses the class loader of PrivilegeEntity so readParcelable can locate its CREATOR.
        this.mobile_privilege = in.readParcelable(PrivilegeEntity.class.getClassLoader());
        this.pay_privilege = in.createStringArray();
    }

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 18 strings first, then the two lists, the serialized teacher, three more strings,
        // the nested PrivilegeEntity and the privilege array; any change here must be mirrored in
        // the Parcel constructor.
        dest.writeString(this.commentNum);
        dest.writeString(this.id);
        dest.writeString(this.old_price);
        dest.writeString(this.desc);
        dest.writeString(this.gold_coin);
        dest.writeString(this.imageUrl);
        dest.writeString(this.name);
        dest.writeString(this.score);
        dest.writeString(this.share_url);
        dest.writeString(this.period);
        dest.writeString(this.hard);
        dest.writeString(this.is_favorite);
        dest.writeString(this.is_pay);
        dest.writeString(this.isFree);
        dest.writeString(this.discount);
        dest.writeString(this.orig_type);
        dest.writeString(this.start_time);
        dest.writeString(this.end_time);
        dest.writeList(this.commendList);
        dest.writeTypedList(this.chapterList);
        dest.writeSerializable(this.teacherInfo);
        dest.writeString(this.show_id);
        dest.writeStringList(this.trainspecial);
        dest.writeString(this.back_coin);
        dest.writeString(this.study_nums);
        // Forwards the caller's flags to the nested PrivilegeEntity.
        dest.writeParcelable(this.mobile_privilege, flags);
        dest.writeStringArray(this.pay_privilege);
    }

    /**
     * Static CREATOR required by Parcelable; used whenever a CourseDesc is read back from a Parcel
     * or Bundle.
     */
    public static final Creator<CourseDesc> CREATOR = new CourseDescCreator();
}
