/*
 * Persistent record that the xUtils ORM maps to table relation_t, one column per field under the
 * names given in the annotations. It links user, course, module and chapter ids with the chapter
 * and module indexes and the string fields returned, origType and time_out_date.
 */
package com.evvifen.student.download;

import androidx.annotation.Keep;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "relation_t")
@Keep
public class RelationT {

    /**
     * Primary key, stored in column id.
     */
    @NotNull
    @Id(column = "id")
    private long id;
    @Column(column = "userId")
    private String userId;
    @Column(column = "chapterId")
    private String chapterId;
    @Column(column = "chapterIndex")
    private int chapterIndex;
    @Column(column = "courseId")
    private String courseId;
    @Column(column = "moduleId")
    private String moduleId;
    @Column(column = "moduleIndex")
    private int moduleIndex;
    @Column(column = "returned")
    private String returned;
    @Column(column = "origType")
    private String origType;
    @Column(column = "time_out_date")
    private String timeOutDate;
    /**
     * Every new instance starts with this value in column ver.
     */
    @Column(column = "ver")
    private long localVersion = 10550;

    /**
     * Two records are equal when courseId, origType and chapterId all match, whatever their other
     * fields hold. This object's three fields must be non-null or the call throws. Anything that
     * is not a RelationT falls back to identity comparison.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof RelationT) {
            return courseId.equals(((RelationT) o).courseId)
                    && origType.equals(((RelationT) o).origType)
                    && chapterId.equals(((RelationT) o).chapterId);
        } else {
            return super.equals(o);
        }
    }

    public String getChapterId() {
        return chapterId;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public String getCourseId() {
        return courseId;
    }

    public long getId() {
        return id;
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

    public String getReturned() {
        return returned;
    }

    public String getTimeOutDate() {
        return timeOutDate;
    }

    public String getUserId() {
        return userId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setId(long id) {
        this.id = id;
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

    public void setReturned(String returned) {
        this.returned = returned;
    }

    public void setTimeOutDate(String timeOutDate) {
        this.timeOutDate = timeOutDate;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
