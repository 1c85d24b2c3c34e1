/*
 * Has no fields; its type is the whole of its content.
 */
package com.evvifen.student.utils.event;

public class StudyVideoEvent {

    public StudyVideoEvent() {
        super();
    }

}
