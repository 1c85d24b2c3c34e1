/*
 * Lets the chapter and record lists bind both kinds of row through one type, reading title, id,
 * times and state the same way, with isLive telling them apart.
 */
package com.evvifen.student.course.train_detail;

/** One row of the older train detail lists: a live chapter (TrainDetailChapter) or a recorded course (TrainDetailCourse). */
public interface TrainDetailItem {
    String getTitle();

    String getId();

    boolean getEnable();

    String getStartTime();

    String getEndTime();

    String getPeriodOrDuration();

    String getPeriodOrDurationStr();

    boolean isLive();

    String getState();
}
