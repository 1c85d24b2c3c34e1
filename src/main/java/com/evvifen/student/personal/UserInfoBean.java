/*
 * Holds the logged-in user's profile. It is parsed from the login reply as a plain bean through
 * its no-argument constructor and setters. As a Parcelable it can be passed in Intents or Bundles.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order.
 */
package com.evvifen.student.personal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The logged-in user as the login calls return it (stored as JSON under "info").
 */
public class UserInfoBean implements Parcelable {

    private String userId;
    private String userName;
    /**
     * The key the login reply hands out for this user, stored as a String.
     */
    private String user_key;
    private String avater;
    private String email;
    private String mobile;
    private String isVip;
    private String memberType;
    private String isLec;
    private String ispay;
    /**
     * A nested Parcelable, written and read as a whole object at the end of the parcel.
     */
    private BBSUserEntity bbs;

    /**
     * Needed for reflection-based parsing and for new UserInfoBean() calls, because the Parcel
     * constructor takes an argument.
     */
    public UserInfoBean() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUser_key() {
        return user_key;
    }

    public void setUser_key(String user_key) {
        this.user_key = user_key;
    }

    public String getAvater() {
        return avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public String getMemberType() {
        return memberType;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public String getIsLec() {
        return isLec;
    }

    public void setIsLec(String isLec) {
        this.isLec = isLec;
    }

    public String getIspay() {
        return ispay;
    }

    public void setIspay(String ispay) {
        this.ispay = ispay;
    }

    public BBSUserEntity getBbs() {
        return bbs;
    }

    public void setBbs(BBSUserEntity bbs) {
        this.bbs = bbs;
    }

    /**
     * Returns the same isVip field as getIsVip, under the reply's snake_case name.
     */
    public String getIs_vip() {
        return isVip;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the format. Adding a field means adding it at the same position here
        // and in UserInfoBean(Parcel), or every later field will be read into the wrong slot.
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(user_key);
        dest.writeString(avater);
        dest.writeString(email);
        dest.writeString(mobile);
        dest.writeString(isVip);
        dest.writeString(memberType);
        dest.writeString(isLec);
        dest.writeString(ispay);
        // Uses writeParcelable, so a null bbs is written as null and read back as null.
        dest.writeParcelable(bbs, flags);
    }

    protected UserInfoBean(Parcel in) {
        userId = in.readString();
        userName = in.readString();
        user_key = in.readString();
        avater = in.readString();
        email = in.readString();
        mobile = in.readString();
        isVip = in.readString();
        memberType = in.readString();
        isLec = in.readString();
        ispay = in.readString();
        // Passes BBSUserEntity's class loader so the nested object's Creator can be found when
        // reading.
        bbs = in.readParcelable(BBSUserEntity.class.getClassLoader());
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild the object. Renaming it or making
     * it non-static breaks unparcelling.
     */
    public static final Creator<UserInfoBean> CREATOR = new Creator<UserInfoBean>() {
        @Override
        public UserInfoBean createFromParcel(Parcel in) {
            return new UserInfoBean(in);
        }

        @Override
        public UserInfoBean[] newArray(int size) {
            // Gives an array of nulls of the requested size, which the Parcel then fills.
            return new UserInfoBean[size];
        }
    };
}
