/*
 * Holds one course review with its author, text, time, score and the replies beneath it, each
 * reply a nested Reply. @Keep preserves the member names so they keep matching the reply's keys.
 */
package com.evvifen.student.course.review;

import androidx.annotation.Keep;

import java.util.List;

/**
 * One review of course/appraiseList (array "comentList"). score is numeric text; reply holds the
 * answers, of which the adapters show the first two.
 */
@Keep
public class Review {
    private String avatar;
    private String name;
    private String content;
    private String time;
    /**
     * Kept as text, so any numeric use needs a parse first.
     */
    private String score;
    private boolean isVip;
    /**
     * May be null or hold fewer than two items, so code taking the first two must check both.
     */
    private List<Reply> reply;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public boolean getIsVip() {
        return isVip;
    }

    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
    }

    public List<Reply> getReply() {
        return reply;
    }

    public void setReply(List<Reply> reply) {
        this.reply = reply;
    }

    /**
     * One answer under a review, carrying only its author, text and time.
     */
    @Keep
    public static class Reply {
        private String userName;
        private String content;
        private String time;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
