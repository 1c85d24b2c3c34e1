/*
 * Describes one course chapter both for download tracking and for the older chapter screens, and
 * can be passed between components as a Parcelable. Download progress lives in size, totalsize,
 * state and fileLength, while the fields declared below CREATOR hold the chapter's listing and
 * study data. writeToParcel and the Parcel constructor must list the same fields in the same order
 * with matching types, because a parcel carries only values, not names.
 */
package com.evvifen.student.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A chapter being downloaded in segments: size counts the saved segments out of totalsize; fileSavePath holds the storage code.
 * The older download screens also keep its title, course, links and play state (a row of their download table).
 */
public class Chapter implements Parcelable {

    private String id;
    private String course_id;
    private String fileSavePath;
    /**
     * size and totalsize are set separately through their setters; for example, 3 and 12 mean 3 of
     * 12 segments saved.
     */
    private int size;
    private int totalsize;
    private int state;
    private String course_author;
    /**
     * The only long field, and therefore the one written with writeLong.
     */
    private long fileLength;
    private String chapterTotalCount;
    /**
     * Has a setter but no getter, yet it still travels in the parcel.
     */
    private String hasAddToDownloadList;

    /**
     * Lets a chapter be built through its setters; the Parcel constructor is used by CREATOR.
     */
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

    public String getCourse_name() {
        return course_name;
    }

    public String getCourse_author() {
        return course_author;
    }

    public void setCourse_author(String course_author) {
        this.course_author = course_author;
    }

    public String getImg_url() {
        return img_url;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public String getChapterTotalCount() {
        return chapterTotalCount;
    }

    public void setChapterTotalCount(String chapterTotalCount) {
        this.chapterTotalCount = chapterTotalCount;
    }

    public int getIndexInCoursedetail() {
        return indexInCoursedetail;
    }

    public void setHasAddToDownloadList(String hasAddToDownloadList) {
        this.hasAddToDownloadList = hasAddToDownloadList;
    }

    /**
     * Returns 0 because the parcel holds no special content such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 22 values in a fixed order, which the Parcel constructor reads back one by one. A new
     * field has to go in at the same place in both methods; two swapped strings would not throw
     * but would land in each other's fields. video_status, start_time, end_time, isRead,
     * chapterGroupId and time_out_date are not written, so they read back null after a parcel
     * round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(course_id);
        dest.writeString(fileSavePath);
        dest.writeInt(size);
        dest.writeInt(totalsize);
        dest.writeInt(state);
        dest.writeString(title);
        dest.writeString(period);
        dest.writeString(isFree);
        dest.writeString(is_studyCode);
        dest.writeString(download_url);
        dest.writeString(orig_type);
        dest.writeString(user_id);
        dest.writeString(course_name);
        dest.writeString(course_author);
        dest.writeString(img_url);
        dest.writeLong(fileLength);
        dest.writeString(finishRate);
        dest.writeString(lastTime);
        dest.writeString(chapterTotalCount);
        dest.writeInt(indexInCoursedetail);
        dest.writeString(hasAddToDownloadList);
    }

    /**
     * Reads in exactly the order writeToParcel wrote and is reached through CREATOR.
     */
    protected Chapter(Parcel in) {
        id = in.readString();
        course_id = in.readString();
        fileSavePath = in.readString();
        size = in.readInt();
        totalsize = in.readInt();
        state = in.readInt();
        title = in.readString();
        period = in.readString();
        isFree = in.readString();
        is_studyCode = in.readString();
        download_url = in.readString();
        orig_type = in.readString();
        user_id = in.readString();
        course_name = in.readString();
        course_author = in.readString();
        img_url = in.readString();
        fileLength = in.readLong();
        finishRate = in.readString();
        lastTime = in.readString();
        chapterTotalCount = in.readString();
        indexInCoursedetail = in.readInt();
        hasAddToDownloadList = in.readString();
    }

    /**
     * Android's parceling looks up this static field named CREATOR to rebuild a Chapter; newArray
     * supplies typed arrays.
     */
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
    private String course_name;
    private String img_url;
    private String lastTime;
    private String finishRate;
    private String isFree;
    private String period;
    private String orig_type;
    /**
     * video_status, start_time, end_time and isRead have getters only and are not parceled, so a
     * chapter rebuilt from a parcel has them null.
     */
    private String video_status;
    private String start_time;
    private String end_time;
    private String isRead;
    /**
     * Has no setter but is parceled, so it survives a round trip.
     */
    private String is_studyCode;
    /**
     * An int, unlike most fields here, written with writeInt; it is 0 when never set.
     */
    private int indexInCoursedetail;
    /**
     * Matches a ChapterCompat's chapterid, which ties the chapter to its group; it is not
     * parceled.
     */
    private String chapterGroupId;
    private String download_url;
    /**
     * Has a getter and a setter but is not parceled.
     */
    private String time_out_date;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public String getFinishRate() {
        return finishRate;
    }

    public void setFinishRate(String finishRate) {
        this.finishRate = finishRate;
    }

    public String getIsFree() {
        return isFree;
    }

    public void setIsFree(String isFree) {
        this.isFree = isFree;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getOrig_type() {
        return orig_type;
    }

    public void setOrig_type(String orig_type) {
        this.orig_type = orig_type;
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
