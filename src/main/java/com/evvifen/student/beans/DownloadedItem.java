/*
 * Holds one downloaded course's display data in mutable fields, each set through its own setter
 * with no checks. The three counts are strings, so a caller must parse them to compare them or
 * compute progress, and the class does not relate them to one another.
 */
package com.evvifen.student.beans;

/**
 * One downloaded course in the older download list: its picture, title and lecturer, and how many
 * of its chapters are kept and finished.
 */
public class DownloadedItem {

    /**
     * courseId identifies the course; every other field is display text.
     */
    private String courseId;
    private String imgUrl;
    private String author;
    private String title;
    private String totalCount;
    private String downloadTotalCount;
    private String downloadSuccessCount;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getDownloadTotalCount() {
        return downloadTotalCount;
    }

    public void setDownloadTotalCount(String downloadTotalCount) {
        this.downloadTotalCount = downloadTotalCount;
    }

    public String getDownloadSuccessCount() {
        return downloadSuccessCount;
    }

    public void setDownloadSuccessCount(String downloadSuccessCount) {
        this.downloadSuccessCount = downloadSuccessCount;
    }
}
