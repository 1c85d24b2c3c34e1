package com.evvifen.student.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A chapter being downloaded in segments: size counts the saved segments out of totalsize; fileSavePath holds the storage code.
 */
public class Chapter implements Parcelable {

    private String id;
    private String course_id;
    private String fileSavePath;
    private int size;
    private int totalsize;
    private int state;

    public Chapter() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getTotalsize() {
        return totalsize;
    }

    public void setTotalsize(int totalsize) {
        this.totalsize = totalsize;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(course_id);
        dest.writeString(fileSavePath);
        dest.writeInt(size);
        dest.writeInt(totalsize);
        dest.writeInt(state);
    }

    protected Chapter(Parcel in) {
        id = in.readString();
        course_id = in.readString();
        fileSavePath = in.readString();
        size = in.readInt();
        totalsize = in.readInt();
        state = in.readInt();
    }

    public static final Creator<Chapter> CREATOR = new Creator<Chapter>() {
        @Override
        public Chapter createFromParcel(Parcel in) {
            return new Chapter(in);
        }

        @Override
        public Chapter[] newArray(int size) {
            return new Chapter[size];
        }
    };
}
