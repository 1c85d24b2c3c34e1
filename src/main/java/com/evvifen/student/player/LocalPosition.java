/*
 * Row model for the xUtils database table local_play_info, holding one record of local play info
 * with a user, session, module, video and log time. Every field except the long id is a String
 * with a plain getter and setter, so the values are stored exactly as callers format them.
 */
package com.evvifen.student.player;

import androidx.annotation.Keep;

import com.lidroid.xutils.db.annotation.Table;

/**
 * Table maps the class to the named xUtils table. Keep stops code shrinking from removing or
 * renaming it, so the reflective mapping still finds its fields.
 */
@Table (name = "local_play_info")
@Keep
public  class LocalPosition {
    // Has no getter or setter in this class.
    private long id;
    private String uuid;
    private String origType;
    //用户id
    private String userId;
    private String sessionId;
    private String dt;
    //记录日志时间
    private String logTime;
    private String pt;
    //模块id
    private String moduleId;
    //视频id
    private String videoId;
    private String htime;


    public String getDt() {
        return dt;
    }

    public String getHtime() {
        return htime;
    }

    public String getLogTime() {
        return logTime;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getOrigType() {
        return origType;
    }

    public String getPt() {
        return pt;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUuid() {
        return uuid;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    public void setHtime(String htime) {
        this.htime = htime;
    }

    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public void setOrigType(String origType) {
        this.origType = origType;
    }

    public void setPt(String pt) {
        this.pt = pt;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
