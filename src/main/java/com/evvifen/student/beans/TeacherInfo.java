/*
 * A getter-only holder whose values can only be written by a parser that sets fields directly.
 * Being Serializable is what lets CourseDesc carry it inside a Bundle or Intent along with the
 * rest of the course.
 */
package com.evvifen.student.beans;

import java.io.Serializable;

/**
 * The lecturer block of a course detail; parcelled as a Serializable by CourseDesc. The older
 * version reads the lecturer (name, intro, level, avatar, rating, id, whether a lecturer page
 * exists) and the course's audience and aims from it.
 */
public class TeacherInfo implements Serializable {
    private String name;
    private String desc;
    private String title;
    private String imageUrl;
    /**
     * Held as text, not a number, so format or parse it at the point of display.
     */
    private String goodRate;
    private String teacherId;
    /**
     * A String flag rather than a boolean, so callers compare its text to decide whether to offer
     * the lecturer page.
     */
    private String islecturer;
    /**
     * These last two describe the course rather than the lecturer, but they travel in this block.
     */
    private String targetAudience;
    private String teachingAims;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getGoodRate() {
        return goodRate;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public String getIslecturer() {
        return islecturer;
    }

    public String getTargetAudience() {
        return targetAudience;
    }

    public String getTeachingAims() {
        return teachingAims;
    }
}
