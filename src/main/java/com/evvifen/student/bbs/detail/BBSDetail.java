/*
 * Holds one forum thread's detail as parsed from the server response. The fields are read only
 * through getters, and numbers such as views and replies stay strings as received.
 */
package com.evvifen.student.bbs.detail;

import androidx.annotation.Keep;

/**
 * The "detail" object of post/detail. publishTime is in seconds; allowDel is 1 when the user may
 * delete the thread.
 */
@Keep
public class BBSDetail {
    private String threadId;
    private String postId;
    private String title;
    private String authorName;
    private String authorAvatar;
    /**
     * The value is in seconds kept as text, so parse it and multiply by 1000 before using it where
     * milliseconds are expected.
     */
    private String publishTime;
    private String views;
    private String replies;
    /**
     * allowDel is the only int field here, so compare it with the number 1; BBSComment keeps its
     * flag as the string "1".
     */
    private int allowDel;
    private String content;

    public String getThreadId() {
        return threadId;
    }

    public String getPostId() {
        return postId;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getAuthorAvatar() {
        return authorAvatar;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getViews() {
        return views;
    }

    public String getReplies() {
        return replies;
    }

    public int getAllowDel() {
        return allowDel;
    }

    public String getContent() {
        return content;
    }
}
