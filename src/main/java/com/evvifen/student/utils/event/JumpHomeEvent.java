/*
 * Holds one int tab value, set at construction and changeable through setTab.
 */
package com.evvifen.student.utils.event;

public class JumpHomeEvent {

    private int tab;

    public JumpHomeEvent(int tab) {
        this.tab = tab;
    }

    public int getTab() {
        return tab;
    }

    public void setTab(int tab) {
        this.tab = tab;
    }

}
