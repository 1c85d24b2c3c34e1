/*
 * Holds one String message, set in the constructor and replaceable through setMessage; a null
 * message is stored as given.
 */
package com.evvifen.student.utils.event;

public class SvCancelEvent {

    private String message;

    public SvCancelEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
