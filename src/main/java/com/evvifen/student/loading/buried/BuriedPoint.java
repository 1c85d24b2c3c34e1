/*
 * Holds one tracking record: a path name, a type, an ids string, start and end times, a user id
 * and a platform code, all kept as strings. The table and column annotations map the first five
 * fields to columns of the buried table, while uid and platform carry no column annotation.
 * BuriedSp stores lists of these records with Gson, which names JSON keys after the fields, so
 * renaming a field changes the stored data.
 */
package com.evvifen.student.loading.buried;

import com.evvifen.student.utils.Constant;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "buried")
public class BuriedPoint {
    @Column(column = "pathname")
    private String pathname;
    @Column(column = "type")
    private String type;
    @Column(column = "ids")
    private String ids;
    @Column(column = "st")
    private String startTime;
    @Column(column = "et")
    private String endTime;
    /**
     * These defaults only survive the no-arg constructor, because the full constructor overwrites
     * both uid and platform.
     */
    private String uid = Constant.getUserId();
    private String platform = "a";

    public BuriedPoint(String pathname, String type, String ids, String startTime, String endTime, String uid, String Platform) {
        this.pathname = pathname;
        this.type = type;
        this.ids = ids;
        this.startTime = startTime;
        this.endTime = endTime;
        this.uid = uid;
        this.platform = Platform;
    }

    /**
     * Debug text only, where ids is printed under the label id and platform under the label
     * Platform.
     */
    @Override
    public String toString() {
        return "BuriedPoint{" +
                "pathname='" + pathname + '\'' +
                ", type='" + type + '\'' +
                ", id='" + ids + '\'' +
                ", st='" + startTime + '\'' +
                ", et='" + endTime + '\'' +
                ", uid='" + uid + '\'' +
                ", Platform='" + platform + '\'' +
                '}';
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getPathname() {
        return pathname;
    }

    public void setPathname(String pathname) {
        this.pathname = pathname;
    }

    /**
     * Leaves uid as Constant.getUserId() at construction time and platform as "a", with every
     * other field null.
     */
    public BuriedPoint() {
    }


}
