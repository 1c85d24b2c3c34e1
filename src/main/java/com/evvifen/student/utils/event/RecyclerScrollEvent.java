/*
 * Holds a boolean enabled flag, passed to the constructor and replaceable through setEnabled.
 */
package com.evvifen.student.utils.event;

public class RecyclerScrollEvent {

    private boolean enabled;

    public RecyclerScrollEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
