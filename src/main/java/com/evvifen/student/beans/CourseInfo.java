/*
 * Holds the single course_title string, read-only and null when never filled.
 */
package com.evvifen.student.beans;

/** The older course-info reply's course information (its title). */
public class CourseInfo {
    private String course_title;

    public String getCourse_title() {
        return course_title;
    }
}
