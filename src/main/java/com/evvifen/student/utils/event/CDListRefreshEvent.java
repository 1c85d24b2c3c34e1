/*
 * A data-less marker type; an instance holds no state at all.
 */
package com.evvifen.student.utils.event;

public class CDListRefreshEvent {

    public CDListRefreshEvent() {
        super();
    }

}
