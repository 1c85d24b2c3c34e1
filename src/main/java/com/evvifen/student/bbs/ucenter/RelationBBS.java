/*
 * A Gson-filled record for one post or reply in the user center list. It exposes its fields
 * through BBSListEntity so the adapter can show it. The getters map the server's names onto the
 * interface's: views becomes the read count, replies the review count, plateName the forum name,
 * nickName the author and threadId the id. getForumId and getType always return null. isNew is the
 * only field changed after parsing, through setIsNew.
 */
package com.evvifen.student.bbs.ucenter;

import androidx.annotation.Keep;

import com.evvifen.student.bbs.BBSListEntity;

@Keep
public class RelationBBS implements BBSListEntity {
    private String views;
    private String replies;
    private String threadId;
    private String title;
    private String plateName;
    private String nickName;
    private String avatarUrl;
    private String isNew;// "1" marks a new post, "0" a read one
    private String time;
    private String noticeId;

    @Override
    public String getReadCount() {
        return views;
    }

    @Override
    public String getReviewCount() {
        return replies;
    }


    @Override
    public String getForumName() {
        return plateName;
    }

    @Override
    public String getForumId() {
        return null;
    }

    @Override
    public String getAuthor() {
        return nickName;
    }

    @Override
    public String getAuthorUrl() {
        return avatarUrl;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getType() {
        return null;
    }

    @Override
    public String getTime() {
        return time;
    }

    @Override
    public String getId() {
        return threadId;
    }

    @Override
    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    @Override
    public String getIsNew() {
        return isNew;
    }

    @Override
    public String getNoticeId() {
        return noticeId;
    }
}
