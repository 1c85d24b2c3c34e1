/*
 * Five read-only text fields. The score is text too, so a caller must parse it before any
 * arithmetic, and nothing here fixes its range or format.
 */
package com.evvifen.student.beans;

/**
 * One review of a course in the older version: who wrote it, what, when, and the score given.
 */
public class Coment {
    private String avatar;
    private String name;
    private String content;
    private String time;
    private String score;

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getScore() {
        return score;
    }
}
