/*
 * Parcelable holder for share text: title, share_url, image and des, exposed through getters only.
 * Within this class the fields are set only by the Parcel constructor; the no-arg constructor
 * leaves all four null.
 */
package com.evvifen.student.paycenter.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class ShareInfo implements Parcelable {

    private String title;
    private String share_url;
    private String image;
    private String des;

    public String getDes() {
        return des;
    }

    public String getImage() {
        return image;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order title, share_url, image, des. The Parcel constructor reads in the
        // same order, so swapping two lines in one place mixes up the fields.
        dest.writeString(this.title);
        dest.writeString(this.share_url);
        dest.writeString(this.image);
        dest.writeString(this.des);
    }

    public ShareInfo() {
    }

    protected ShareInfo(Parcel in) {
        this.title = in.readString();
        this.share_url = in.readString();
        this.image = in.readString();
        this.des = in.readString();
    }

    /**
     * Rebuilds a ShareInfo through the protected Parcel constructor; newArray returns an array of
     * nulls.
     */
    public static final Parcelable.Creator<ShareInfo> CREATOR = new Parcelable.Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel source) {
            return new ShareInfo(source);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };
}
