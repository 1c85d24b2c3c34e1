/*
 * Carries one thread as the list reply describes it and exposes it under BBSListEntity's names:
 * threadId is the id, nickName the author, views and replies the read and review counts, plateId
 * and plateName the forum. Everything is text, counts included. @Keep stops code shrinking from
 * renaming or removing the fields, whose names match the reply's keys.
 */
package com.evvifen.student.bbs.home;

import androidx.annotation.Keep;

import com.evvifen.student.bbs.BBSListEntity;

/**
 * One thread of a board list (post/plate "list"), named as the forum API sends it.
 */
@Keep
public class BBSEntity implements BBSListEntity {
    private String threadId;
    private String title;
    private String nickName;
    private String avatarUrl;
    private String time;
    private String views;
    private String replies;
    private String plateId;
    private String plateName;
    private String type;
    private String isNew;
    private String noticeId;

    @Override
    public String getId() {
        return threadId;
    }

    @Override
    public String getAuthor() {
        return nickName;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getTime() {
        return time;
    }

    @Override
    public String getNoticeId() {
        return noticeId;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getForumId() {
        return plateId;
    }

    @Override
    public String getAuthorUrl() {
        return avatarUrl;
    }

    @Override
    public String getReviewCount() {
        return replies;
    }

    @Override
    public String getReadCount() {
        return views;
    }

    @Override
    public String getIsNew() {
        return isNew;
    }

    /**
     * The only setter, so the new flag is the one value that can change after the entry is read.
     */
    @Override
    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    @Override
    public String getForumName() {
        return plateName;
    }
}
