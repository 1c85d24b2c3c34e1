/*
 * Carries a boolean shown flag, fixed at construction unless setShown later replaces it.
 */
package com.evvifen.student.utils.event;

public class BottomTabShowHideEvent {

    private boolean shown;

    public BottomTabShowHideEvent(boolean shown) {
        this.shown = shown;
    }

    public boolean getShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

}
