/*
 * Holds an int credit value, set in the constructor and replaceable by setCredit.
 */
package com.evvifen.student.utils.event;

public class AddCreditEvent {

    private int credit;

    public AddCreditEvent(int credit) {
        this.credit = credit;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

}
