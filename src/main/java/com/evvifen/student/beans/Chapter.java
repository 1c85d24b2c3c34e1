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

    // The older version's chapter fields, as its chapter list and study records read and set them.
    private String title;
    private String user_id;
    private String lastTime;
    private String finishRate;
    private String isFree;
    private String period;
    private String orig_type;
    private String video_status;
    private String start_time;
    private String end_time;
    private String isRead;
    private String is_studyCode;
    private int indexInCoursedetail;
    private String chapterGroupId;
    private String download_url;
    private String time_out_date;

    public String getTitle() {
        return title;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getLastTime() {
        return lastTime;
    }

    public String getFinishRate() {
        return finishRate;
    }

    public String getIsFree() {
        return isFree;
    }

    public String getPeriod() {
        return period;
    }

    public String getOrig_type() {
        return orig_type;
    }

    public String getVideo_status() {
        return video_status;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getIsRead() {
        return isRead;
    }

    public String getIs_studyCode() {
        return is_studyCode;
    }

    public void setIndexInCoursedetail(int indexInCoursedetail) {
        this.indexInCoursedetail = indexInCoursedetail;
    }

    public String getChapterGroupId() {
        return chapterGroupId;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getTime_out_date() {
        return time_out_date;
    }

    public void setTime_out_date(String time_out_date) {
        this.time_out_date = time_out_date;
    }
}
