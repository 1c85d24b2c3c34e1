/*
 * Opens the course detail screen for a numeric course id by turning the id into a string for
 * IntentUtils.
 */
package com.evvifen.student.adapter;

import android.content.Context;

import com.evvifen.student.utils.IntentUtils;

/**
 * Opens a course's detail page from the older course rows, through the app's course detail entry.
 * The channel and object ids the older rows pass are not used by it.
 */
class CourseDetailNavigator {

    static void open(Context context, int courseId, String channelId, String objectId, String source) {
        // The source argument is dropped as well, and null goes as the second argument.
        IntentUtils.startCourseDetailTracked(context, String.valueOf(courseId), null);
    }
}
