/*
 * Pairs a course id with its title for the review form's course picker: the user sees the title,
 * and the id identifies the choice.
 */
package com.evvifen.student.course.review;

import androidx.annotation.Keep;

/**
 * One course of a package order that can be reviewed (package/appraise, array "itemList").
 * courseId must be numeric text: the spinner uses it as the item id.
 */
@Keep
public class ReviewCourse {
    /**
     * A string even though its content is numeric, so using it as an item id needs a parse.
     */
    private String courseId;
    private String courseTitle;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    /**
     * The course spinner's ArrayAdapter shows this text.
     */
    @Override
    public String toString() {
        return courseTitle;
    }
}
