/*
 * Holds only the lesson list, shaped like CompleteCourse's lesson_list; it is null when never
 * filled.
 */
package com.evvifen.student.beans;

import java.util.List;

/** The older lesson-list reply's result: the course's lessons. */
public class CourseChapterResponse {
    private List<Chapter> lesson_list;

    public List<Chapter> getLesson_list() {
        return lesson_list;
    }
}
