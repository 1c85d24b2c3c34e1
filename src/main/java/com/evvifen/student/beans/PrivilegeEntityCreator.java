/*
 * Delegates to the nested PrivilegeEntity's Parcel constructor, which must be reachable from this
 * package; newArray only allocates a typed array for unparceling.
 */
package com.evvifen.student.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a CourseDesc.PrivilegeEntity from its parcel.
 */
public class PrivilegeEntityCreator implements Parcelable.Creator<CourseDesc.PrivilegeEntity> {

    @Override
    public CourseDesc.PrivilegeEntity createFromParcel(Parcel source) {
        return new CourseDesc.PrivilegeEntity(source);
    }

    @Override
    public CourseDesc.PrivilegeEntity[] newArray(int size) {
        return new CourseDesc.PrivilegeEntity[size];
    }
}
