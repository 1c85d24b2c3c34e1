/*
 * Item for a recorded course in the training lists. It is never live, has empty start and end
 * times and a null state, and opens the course detail by its course id.
 */
package com.evvifen.student.course.train_detail;

import android.support.annotation.Keep;
import android.text.TextUtils;

@Keep
public class TrainDetailCourse implements TrainDetailItem {
    private String title;
    private String duration;
    private String viewPermission;
    private String courseId;
    private String durationStr;

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getId() {
        return courseId;
    }

    @Override
    public boolean getEnable() {
        // Viewable only when the permission is exactly "1"; null or any other value disables the
        // item.
        return TextUtils.equals("1", viewPermission);
    }

    @Override
    public String getStartTime() {
        return "";
    }

    @Override
    public String getEndTime() {
        return "";
    }

    @Override
    public String getPeriodOrDuration() {
        return duration;
    }

    @Override
    public String getPeriodOrDurationStr() {
        return durationStr;
    }

    @Override
    public boolean isLive() {
        return false;
    }

    @Override
    public String getState() {
        return null;
    }
}
