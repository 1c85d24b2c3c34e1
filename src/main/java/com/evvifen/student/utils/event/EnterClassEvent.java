/*
 * Bundles three strings named first, second and third, all set by the constructor and each
 * readable and replaceable alone through its getter and setter; the shown code assigns them no
 * further meaning.
 */
package com.evvifen.student.utils.event;

public class EnterClassEvent {

    private String first;
    private String second;
    private String third;

    public EnterClassEvent(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public String getThird() {
        return third;
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }

    public void setThird(String third) {
        this.third = third;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public void setFirst(String first) {
        this.first = first;
    }

}
