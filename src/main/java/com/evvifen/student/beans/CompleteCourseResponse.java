/*
 * Wraps CompleteCourse under course_info, so the title sits at
 * course_info.course_info.course_title.
 */
package com.evvifen.student.beans;

/** The older course-info reply's result: the course with its lessons. */
public class CompleteCourseResponse {
    private CompleteCourse course_info;

    public CompleteCourse getCourse_info() {
        return course_info;
    }
}
