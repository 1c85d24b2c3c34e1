/*
 * Pairs an int index with a boolean checked flag; both are set in the constructor and each has its
 * own getter and setter.
 */
package com.evvifen.student.utils.event;

public class CartClickEvent {

    private int index;
    private boolean checked;

    public CartClickEvent(int index, boolean checked) {
        this.index = index;
        this.checked = checked;
    }

    public int getIndex() {
        return index;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

}
