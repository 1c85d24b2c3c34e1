/*
 * Holds one teacher entry for the home screen list: avatar URL, field of expertise, nickname, sort
 * value, study count and user id, each with a getter and setter. It is Serializable. @Keep stops
 * code shrinking from removing or renaming the class and its members.
 */
package com.evvifen.student.home;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class TeacherBean implements Serializable{

    public String avatar_small;
    public String good_at_field;
    public String nick_name;
    public int sort;
    /**
     * The study count and user id are strings. TeacherAdapter appends text to the count and passes
     * the id through Integer.parseInt before opening the lecturer page.
     */
    public String study_num;
    public String user_id;

    public String getAvatar_small() {
        return avatar_small;
    }

    public String getGood_at_field() {
        return good_at_field;
    }

    public String getNick_name() {
        return nick_name;
    }

    public int getSort() {
        return sort;
    }

    public String getStudy_num() {
        return study_num;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setAvatar_small(String avatar_small) {
        this.avatar_small = avatar_small;
    }

    public void setGood_at_field(String good_at_field) {
        this.good_at_field = good_at_field;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setStudy_num(String study_num) {
        this.study_num = study_num;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
