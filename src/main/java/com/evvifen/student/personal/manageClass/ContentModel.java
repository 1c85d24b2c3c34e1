/*
 * Holds one question-and-answer record as plain mutable fields. Every field is a String except the
 * nested content object. Each field has a getter and setter that store and return the value as
 * given, with no checks or conversion. A value stays null until its setter runs. The nested
 * QaContentEntity carries the body text and the image and audio URLs of the record.
 */
package com.evvifen.student.personal.manageClass;

import androidx.annotation.Keep;

@Keep
public class ContentModel {

    /**
     * Every field starts null and no constructor sets any, so callers must allow for null from any
     * getter.
     */
    private String user_id;
    private String username;
    private String headurl;
    private String type;
    private String cate_id;
    private String p_user_id;
    private String p_username;
    private String qa_id;
    private String qa_fid;
    private String qa_pid;
    private String module_id;
    private String module_pid;
    private String title;
    /**
     * Counts such as praise_num and reply_num are Strings, not numbers. Arithmetic or comparison
     * needs parsing first, and the caller has to handle a null or non-numeric value.
     */
    private String praise_num;
    /**
     * The status fields are free-form Strings; nothing here limits them to a set of values.
     */
    private String status;
    private String user_status;
    /**
     * Both timestamps are kept as raw Strings, with no parsing or format check here.
     */
    private String reply_time;
    private String add_time;
    private String train_name;
    private String role;
    private String reply_num;
    private String is_reply;
    private String highlight;
    /**
     * The only field that is not a String; it points to a separate QaContentEntity, so a record
     * with no content leaves it null.
     */
    private QaContentEntity qaContent;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public String getP_user_id() {
        return p_user_id;
    }

    public void setP_user_id(String p_user_id) {
        this.p_user_id = p_user_id;
    }

    public String getP_username() {
        return p_username;
    }

    public void setP_username(String p_username) {
        this.p_username = p_username;
    }

    public String getQa_id() {
        return qa_id;
    }

    public void setQa_id(String qa_id) {
        this.qa_id = qa_id;
    }

    public String getQa_fid() {
        return qa_fid;
    }

    public void setQa_fid(String qa_fid) {
        this.qa_fid = qa_fid;
    }

    public String getQa_pid() {
        return qa_pid;
    }

    public void setQa_pid(String qa_pid) {
        this.qa_pid = qa_pid;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getModule_pid() {
        return module_pid;
    }

    public void setModule_pid(String module_pid) {
        this.module_pid = module_pid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(String praise_num) {
        this.praise_num = praise_num;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUser_status() {
        return user_status;
    }

    public void setUser_status(String user_status) {
        this.user_status = user_status;
    }

    public String getReply_time() {
        return reply_time;
    }

    public void setReply_time(String reply_time) {
        this.reply_time = reply_time;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getTrain_name() {
        return train_name;
    }

    public void setTrain_name(String train_name) {
        this.train_name = train_name;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getReply_num() {
        return reply_num;
    }

    public void setReply_num(String reply_num) {
        this.reply_num = reply_num;
    }

    public String getIs_reply() {
        return is_reply;
    }

    public void setIs_reply(String is_reply) {
        this.is_reply = is_reply;
    }

    public String getHighlight() {
        return highlight;
    }

    public void setHighlight(String highlight) {
        this.highlight = highlight;
    }

    /**
     * Returns the stored object itself, so changes made through it show up in this record.
     */
    public QaContentEntity getQaContent() {
        return qaContent;
    }

    public void setQaContent(QaContentEntity qaContent) {
        this.qaContent = qaContent;
    }

    /**
     * A static nested class, so it can be created without a ContentModel; like the outer class, it
     * only stores and returns Strings.
     */
    public static class QaContentEntity {

        private String content;
        private String imageUrl;
        private String audioUrl;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public void setAudioUrl(String audioUrl) {
            this.audioUrl = audioUrl;
        }
    }
}
