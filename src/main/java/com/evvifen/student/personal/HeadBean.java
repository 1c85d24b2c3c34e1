/*
 * Carries an avatar URL and a message across Android Parcels. The only constructor reads both from
 * a Parcel, and CREATOR rebuilds single instances and arrays through it.
 */
package com.evvifen.student.personal;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class HeadBean implements Parcelable {
    private String avatarUrl;
    private String msg;

    /**
     * Reads avatarUrl and then msg, the order writeToParcel writes them; changing one side alone
     * swaps the fields.
     */
    protected HeadBean(Parcel in) {
        avatarUrl = in.readString();
        msg = in.readString();
    }

    public static final Creator<HeadBean> CREATOR = new Creator<HeadBean>() {
        @Override
        public HeadBean createFromParcel(Parcel in) {
            return new HeadBean(in);
        }

        @Override
        public HeadBean[] newArray(int size) {
            return new HeadBean[size];
        }
    };

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getMsg() {
        return msg;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(avatarUrl);
        dest.writeString(msg);
    }
}
