/*
 * Holds one lesson entry. The same object is stored as a row of table chapter_t through the xUtils
 * db annotations and passed between Android components as a Parcelable. Fields marked @Column are
 * persisted. @Transient fields live only in memory, but most of them still travel through the
 * parcel. lessonId is the row key and the main input to equals, while compareTo orders entries by
 * insertDate. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order, so a field added to one needs the same slot in the other.
 */
package com.evvifen.student.course.chapter;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

@Table(name = "chapter_t")
@Keep
public class Chapter implements Comparable<Chapter>, Parcelable {
    public String getIsStudyCode() {
        return isStudyCode;
    }

    public void setIsStudyCode(String isStudyCode) {
        this.isStudyCode = isStudyCode;
    }

    /**
     * This column is read and written through getIsStudyCode and setIsStudyCode above, and it is
     * carried through the parcel after origType.
     */
    @Column(column = "isStudyCode")
    private String isStudyCode;
    /**
     * This is the primary key of chapter_t, exposed as getId and setId. equals returns false
     * whenever either side's lessonId is null, so an entry must have an id before it can match
     * anything.
     */
    @Id
    private String lessonId; // 课程ID
    @Column(column = "courseName")
    private String courseName; // 专业名称
    @Column(column = "courseAuthor")
    private String courseAuthor; // 专业讲师名称
    @Column(column = "img_url")
    private String img_url; // 专业图片
    @Column(column = "vodVideoId")
    private String vodVideoId; // 阿里播放
    @Column(column = "playType")
    private String playType; // 播放类型
    @Column(column = "lessonTitle")
    private String lessonTitle; // 课程标题
    @Column(column = "duration")
    private String duration; // 课程播放时长
    @Column(column = "courseId")
    private String courseId; // 专业ID
    @Column(column = "isLook")
    private String isLook; // 课程属性
    /**
     * This is the standard-quality URL, exposed as getLowUrl and setLowUrl.
     * download_url_high_quality below is exposed as getHighUrl and setHighUrl.
     */
    @Column(column = "download_url")
    private String download_url; // 标清下载地址
    @Column(column = "download_url_high_quality")
    private String download_url_high_quality; // 高清下载地址
    @Column(column = "finishRate")
    private String finishRate; // 完成率
    @Column(column = "size")
    private int size; // 已下载大小
    @Column(column = "totalsize")
    private int totalsize; // 总大小
    /**
     * A fresh instance starts at -1 until setState is called. A parcelled copy keeps whatever
     * value was written.
     */
    @Column(column = "state")
    private int state = -1; // 下载状态，-1为初始值
    /**
     * This is the sort key used by compareTo, and getInsertDate and setInsertDate treat it as a
     * long time value.
     */
    @Column(column = "insertDate")
    private long insertDate; // 插入数据库的时间
    @Column(column = "lastTime")
    private String lastTime; // 最后一次播放的时间点
    @Column(column = "fileLength")
    private long fileLength = 0l; // 文件大小
    @Column(column = "userId")
    private String userId; // 用户id
    /**
     * It is accessed only through getChapterGroupId and setChapterGroupId, without the m prefix.
     */
    @Column(column = "mChapterGroupId")
    private String mChapterGroupId;
    @Column(column = "fileSavePath")
    private String fileSavePath; // 视频缓存路径
    @Column(column = "chapterTotalCount")
    private String chapterTotalCount; // 一个专业中的选修内容总数，父专业所有课程总数
    /**
     * A new instance defaults to "3". The Parcel constructor overwrites it with the written value,
     * which may be null.
     */
    @Column(column = "origType")
    private String origType = "3"; // 视频/音频字段判断
    @Column(column = "indexInCoursedetail")
    private int indexInCoursedetail; //记录，小节在大节中的顺序，便于排序，及时更新
    /**
     * Defaults to -1 for a new instance, in the same way as state.
     */
    @Column(column = "definition")
    private int definition = -1;//标清/高清

    /**
     * 类型区分
     */
    @Transient
    private String type;

    /**
     * 是否来自上次学习
     */
    @Transient
    private int isFromLastLearn = 0;

    @Transient
    private int isSeventyFiveVideo;
    @Transient
    private int exam_id;
    @Transient
    private int exam_type;
    @Transient
    private int exam_state;
    @Transient
    private int exam_role;

    @Transient
    private String moduleId;

    /**
     * Unlike moduleId just above it, this value is persisted as column moduleIndex, and it starts
     * at 0.
     */
    @Column(column = "moduleIndex")
    private int moduleIndex = 0;

    /**
     * Stored as column ali_play. getAliPlay returns it only when playType is null or empty.
     */
    @Column(column = "ali_play")
    private int aliPlay;

    @Transient
    private String version;

    @Transient
    private String label;

    /**
     * 判断是否是7.5任务
     *
     * @return int
     */
    public int getIsSeventyFiveVideo() {
        return isSeventyFiveVideo;
    }

    public void setIsSeventyFiveVideo(int isSeventyFiveVideo) {
        this.isSeventyFiveVideo = isSeventyFiveVideo;
    }

    /**
     * @return 返回exam_id
     */
    public int getExam_id() {
        return exam_id;
    }

    /**
     * @param exam_id 设置exam_id
     */
    public void setExam_id(int exam_id) {
        this.exam_id = exam_id;
    }

    /**
     * @return 返回exam_type
     */
    public int getExam_type() {
        return exam_type;
    }

    /**
     * @param exam_type 设置exam_type
     */
    public void setExam_type(int exam_type) {
        this.exam_type = exam_type;
    }

    /**
     * @return 返回exam_state
     */
    public int getExam_state() {
        return exam_state;
    }

    /**
     * @param exam_state 设置exam_state
     */
    public void setExam_state(int exam_state) {
        this.exam_state = exam_state;
    }

    public int getExam_role() {
        return exam_role;
    }

    public void setExam_role(int exam_role) {
        this.exam_role = exam_role;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public int getIndexInCoursedetail() {
        return indexInCoursedetail;
    }

    public void setIndexInCoursedetail(int indexInCoursedetail) {
        this.indexInCoursedetail = indexInCoursedetail;
    }

    /**
     * @param type 设置类型区分
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return 获取类型区分
     */
    public String getType() {
        return this.type;
    }

    /**
     * @param isFrom 设置是否来自上次学习
     */
    public void setFromLastLearn(int isFrom) {
        this.isFromLastLearn = isFrom;
    }

    /**
     * @return 获取是否来自上次学习
     */
    public int isFromLastLearn() {
        return this.isFromLastLearn;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    /**
     * This value is transient and is not written by writeToParcel, so an instance rebuilt from a
     * Parcel always has a null appID.
     */
    @Transient
    private String appID; // app类型

    public String getChapterTotalCount() {
        return chapterTotalCount;
    }

    public void setChapterTotalCount(String chapterTotalCount) {
        this.chapterTotalCount = chapterTotalCount;
    }

    public String getChapterGroupId() {
        return mChapterGroupId;
    }

    public void setChapterGroupId(String chapterGroupId) {
        this.mChapterGroupId = chapterGroupId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 获取long类型的时间
     *
     * @return long
     */
    public long getInsertDate() {
        return insertDate;
    }

    /**
     * 设置long类型的时间
     *
     * @param insertDate long
     */
    public void setInsertDate(long insertDate) {
        this.insertDate = insertDate;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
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

    public String getCourseId() {
        return courseId;
    }

    /**
     * The setter name differs from the getter, but both use courseId.
     */
    public void setCourse_id(String courseId) {
        this.courseId = courseId;
    }

    public String getFinishRate() {
        return finishRate;
    }

    public void setFinishRate(String finishRate) {
        this.finishRate = finishRate;
    }

    public String getLowUrl() {
        return download_url;
    }

    public void setLowUrl(String low_url) {
        this.download_url = low_url;
    }

    public String getId() {
        return lessonId;
    }

    public void setId(String id) {
        this.lessonId = id;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getTitle() {
        return lessonTitle;
    }

    public void setTitle(String title) {
        this.lessonTitle = title;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getIsLook() {
        return isLook;
    }

    public void setIsLook(String isLook) {
        this.isLook = isLook;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String coursename) {
        this.courseName = coursename;
    }

    public String getCourseAuthor() {
        return courseAuthor;
    }

    public void setCourseAuthor(String courseauthor) {
        this.courseAuthor = courseauthor;
    }

    public String getHighUrl() {
        return download_url_high_quality;
    }

    public void setHighUrl(String high_url) {
        this.download_url_high_quality = high_url;
    }

    public String getVodVideoId() {
        return vodVideoId;
    }

    public void setVodVideoId(String vodVideoId) {
        this.vodVideoId = vodVideoId;
    }

    public String getPlayType() {
        return playType;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
    }

    public String getOrigType() {
        return origType;
    }

    public void setOrigType(String origType) {
        this.origType = origType;
    }

    public int getModuleIndex() {
        return moduleIndex;
    }

    public void setModuleIndex(int moduleIndex) {
        this.moduleIndex = moduleIndex;
    }

    /**
     * A non-empty playType takes priority over the stored aliPlay and is parsed as an int. For
     * example, playType "2" returns 2 whatever setAliPlay stored, while a null or "" playType
     * returns aliPlay. A non-numeric playType makes Integer.parseInt throw NumberFormatException.
     */
    public int getAliPlay() {
        if (TextUtils.isEmpty(playType)) {
            return aliPlay;
        }
        return Integer.parseInt(playType);
    }

    public void setAliPlay(int aliPlay) {
        this.aliPlay = aliPlay;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getDefinition() {
        return definition;
    }

    public void setDefinition(int definition) {
        this.definition = definition;
    }

    /**
     * 判断是否相等
     *
     * @param o Object
     * @return boolean
     */
    @Override
    public boolean equals(Object o) {
        // Null and non-Chapter arguments fall through to false. Even comparing an object with
        // itself returns false when lessonId is null.
        if (o == null) {
            return false;
        }
        if (o instanceof Chapter) {
            if (this.lessonId == null) {
                return false;
            }
            Chapter chapter = (Chapter) o;
            if (chapter.getId() == null) {
                return false;
            }
            // The type check only rejects a match when both types are non-null and different. For
            // example, with ids "10" and "10", types "a"/"b" give false, "a"/"a" give true,
            // "a"/null give true and null/"b" give true.
            if (this.type != null) {
                if (this.type.equals(chapter.getType())) {
                    return getId().equals(chapter.getId());
                }
                if (chapter.getType() == null) {//this的type不为空，参数的type为空
                    return getId().equals(chapter.getId());
                }
            } else {//this的type为空
                // When this entry has no type, the other entry's type is ignored and only the ids
                // decide the result.
                return getId().equals(chapter.getId());
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // Returns the lesson title, so this method returns null when no title was set.
        return lessonTitle;
    }

    @Override
    public int compareTo(Chapter arg0) {
        // Long.compare gives ascending order without the overflow that subtracting two longs could
        // cause. For example, insertDate 100 against 200 is negative, so older entries sort first.
        return Long.compare(this.insertDate, arg0.getInsertDate());
    }

    public Chapter() {
        super();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and numbers, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is a contract with the Parcel constructor. Each readString or readInt
        // there consumes the value written at the same position here, so reordering one side
        // shifts every later field.
        dest.writeString(this.lessonId);
        dest.writeString(this.courseName);
        dest.writeString(this.courseAuthor);
        dest.writeString(this.img_url);
        dest.writeString(this.vodVideoId);
        dest.writeString(this.playType);
        dest.writeString(this.lessonTitle);
        dest.writeString(this.duration);
        dest.writeString(this.courseId);
        dest.writeString(this.isLook);
        dest.writeString(this.download_url);
        dest.writeString(this.finishRate);
        dest.writeString(this.lastTime);
        dest.writeInt(this.size);
        dest.writeInt(this.totalsize);
        dest.writeInt(this.state);
        dest.writeLong(this.fileLength);
        dest.writeString(this.userId);
        dest.writeString(this.mChapterGroupId);
        dest.writeString(this.fileSavePath);
        dest.writeString(this.chapterTotalCount);
        dest.writeString(this.download_url_high_quality);
        dest.writeInt(this.indexInCoursedetail);
        dest.writeString(this.origType);
        dest.writeString(this.isStudyCode);
        dest.writeString(this.type);
        dest.writeInt(this.isFromLastLearn);
        dest.writeInt(this.isSeventyFiveVideo);
        dest.writeInt(this.exam_role);
        dest.writeString(this.moduleId);
        dest.writeInt(this.moduleIndex);
        dest.writeInt(this.aliPlay);
        dest.writeString(this.version);
        dest.writeString(this.label);
        dest.writeInt(this.definition);
        // insertDate comes after the definition value and before the exam fields. The constructor
        // reads it at the same point.
        dest.writeLong(this.insertDate);
        dest.writeInt(this.exam_id);
        dest.writeInt(this.exam_type);
        dest.writeInt(this.exam_state);
    }

    /**
     * Rebuilds an instance by reading values in exactly the sequence writeToParcel wrote them.
     * Field initializers such as state = -1 and origType = "3" run first and are then overwritten.
     * Protected access leaves CREATOR as the public way to build one from a Parcel.
     */
    protected Chapter(Parcel in) {
        this.lessonId = in.readString();
        this.courseName = in.readString();
        this.courseAuthor = in.readString();
        this.img_url = in.readString();
        this.vodVideoId = in.readString();
        this.playType = in.readString();
        this.lessonTitle = in.readString();
        this.duration = in.readString();
        this.courseId = in.readString();
        this.isLook = in.readString();
        this.download_url = in.readString();
        this.finishRate = in.readString();
        this.lastTime = in.readString();
        this.size = in.readInt();
        this.totalsize = in.readInt();
        this.state = in.readInt();
        this.fileLength = in.readLong();
        this.userId = in.readString();
        this.mChapterGroupId = in.readString();
        this.fileSavePath = in.readString();
        this.chapterTotalCount = in.readString();
        this.download_url_high_quality = in.readString();
        this.indexInCoursedetail = in.readInt();
        this.origType = in.readString();
        this.isStudyCode = in.readString();
        this.type = in.readString();
        this.isFromLastLearn = in.readInt();
        this.isSeventyFiveVideo = in.readInt();
        this.exam_role = in.readInt();
        this.moduleId = in.readString();
        this.moduleIndex = in.readInt();
        this.aliPlay = in.readInt();
        this.version = in.readString();
        this.label = in.readString();
        this.definition = in.readInt();
        this.insertDate = in.readLong();
        this.exam_id = in.readInt();
        this.exam_type = in.readInt();
        this.exam_state = in.readInt();
    }

    /**
     * Android's Parcelable machinery looks up this public static field by the name CREATOR, so it
     * must keep that name and type.
     */
    public static final Parcelable.Creator<Chapter> CREATOR = new Parcelable.Creator<Chapter>() {
        public Chapter createFromParcel(Parcel source) {
            return new Chapter(source);
        }

        // Returns an array of the requested length with every slot null, which the framework fills
        // when unparcelling arrays.
        public Chapter[] newArray(int size) {
            return new Chapter[size];
        }
    };
}
