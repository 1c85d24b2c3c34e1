/*
 * Holds one forum's id, name and type; Gson fills it from JSON and it travels between activities
 * as a Parcelable. Two instances count as equal when their ids match, and the selection lists
 * elsewhere rely on that.
 */
package com.evvifen.student.bbs.forum;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class Forum implements Parcelable {

    private String plateId;
    private String plateName;
    private String type;


    public Forum() {
    }

    /**
     * Only plateId is compared. Name and type are ignored, and two forums with null ids are equal.
     * The exact-class check means a subclass instance never equals a Forum. ArrayList.contains and
     * remove in the forum picker match forums through this method.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || obj.getClass() != Forum.class) return false;

        return this.plateId == null ? ((Forum) (obj)).plateId == null : this.plateId.equals(((Forum) (obj)).plateId);
    }

    public String getId() {
        return plateId;
    }

    public String getName() {
        return plateName;
    }

    public String getType() {
        return type;
    }

    public void setId(String plateId) {
        this.plateId = plateId;
    }

    public void setName(String plateName) {
        this.plateName = plateName;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The three strings are written in the same order that the Parcel constructor reads them back.
     * Reordering either side alone would silently swap values between fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.plateId);
        dest.writeString(this.plateName);
        dest.writeString(this.type);
    }

    protected Forum(Parcel in) {
        this.plateId = in.readString();
        this.plateName = in.readString();
        this.type = in.readString();
    }

    /**
     * The platform uses this to rebuild forums from a Parcel, for example from the parcelable
     * array list extras passed in and out of the picker.
     */
    public static final Creator<Forum> CREATOR = new Creator<Forum>() {
        public Forum createFromParcel(Parcel source) {
            return new Forum(source);
        }

        public Forum[] newArray(int size) {
            return new Forum[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
