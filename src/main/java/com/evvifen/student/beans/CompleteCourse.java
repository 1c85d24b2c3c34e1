/*
 * Pairs the course's information with its lessons as Chapter objects; getLesson_list returns null
 * when the field was never filled.
 */
package com.evvifen.student.beans;

import java.util.List;

/** A course as the older course-info reply gives it: its information and its lessons. */
public class CompleteCourse {
    private CourseInfo course_info;
    private List<Chapter> lesson_list;

    public CourseInfo getCourse_info() {
        return course_info;
    }

    public List<Chapter> getLesson_list() {
        return lesson_list;
    }
}
