/*
 * Item for a live session in the training lists. It is always live and has an empty id, and its
 * period code serves as both the state and the period value.
 */
package com.evvifen.student.course.train_detail;

import android.support.annotation.Keep;
import android.text.TextUtils;

@Keep
public class TrainDetailChapter implements TrainDetailItem {
    private String period;
    private String periodStr;
    private String startTime;
    private String endTime;
    private String name;

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getId() {
        return "";
    }

    @Override
    public boolean getEnable() {
        // Enabled unless the period is "0"; a null period counts as enabled.
        return !TextUtils.equals("0", period);
    }

    @Override
    public String getStartTime() {
        return startTime;
    }

    @Override
    public String getEndTime() {
        return endTime;
    }

    @Override
    public String getPeriodOrDuration() {
        return period;
    }

    @Override
    public String getPeriodOrDurationStr() {
        return periodStr;
    }

    @Override
    public boolean isLive() {
        return true;
    }

    @Override
    public String getState() {
        return period;
    }
}
