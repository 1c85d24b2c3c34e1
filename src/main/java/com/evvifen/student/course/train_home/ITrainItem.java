/*
 * Declares what a training list item exposes, including its ids, display text, index, version,
 * state, leave and required flags.
 */
package com.evvifen.student.course.train_home;

import androidx.annotation.Keep;

@Keep
public interface ITrainItem {
    String getCourseId();
    String getModuleId();
    String getName();
    String getSubStr();
    int getIndex();
    String getVersion();
    int getState();
    /**
     * 是否展示请假按钮
     */
    boolean isLeaveEnable();

    boolean isRequired();
}
