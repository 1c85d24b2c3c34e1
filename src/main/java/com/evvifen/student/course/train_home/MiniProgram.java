/*
 * Holds a WeChat mini program entry: a display name, plus the origin id and path that
 * MiniProgramAdapter passes to ViewUtils.launchMiniProgram on click.
 */
package com.evvifen.student.course.train_home;

import androidx.annotation.Keep;

@Keep
public class MiniProgram {
    private String path;
    private String name;
    /**
     * Passed as the first target argument to ViewUtils.launchMiniProgram, with path as the second.
     */
    private String originId;

    public String getName() {
        return name;
    }

    public String getOriginId() {
        return originId;
    }

    public String getPath() {
        return path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriginId(String originId) {
        this.originId = originId;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
