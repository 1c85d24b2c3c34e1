/*
 * Holds a punch-card record of a date and a user id, both strings, and makes it Parcelable so it
 * can travel in an Intent or Bundle. @Keep stops code shrinking from removing or renaming the
 * class and its members.
 */
package com.evvifen.student.player;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class PunckCard implements Parcelable {
    private String date;
    private String userId;

    /**
     * Leaves both fields null, for code that fills them through the setters.
     */
    public PunckCard() {

    }

    public String getDate() {
        return date;
    }

    public String getUserId() {
        return userId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes userId first, then date. The Parcel constructor must read them in the same order,
        // or the two values swap.
        dest.writeString(this.userId);
        dest.writeString(this.date);
    }

    protected PunckCard(Parcel in) {
        this.userId = in.readString();
        this.date = in.readString();
    }

    public static final Parcelable.Creator<PunckCard> CREATOR = new Parcelable.Creator<PunckCard>() {
        @Override
        public PunckCard createFromParcel(Parcel source) {
            return new PunckCard(source);
        }

        @Override
        public PunckCard[] newArray(int size) {
            return new PunckCard[size];
        }
    };
}
