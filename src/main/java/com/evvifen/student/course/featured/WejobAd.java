/*
 * Holds one category entry with an id, a name and an image URL, and lets it travel between Android
 * components as a Parcelable. @Keep stops code shrinking from removing or renaming the class.
 */
package com.evvifen.student.course.featured;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class WejobAd implements Parcelable {
    /**
     * Rebuilds instances through the Parcel constructor, while newArray sizes the typed arrays the
     * framework asks for.
     */
    public static final Creator<WejobAd> CREATOR = new Creator<WejobAd>() {
        @Override
        public WejobAd createFromParcel(Parcel source) {
            return new WejobAd(source);
        }

        @Override
        public WejobAd[] newArray(int size) {
            return new WejobAd[size];
        }
    };
    private String cate_id;
    private String cate_name;
    private String img_url;

    public WejobAd() {
    }

    public String getCate_id() {
        return this.cate_id;
    }

    public String getCate_name() {
        return this.cate_name;
    }

    public String getImg_url() {
        return this.img_url;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cate_id);
        dest.writeString(this.cate_name);
        dest.writeString(this.img_url);
    }

    /**
     * Reads fields in the same order writeToParcel writes them; changing one order without the
     * other would mix up the three strings.
     */
    protected WejobAd(Parcel in) {
        this.cate_id = in.readString();
        this.cate_name = in.readString();
        this.img_url = in.readString();
    }
}
