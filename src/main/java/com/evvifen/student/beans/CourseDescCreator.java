/*
 * Delegates to CourseDesc's Parcel constructor, which must read fields in the order CourseDesc
 * wrote them; newArray only allocates an array of the given size.
 */
package com.evvifen.student.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a CourseDesc from its parcel.
 */
public class CourseDescCreator implements Parcelable.Creator<CourseDesc> {

    @Override
    public CourseDesc createFromParcel(Parcel source) {
        return new CourseDesc(source);
    }

    @Override
    public CourseDesc[] newArray(int size) {
        return new CourseDesc[size];
    }
}
