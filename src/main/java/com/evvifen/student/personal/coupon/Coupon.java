/*
 * Carries one coupon between the server reply, lists and other screens: Gson fills it from JSON
 * through the no-argument constructor, and it crosses Android component boundaries as a
 * Parcelable. writeToParcel and the Parcel constructor must stay in lockstep, because a Parcel
 * holds no field names and values are read back purely by position. Every field is a plain value
 * with a matching getter and setter and no checks.
 */
package com.evvifen.student.personal.coupon;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A coupon or learn code of the user (coupon lists, checkout).
 */
public class Coupon implements Parcelable {

    /**
     * Gson maps JSON keys to these field names exactly as spelled, so renaming a field such as
     * scope_url stops it from being filled from the reply.
     */
    private String couponId;
    private String price;
    private String priceTo;
    private String coupType;
    private int type;
    private int typeId;
    private int typeOneId;
    private String expiryDate;
    private String form;
    private String useTime;
    private int status;
    private String lasts;
    private boolean firstCoupon;
    private String limitStrNew;
    private String useRule;
    private String scope_url;

    /**
     * Gson uses this constructor to create instances. Because the only other constructor is the
     * protected Parcel one, removing this one would leave no public constructor.
     */
    public Coupon() {
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceTo() {
        return priceTo;
    }

    public void setPriceTo(String priceTo) {
        this.priceTo = priceTo;
    }

    public String getCoupType() {
        return coupType;
    }

    public void setCoupType(String coupType) {
        this.coupType = coupType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getTypeOneId() {
        return typeOneId;
    }

    public void setTypeOneId(int typeOneId) {
        this.typeOneId = typeOneId;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getForm() {
        return form;
    }

    public void setForm(String form) {
        this.form = form;
    }

    public String getUseTime() {
        return useTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLasts() {
        return lasts;
    }

    public void setLasts(String lasts) {
        this.lasts = lasts;
    }

    public boolean isFirstCoupon() {
        return firstCoupon;
    }

    public void setFirstCoupon(boolean firstCoupon) {
        this.firstCoupon = firstCoupon;
    }

    public String getLimitStrNew() {
        return limitStrNew;
    }

    public void setLimitStrNew(String limitStrNew) {
        this.limitStrNew = limitStrNew;
    }

    public String getUseRule() {
        return useRule;
    }

    public void setUseRule(String useRule) {
        this.useRule = useRule;
    }

    public String getScope_url() {
        return scope_url;
    }

    public void setScope_url(String scope_url) {
        this.scope_url = scope_url;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors, which holds because every field is a
        // string, an int or a byte.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in a fixed order that the Parcel constructor reads back one to one.
        // Adding, removing or reordering a field here without the same change there shifts every
        // later value into the wrong field.
        dest.writeString(couponId);
        dest.writeString(price);
        dest.writeString(priceTo);
        dest.writeString(coupType);
        dest.writeInt(type);
        dest.writeInt(typeId);
        dest.writeInt(typeOneId);
        dest.writeString(expiryDate);
        dest.writeString(form);
        dest.writeString(useTime);
        dest.writeInt(status);
        dest.writeString(lasts);
        // The flag is written as one byte, 1 for true and 0 for false, and the reader treats any
        // non-zero byte as true.
        dest.writeByte((byte) (firstCoupon ? 1 : 0));
        dest.writeString(limitStrNew);
        dest.writeString(useRule);
        dest.writeString(scope_url);
    }

    /**
     * Only CREATOR calls this constructor. It must read the same types in the same order that
     * writeToParcel wrote them.
     */
    protected Coupon(Parcel in) {
        couponId = in.readString();
        price = in.readString();
        priceTo = in.readString();
        coupType = in.readString();
        type = in.readInt();
        typeId = in.readInt();
        typeOneId = in.readInt();
        expiryDate = in.readString();
        form = in.readString();
        useTime = in.readString();
        status = in.readInt();
        lasts = in.readString();
        firstCoupon = in.readByte() != 0;
        limitStrNew = in.readString();
        useRule = in.readString();
        scope_url = in.readString();
    }

    /**
     * Android finds this field by name to rebuild coupons from a Parcel, and newArray sizes arrays
     * for typed list reads, so it must stay public, static and named CREATOR.
     */
    public static final Creator<Coupon> CREATOR = new Creator<Coupon>() {
        @Override
        public Coupon createFromParcel(Parcel in) {
            return new Coupon(in);
        }

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };
}
