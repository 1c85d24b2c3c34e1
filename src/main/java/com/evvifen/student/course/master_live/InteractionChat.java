/*
 * Holds one chat message: sender avatar, nickname, send time and text, all kept as the strings
 * received. @Keep stops shrinking from removing or renaming the members, so the snake_case names
 * keep matching the reply's keys.
 */
package com.evvifen.student.course.master_live;

import androidx.annotation.Keep;

/**
 * One chat message of a live session (broadcast/chat, key "list").
 */
@Keep
public class InteractionChat {
    private String avatar;
    private String nick_name;
    private String create_time;
    private String content;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
