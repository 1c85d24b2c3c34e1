package com.evvifen.student.course.featured;

import androidx.annotation.Keep;

/**
 * The live_info object of broadcast/apply when operate_type is link_live_play: the live room to
 * enter (the same object a training-camp live lesson carries).
 */
@Keep
public class LiveInfo {
    private String domain;
    private String name;
    private String number;
    private String studentToken;
    private long user_id;

    public String getDomain() {
        return domain;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getStudentToken() {
        return studentToken;
    }

    public long getUser_id() {
        return user_id;
    }
}
