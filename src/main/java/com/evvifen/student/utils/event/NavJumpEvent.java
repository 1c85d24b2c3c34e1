/*
 * Carries three strings, first, second and third, plus a boolean clearTop, all four set together
 * by the constructor. Each field has a getter and a setter, so any of them can be replaced after
 * construction; the shown code gives the strings no meaning beyond their names and order.
 */
package com.evvifen.student.utils.event;

public class NavJumpEvent {

    private String first;
    private String second;
    private String third;
    private boolean clearTop;

    public NavJumpEvent(String first, String second, String third, boolean clearTop) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.clearTop = clearTop;
    }

    public boolean getClearTop() {
        return clearTop;
    }

    public String getThird() {
        return third;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public void setThird(String third) {
        this.third = third;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public void setClearTop(boolean clearTop) {
        this.clearTop = clearTop;
    }
}
