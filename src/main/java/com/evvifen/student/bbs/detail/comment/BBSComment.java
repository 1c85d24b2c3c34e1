/*
 * Holds one reply of a forum thread, with every field kept as a string exactly as received and
 * exposed only through getters.
 */
package com.evvifen.student.bbs.detail.comment;

import androidx.annotation.Keep;

/**
 * One reply of a thread (post/detail "comments.list"). commentTime is in seconds; allowDel is
 * "1" when the user may delete it.
 */
@Keep
public class BBSComment {
    private String pid;
    private String floor;
    private String userName;
    private String commentTime;
    /**
     * This is a string, so compare it with equals("1"); the value may also be null.
     */
    private String allowDel;
    private String content;

    public String getPid() {
        return pid;
    }

    public String getFloor() {
        return floor;
    }

    public String getUserName() {
        return userName;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public String getAllowDel() {
        return allowDel;
    }

    public String getContent() {
        return content;
    }
}
