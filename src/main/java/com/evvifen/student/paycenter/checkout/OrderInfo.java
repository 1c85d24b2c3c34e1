/*
 * Holds one checkout order: price strings, a rate, an order id, a suggested pay type and a
 * message, plus two nested records for gold balance and password status. All three classes
 * implement Parcelable, so an order can be flattened into a Parcel and rebuilt. Each writeToParcel
 * writes its fields in a fixed order, and the matching Parcel constructor reads them back in that
 * same order. The outer class nests the two inner records through writeParcelable. Getters and
 * setters do no checking, so any field may be null.
 */
package com.evvifen.student.paycenter.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.evvifen.student.utils.Constant;

@Keep
public class OrderInfo implements Parcelable {

    private GoldEntity gold;
    private String pRmb;
    private String pUsd;
    private String rate;
    private PwdEntity pwd;
    private String did;
    /**
     * Defaults to the text form of Constant.wxPayType when built with the no-arg constructor. The
     * Parcel constructor overwrites it with whatever was written, which may be null.
     */
    private String suggestPay = String.valueOf(Constant.wxPayType);
    private String msg;

    public String getDid() {
        return did;
    }

    public GoldEntity getGold() {
        return gold;
    }

    public String getMsg() {
        return msg;
    }

    public String getPRmb() {
        return pRmb;
    }

    public String getPUsd() {
        return pUsd;
    }

    public PwdEntity getPwd() {
        return pwd;
    }

    public String getRate() {
        return rate;
    }

    public String getSuggestPay() {
        return suggestPay;
    }

    public void setGold(GoldEntity gold) {
        this.gold = gold;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Stores into did, the same field getDid returns; the class has no setDid.
     */
    public void setOrderId(String did) {
        this.did = did;
    }

    public void setPRmb(String pRmb) {
        this.pRmb = pRmb;
    }

    public void setPUsd(String pUsd) {
        this.pUsd = pUsd;
    }

    public void setPwd(PwdEntity pwd) {
        this.pwd = pwd;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setSuggestPay(String suggestPay) {
        this.suggestPay = suggestPay;
    }

    /**
     * Password status for the order: a set/unset flag, a bindPhone string and a freePwd string,
     * parcelled in that order.
     */
    @Keep
    public static class PwdEntity implements Parcelable {

        private boolean isSetPwd;
        private String bindPhone;
        private String freePwd;

        public String getBindPhone() {
            return bindPhone;
        }

        public String getFreePwd() {
            return freePwd;
        }

        public boolean isSetPwd() {
            return isSetPwd;
        }

        public void setBindPhone(String bindPhone) {
            this.bindPhone = bindPhone;
        }

        public void setFreePwd(String freePwd) {
            this.freePwd = freePwd;
        }

        public void setSetPwd(boolean setPwd) {
            isSetPwd = setPwd;
        }

        @Override
        public int describeContents() {
            // Zero means the parcelled content carries no file descriptors; only a byte and
            // strings are written.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The boolean goes out as one byte, 1 or 0, and the reader treats any nonzero byte as
            // true. bindPhone then freePwd follow, and the Parcel constructor must read them in
            // that same order.
            dest.writeByte(this.isSetPwd ? (byte) 1 : (byte) 0);
            dest.writeString(this.bindPhone);
            dest.writeString(this.freePwd);
        }

        public PwdEntity() {
        }

        protected PwdEntity(Parcel in) {
            this.isSetPwd = in.readByte() != 0;
            this.bindPhone = in.readString();
            this.freePwd = in.readString();
        }

        /**
         * readParcelable in OrderInfo finds this CREATOR to rebuild a PwdEntity; newArray only
         * allocates an array of nulls.
         */
        public static final Creator<PwdEntity> CREATOR = new Creator<PwdEntity>() {
            @Override
            public PwdEntity createFromParcel(Parcel source) {
                return new PwdEntity(source);
            }

            @Override
            public PwdEntity[] newArray(int size) {
                return new PwdEntity[size];
            }
        };
    }

    /**
     * Gold payment details: a flag for paying with gold, then five strings for paid state, user
     * name, own gold, pGold and frozen gold.
     */
    @Keep
    public static class GoldEntity implements Parcelable {

        private boolean isGoldToPay;
        private String goldIsPayed;
        private String username;
        private String selfGold;
        private String pGold;
        private String freezeGold;

        public String getFreezeGold() {
            return freezeGold;
        }

        public String getGoldIsPayed() {
            return goldIsPayed;
        }

        public String getPGold() {
            return pGold;
        }

        public String getSelfGold() {
            return selfGold;
        }

        public String getUsername() {
            return username;
        }

        public boolean isIsGoldToPay() {
            return isGoldToPay;
        }

        public void setFreezeGold(String freezeGold) {
            this.freezeGold = freezeGold;
        }

        public void setGoldIsPayed(String goldIsPayed) {
            this.goldIsPayed = goldIsPayed;
        }

        public void setIsGoldToPay(boolean isGoldToPay) {
            this.isGoldToPay = isGoldToPay;
        }

        public void setPGold(String pGold) {
            this.pGold = pGold;
        }

        public void setSelfGold(String selfGold) {
            this.selfGold = selfGold;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // isGoldToPay goes first as a byte, then the five strings. A new field must be added
            // at the same position here and in the Parcel constructor, or every later field reads
            // shifted.
            dest.writeByte(this.isGoldToPay ? (byte) 1 : (byte) 0);
            dest.writeString(this.goldIsPayed);
            dest.writeString(this.username);
            dest.writeString(this.selfGold);
            dest.writeString(this.pGold);
            dest.writeString(this.freezeGold);
        }

        public GoldEntity() {
        }

        protected GoldEntity(Parcel in) {
            this.isGoldToPay = in.readByte() != 0;
            this.goldIsPayed = in.readString();
            this.username = in.readString();
            this.selfGold = in.readString();
            this.pGold = in.readString();
            this.freezeGold = in.readString();
        }

        public static final Creator<GoldEntity> CREATOR = new Creator<GoldEntity>() {
            @Override
            public GoldEntity createFromParcel(Parcel source) {
                return new GoldEntity(source);
            }

            @Override
            public GoldEntity[] newArray(int size) {
                return new GoldEntity[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nested records go through writeParcelable with flags 0. It writes the class name before
        // the content, or a null marker when the field is null, so a missing gold or pwd comes
        // back as null.
        dest.writeParcelable(this.gold, 0);
        dest.writeString(this.pRmb);
        dest.writeString(this.pUsd);
        dest.writeString(this.rate);
        dest.writeParcelable(this.pwd, 0);
        dest.writeString(this.did);
        dest.writeString(this.suggestPay);
        dest.writeString(this.msg);
    }

    public OrderInfo() {
    }

    protected OrderInfo(Parcel in) {
        // Each nested record is read with its own class's loader so its CREATOR can be found. The
        // read order mirrors writeToParcel field for field: gold, three strings, pwd, then did,
        // suggestPay and msg.
        this.gold = in.readParcelable(GoldEntity.class.getClassLoader());
        this.pRmb = in.readString();
        this.pUsd = in.readString();
        this.rate = in.readString();
        this.pwd = in.readParcelable(PwdEntity.class.getClassLoader());
        this.did = in.readString();
        this.suggestPay = in.readString();
        this.msg = in.readString();
    }

    /**
     * Rebuilds an OrderInfo from a Parcel through the protected constructor; newArray returns an
     * array of nulls.
     */
    public static final Parcelable.Creator<OrderInfo> CREATOR = new Parcelable.Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel source) {
            return new OrderInfo(source);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };
}
