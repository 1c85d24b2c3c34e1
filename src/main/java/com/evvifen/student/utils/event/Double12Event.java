/*
 * Stateless type: instances carry nothing beyond their class.
 */
package com.evvifen.student.utils.event;

public class Double12Event {

    public Double12Event() {
        super();
    }

}
