/*
 * Carries a boolean shown flag, given at construction and changeable via setShown.
 */
package com.evvifen.student.utils.event;

public class TabShowHideEvent {

    private boolean shown;

    public TabShowHideEvent(boolean shown) {
        this.shown = shown;
    }

    public boolean getShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

}
