/*
 * Holds one class record that Gson parses from the server's data array. Every field is a string
 * named exactly after its JSON key, and the getters and setters only read and assign those fields.
 * ClassListAdapter uses the id, name, image URL, question count and waiting count.
 */
package com.evvifen.student.personal.manageClass;

import androidx.annotation.Keep;

@Keep
public class ClassModel {

    /**
     * Passed to the click listener when a class row is tapped.
     */
    private String train_id;
    private String name;
    private String train_msg;
    private String is_recommend;
    private String show_recommend;
    private String train_duration;
    private String end_time;
    private String train_price;
    private String train_url;
    /**
     * Count values such as this one are kept as strings, so any arithmetic needs parsing first and
     * has to allow for null or non-numeric text.
     */
    private String student_num;
    /**
     * May be null or empty; the adapter then skips the image load.
     */
    private String img_url;
    private String train_model;
    private String support_num;
    private String start_time;
    /**
     * Shown through a format string in the class row, unconverted.
     */
    private String question_num;
    private String wait_video_num;
    private String wait_exam_num;
    /**
     * Shown as the waiting count in the class row.
     */
    private String wait_num;

    /**
     * Returns the stored text as is; null when the reply had no such key.
     */
    public String getEnd_time() {
        return end_time;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getIs_recommend() {
        return is_recommend;
    }

    public String getName() {
        return name;
    }

    public String getQuestion_num() {
        return question_num;
    }

    public String getShow_recommend() {
        return show_recommend;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getStudent_num() {
        return student_num;
    }

    public String getSupport_num() {
        return support_num;
    }

    public String getTrain_duration() {
        return train_duration;
    }

    public String getTrain_id() {
        return train_id;
    }

    public String getTrain_model() {
        return train_model;
    }

    public String getTrain_msg() {
        return train_msg;
    }

    public String getTrain_price() {
        return train_price;
    }

    public String getTrain_url() {
        return train_url;
    }

    public String getWait_exam_num() {
        return wait_exam_num;
    }

    public String getWait_num() {
        return wait_num;
    }

    public String getWait_video_num() {
        return wait_video_num;
    }

    /**
     * Setters assign without checking or converting the value.
     */
    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setIs_recommend(String is_recommend) {
        this.is_recommend = is_recommend;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuestion_num(String question_num) {
        this.question_num = question_num;
    }

    public void setShow_recommend(String show_recommend) {
        this.show_recommend = show_recommend;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setStudent_num(String student_num) {
        this.student_num = student_num;
    }

    public void setSupport_num(String support_num) {
        this.support_num = support_num;
    }

    public void setTrain_duration(String train_duration) {
        this.train_duration = train_duration;
    }

    public void setTrain_id(String train_id) {
        this.train_id = train_id;
    }

    public void setTrain_model(String train_model) {
        this.train_model = train_model;
    }

    public void setTrain_msg(String train_msg) {
        this.train_msg = train_msg;
    }

    public void setTrain_price(String train_price) {
        this.train_price = train_price;
    }

    public void setTrain_url(String train_url) {
        this.train_url = train_url;
    }

    public void setWait_exam_num(String wait_exam_num) {
        this.wait_exam_num = wait_exam_num;
    }

    public void setWait_num(String wait_num) {
        this.wait_num = wait_num;
    }

    public void setWait_video_num(String wait_video_num) {
        this.wait_video_num = wait_video_num;
    }
}
