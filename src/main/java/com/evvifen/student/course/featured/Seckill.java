/*
 * Holds one flash-sale session: its id, time-slot text, end time string, numeric state and status
 * label, plus the list of courses on sale in it. Every field is read and written through plain
 * getters and setters with no checks, so any value, null included, is accepted. Both this class
 * and the nested CourseList are Serializable, so a Seckill can be passed whole, with its course
 * list, through an Intent or Bundle. CourseList has to stay Serializable, or serializing a
 * non-empty list throws NotSerializableException.
 */
package com.evvifen.student.course.featured;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class Seckill implements Serializable {

    private String seckillId;//秒杀活动ID
    private String timeStr;//表明当前时间段
    /**
     * The end time is kept as a raw String and never parsed here, so callers convert it if they
     * need a time value.
     */
    private String secTimeTo;
    /**
     * A numeric session state, with its displayed text held separately in statusText. No range is
     * enforced, and an unset value reads as 0.
     */
    private int state;
    private String statusText;
    private ArrayList<CourseList> courseList;//秒杀课程列表数据

    public ArrayList<CourseList> getCourseList() {
        return courseList;
    }

    public String getSecTimeTo() {
        return secTimeTo;
    }

    public String getSeckillId() {
        return seckillId;
    }

    public int getState() {
        return state;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setCourseList(ArrayList<CourseList> courseList) {
        this.courseList = courseList;
    }

    public void setSecTimeTo(String secTimeTo) {
        this.secTimeTo = secTimeTo;
    }

    public void setSeckillId(String seckillId) {
        this.seckillId = seckillId;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    /**
     * One course offered in the session. Prices and stock are Strings, so any arithmetic needs
     * parsing first. hasBuy and seckillState are ints that read as 0 when never set.
     */
    @Keep
    public static class CourseList implements Serializable {

        private String courseId;//课程Id
        private int hasBuy;
        private String imgUrl;//秒杀图
        private String oldPrice;//原价
        private String payPrice;//秒杀价
        private String seckillNum;//设置库存
        private int seckillState;//购买情况
        private String title;//课程名称

        public String getCourseId() {
            return courseId;
        }

        public int getHasBuy() {
            return hasBuy;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getOldPrice() {
            return oldPrice;
        }

        public String getPayPrice() {
            return payPrice;
        }

        public String getSeckillNum() {
            return seckillNum;
        }

        public int getSeckillState() {
            return seckillState;
        }

        public String getTitle() {
            return title;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public void setHasBuy(int hasBuy) {
            this.hasBuy = hasBuy;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setOldPrice(String oldPrice) {
            this.oldPrice = oldPrice;
        }

        public void setPayPrice(String payPrice) {
            this.payPrice = payPrice;
        }

        public void setSeckillNum(String seckillNum) {
            this.seckillNum = seckillNum;
        }

        public void setSeckillState(int seckillState) {
            this.seckillState = seckillState;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
