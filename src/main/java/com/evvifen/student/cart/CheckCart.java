/*
 * Holds a cart check result as plain fields with getters and setters and has no logic of its own.
 * @Keep stops code shrinking from removing or renaming the class, and Serializable lets it be
 * written to a stream or passed in a Bundle.
 */
package com.evvifen.student.cart;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class CheckCart implements Serializable {

    private int firstPid;
    private String ok;
    private String selectCourse;
    private int status;
    private String tipMessage;
    /**
     * The getter returns this same list reference, so a caller's changes show here too; it is null
     * until set.
     */
    private List<String> ids;

    public int getFirstPid() {
        return firstPid;
    }

    public void setFirstPid(int firstPid) {
        this.firstPid = firstPid;
    }

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public String getOk() {
        return ok;
    }

    public void setOk(String ok) {
        this.ok = ok;
    }

    public String getSelectCourse() {
        return selectCourse;
    }

    public void setSelectCourse(String selectCourse) {
        this.selectCourse = selectCourse;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTipMessage() {
        return tipMessage;
    }

    public void setTipMessage(String tipMessage) {
        this.tipMessage = tipMessage;
    }
}
