/*
 * Holds a String array of course ids; the constructor, getter and setter pass the array reference
 * without copying, so both sides share it.
 */
package com.evvifen.student.utils.event;

public class CartDeleteCourseEvent {

    private String[] courseIds;

    public CartDeleteCourseEvent(String[] courseIds) {
        this.courseIds = courseIds;
    }

    public String[] getCourseIds() {
        return courseIds;
    }

    public void setCourseIds(String[] courseIds) {
        this.courseIds = courseIds;
    }

}
