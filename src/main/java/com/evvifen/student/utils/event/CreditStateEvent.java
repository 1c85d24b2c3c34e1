/*
 * Holds a single int state, given to the constructor and changeable through setState.
 */
package com.evvifen.student.utils.event;

public class CreditStateEvent {

    private int state;

    public CreditStateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

}
