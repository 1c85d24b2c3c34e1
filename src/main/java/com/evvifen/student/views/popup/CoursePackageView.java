/*
 * Callers pass the course and lecturer ids, the count as a string, and the parent view for the
 * popup.
 */
package com.evvifen.student.views.popup;

import android.view.View;

/**
 * Shows the course packages that hold one course (the older course tab's package popup).
 */
public interface CoursePackageView {
    void show(String courseId, String lecturerId, String count, View parent);
}
