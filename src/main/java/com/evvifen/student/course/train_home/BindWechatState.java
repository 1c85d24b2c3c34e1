/*
 * Plain data holder pairing a URL string with a bound flag, marked @Keep so code shrinking does
 * not strip or rename it.
 */
package com.evvifen.student.course.train_home;

import androidx.annotation.Keep;

@Keep
public class BindWechatState {
    private String url;
    private boolean bind;

    public String getUrl() {
        return url;
    }

    public boolean isBind() {
        return bind;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
