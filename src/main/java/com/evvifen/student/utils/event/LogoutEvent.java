/*
 * An instance carries no data, only its type.
 */
package com.evvifen.student.utils.event;

public class LogoutEvent {

    public LogoutEvent() {
        super();
    }

}
