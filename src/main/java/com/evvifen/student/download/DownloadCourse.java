/*
 * Maps one downloaded course row for the xUtils database layer. It holds the owner, course
 * identity, display fields and two chapter counts for the download list. Several Java fields map
 * to columns with other names, so queries must use the column names given in the annotations.
 */
package com.evvifen.student.download;

import androidx.annotation.Keep;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Row of the course_t table (see DbContract.TableContract.CourseT): one downloaded course of a
 * user, with the counts the download list shows.
 */
@Table(name = "course_t")
@Keep
public class DownloadCourse {

    @NotNull
    @Id(column = "id")
    private long id;
    /**
     * Rows are per user, so lookups need both userId and courseId.
     */
    @Column(column = "userId")
    private String userId;
    @Column(column = "courseId")
    private String courseId;
    @Column(column = "origType")
    private String origType;
    /**
     * Column courseTitle, not title.
     */
    @Column(column = "courseTitle")
    private String title;
    @Column(column = "imgUrl")
    private String imgUrl;
    /**
     * Column lecName, not author.
     */
    @Column(column = "lecName")
    private String author;
    /**
     * Column totalCount.
     */
    @Column(column = "totalCount")
    private long chapterTotalCount;
    /**
     * Column finishCount. Together with totalCount it gives the progress shown. For example, 3 of
     * 10 chapters means 30 percent.
     */
    @Column(column = "finishCount")
    private long finishCount;
    /**
     * Column insertDate. The value is stored as a long; the class does not set its unit.
     */
    @Column(column = "insertDate")
    private long addDate;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getOrigType() {
        return origType;
    }

    public void setOrigType(String origType) {
        this.origType = origType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public long getChapterTotalCount() {
        return chapterTotalCount;
    }

    public void setChapterTotalCount(long chapterTotalCount) {
        this.chapterTotalCount = chapterTotalCount;
    }

    public long getFinishCount() {
        return finishCount;
    }

    public void setFinishCount(long finishCount) {
        this.finishCount = finishCount;
    }

    public long getAddDate() {
        return addDate;
    }

    public void setAddDate(long addDate) {
        this.addDate = addDate;
    }
}
