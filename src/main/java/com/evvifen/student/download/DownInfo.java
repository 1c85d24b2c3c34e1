/*
 * Maps one row of the segment download table for the xUtils database layer. It stores the segment
 * URL, the owning chapter and a done flag. The HTTP handler of a running download is marked
 * transient, so it is never written and is null after a reload.
 */
package com.evvifen.student.download;

import androidx.annotation.Keep;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * Row of the down_info_t table: one segment URL of a chapter download (see
 * DbContract.TableContract.DownInfoT). done is 1 once the segment is saved. The handler of a
 * running request is kept only in memory.
 */
@Table(name = "down_info_t")
@Keep
public class DownInfo {

    /**
     * A primary key that must not be null.
     */
    @NotNull
    @Id(column = "id")
    private long id;
    @Column(column = "url")
    private String url;
    @Column(column = "chapterId")
    private String chapterId;
    @Column(column = "done")
    private int done;
    /**
     * Transient keeps the handler out of the table, so pausing or cancelling needs the same
     * in-memory object that started it.
     */
    @Transient
    private HttpHandler<File> handler;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public int getDone() {
        return done;
    }

    public void setDone(int done) {
        this.done = done;
    }

    public HttpHandler<File> getHandler() {
        return handler;
    }

    public void setHandler(HttpHandler<File> handler) {
        this.handler = handler;
    }
}
