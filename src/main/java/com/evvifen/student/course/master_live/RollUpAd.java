/*
 * Carries only an applicant's nickname; @Keep keeps the field name intact for parsing the reply.
 */
package com.evvifen.student.course.master_live;

import androidx.annotation.Keep;

/**
 * One applicant of a live session (broadcast/applyuser), shown in the rolling banner.
 */
@Keep
public class RollUpAd {
    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
