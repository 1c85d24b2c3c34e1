/*
 * Records one segment download as a row in the xUtils database, together with the live request
 * while it runs. The stored fields say what to fetch and for whom, and state is an int kept with
 * the row.
 */
package com.evvifen.student.beans;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * One segment download of a chapter: its URL, the chapter ("course_small_id"), the course and the
 * user. The handler of a running request is kept only in memory.
 */
public class DownInfo {

    @Id(column = "id")
    private int id;
    private String downloadUrl;
    private String course_small_id;
    private String courseId;
    private String user_id;
    private int state;
    @Transient
    private HttpHandler<File> handler;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getCourse_small_id() {
        return course_small_id;
    }

    public void setCourse_small_id(String course_small_id) {
        this.course_small_id = course_small_id;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public HttpHandler<File> getHandler() {
        return handler;
    }

    public void setHandler(HttpHandler<File> handler) {
        this.handler = handler;
    }
}
