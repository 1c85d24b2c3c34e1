/*
 * Carries two strings, first and second, set together in the constructor and each replaceable on
 * its own through a setter.
 */
package com.evvifen.student.utils.event;

public class DialogJumpEvent {

    private String first;
    private String second;

    public DialogJumpEvent(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public void setFirst(String first) {
        this.first = first;
    }

}
