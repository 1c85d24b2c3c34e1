/*
 * Holds no data; its only constructor takes no arguments.
 */
package com.evvifen.student.utils.event;

public class Double12JumpEvent {

    public Double12JumpEvent() {
        super();
    }

}
