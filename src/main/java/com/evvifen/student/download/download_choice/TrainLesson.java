/*
 * Holds one lesson of a training course. Gson fills it from the lessonList JSON array, and it
 * moves between Android components as a Parcel. Equality depends on the lesson id alone. The
 * Parcel form carries the string and boolean fields in one fixed order, which the Parcel
 * constructor reads back.
 */
package com.evvifen.student.download.download_choice;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * Keep stops code shrinkers from renaming or removing this class and its fields. Gson depends on
 * that, because it matches JSON keys to these field names by reflection.
 */
@Keep
public class TrainLesson implements Parcelable {

    private String status;
    private boolean inList;
    private boolean finished;
    private String courseId;
    private String duration;
    /**
     * exam_id and exam_type are not written to the Parcel, so after a Parcel round trip they come
     * back as 0.
     */
    private int exam_id;
    private int exam_type;
    private String finishRate;
    private String isLook;
    private String lastTime;
    private String lessonId;
    private String lessonTitle;
    private String moduleId;
    private String origType;
    private String playType;
    private String type;
    private String version;
    private String vodVideoId;

    /**
     * moduleIndex and chapterIndex are also left out of the Parcel and read back as 0; only their
     * setters or Gson give them other values.
     */
    private int moduleIndex;
    private int chapterIndex;

    /**
     * Two lessons are equal when their lessonId strings are equal, whatever the other fields hold.
     * This requires the receiver's lessonId to be non-null, or equals throws NullPointerException.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof TrainLesson) {
            TrainLesson lesson = (TrainLesson) obj;

            return this.lessonId.equals(lesson.lessonId);
        } else {
            return false;
        }
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getDuration() {
        return duration;
    }

    public int getExam_id() {
        return exam_id;
    }

    public int getExam_type() {
        return exam_type;
    }

    public String getFinishRate() {
        return finishRate;
    }

    public String getIsLook() {
        return isLook;
    }

    public String getLastTime() {
        return lastTime;
    }

    public String getLessonId() {
        return lessonId;
    }

    public String getLessonTitle() {
        return lessonTitle;
    }

    public String getModuleId() {
        return moduleId;
    }

    public int getModuleIndex() {
        return moduleIndex;
    }

    public String getOrigType() {
        return origType;
    }

    public String getPlayType() {
        return playType;
    }

    public String getStatus() {
        return status;
    }


    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public String getVodVideoId() {
        return vodVideoId;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isInList() {
        return inList;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setExam_id(int exam_id) {
        this.exam_id = exam_id;
    }

    public void setExam_type(int exam_type) {
        this.exam_type = exam_type;
    }

    public void setFinishRate(String finishRate) {
        this.finishRate = finishRate;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setInList(boolean inList) {
        this.inList = inList;
    }

    public void setIsLook(String isLook) {
        this.isLook = isLook;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public void setLessonTitle(String lessonTitle) {
        this.lessonTitle = lessonTitle;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public void setModuleIndex(int moduleIndex) {
        this.moduleIndex = moduleIndex;
    }

    public void setOrigType(String origType) {
        this.origType = origType;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVodVideoId(String vodVideoId) {
        this.vodVideoId = vodVideoId;
    }

    @Override
    public String toString() {
        // Shows only title, course id and lesson id, which keeps log lines short.
        return "TrainLesson{" +
                "lessonTitle='" + lessonTitle + '\'' +
                ", courseId='" + courseId + '\'' +
                ", lessonId='" + lessonId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.status);
        // Each boolean is written as one byte, 1 for true and 0 for false. The write order must
        // match the Parcel constructor exactly, because values are read back by position and not
        // by name.
        dest.writeByte(this.inList ? (byte) 1 : (byte) 0);
        dest.writeByte(this.finished ? (byte) 1 : (byte) 0);
        dest.writeString(this.type);
        dest.writeString(this.origType);
        dest.writeString(this.lessonTitle);
        dest.writeString(this.courseId);
        dest.writeString(this.moduleId);
        dest.writeString(this.finishRate);
        dest.writeString(this.isLook);
        dest.writeString(this.lastTime);
        dest.writeString(this.lessonId);
        dest.writeString(this.duration);
        dest.writeString(this.version);
        dest.writeString(this.vodVideoId);
        dest.writeString(this.playType);
    }

    /**
     * Gson uses this no-argument constructor when it creates instances from JSON.
     */
    public TrainLesson() {
    }

    /**
     * Reads in the same order writeToParcel wrote. For example, the second value read is inList's
     * byte, and any non-zero byte restores true.
     */
    protected TrainLesson(Parcel in) {
        this.status = in.readString();
        this.inList = in.readByte() != 0;
        this.finished = in.readByte() != 0;
        this.type = in.readString();
        this.origType = in.readString();
        this.lessonTitle = in.readString();
        this.courseId = in.readString();
        this.moduleId = in.readString();
        this.finishRate = in.readString();
        this.isLook = in.readString();
        this.lastTime = in.readString();
        this.lessonId = in.readString();
        this.duration = in.readString();
        this.version = in.readString();
        this.vodVideoId = in.readString();
        this.playType = in.readString();
    }

    /**
     * Android finds this static CREATOR field by name to rebuild TrainLesson objects from a
     * Parcel; newArray lets typed arrays of lessons be restored as well.
     */
    public static final Creator<TrainLesson> CREATOR = new Creator<TrainLesson>() {
        @Override
        public TrainLesson createFromParcel(Parcel source) {
            return new TrainLesson(source);
        }

        @Override
        public TrainLesson[] newArray(int size) {
            return new TrainLesson[size];
        }
    };
}
