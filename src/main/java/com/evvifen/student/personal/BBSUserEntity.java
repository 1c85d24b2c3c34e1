/*
 * Holds one string flag, allowPost, and carries it across Android Parcels: writeToParcel writes
 * the single string and the protected Parcel constructor reads it back, while CREATOR rebuilds
 * instances and arrays through that constructor.
 */
package com.evvifen.student.personal;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class BBSUserEntity implements Parcelable {
    private String allowPost;

    public BBSUserEntity() {
    }

    public String getAllowPost() {
        return allowPost;
    }

    public void setAllowPost(String allowPost) {
        this.allowPost = allowPost;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.allowPost);
    }

    /**
     * Reads the one string writeToParcel wrote; any added field must be written and read in the
     * same order.
     */
    protected BBSUserEntity(Parcel in) {
        this.allowPost = in.readString();
    }

    public static final Creator<BBSUserEntity> CREATOR = new Creator<BBSUserEntity>() {
        @Override
        public BBSUserEntity createFromParcel(Parcel source) {
            return new BBSUserEntity(source);
        }

        @Override
        public BBSUserEntity[] newArray(int size) {
            return new BBSUserEntity[size];
        }
    };
}
