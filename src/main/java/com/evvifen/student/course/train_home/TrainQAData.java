/*
 * Holds one page of a question-and-answer list. It has paging fields on the outer class and a list
 * of DataEntity rows, and each row may carry a nested QaContentEntity. Callers read and write
 * every field through plain getters and setters, with no checks or conversions. @Keep stops a code
 * shrinker from removing or renaming these classes and their members, so any code that maps values
 * onto them by field name still finds them.
 */
package com.evvifen.student.course.train_home;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class TrainQAData {

    /**
     * The page number these rows belong to.
     */
    private int current_page;
    private int start_num;
    /**
     * Unlike count_page, this is kept as a String, so callers that need a number must parse it and
     * deal with null or non-numeric text.
     */
    private String count_item;
    private int count_page;
    /**
     * Stays null until setData is called. The getter returns the stored list itself, so changes
     * made through it change this object.
     */
    private List<DataEntity> data;

    public int getCurrent_page() {
        return current_page;
    }

    public int getStart_num() {
        return start_num;
    }

    public String getCount_item() {
        return count_item;
    }

    public int getCount_page() {
        return count_page;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public void setStart_num(int start_num) {
        this.start_num = start_num;
    }

    public void setCount_item(String count_item) {
        this.count_item = count_item;
    }

    public void setCount_page(int count_page) {
        this.count_page = count_page;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    /**
     * One question or reply row. Every scalar field is a String, including those named like counts
     * or flags such as reply_num, praise_num and is_reply, so any arithmetic or true/false test
     * needs parsing first.
     */
    @Keep
    public static class DataEntity {

        /**
         * Display name of the poster. headurl and role are separate fields on the same row.
         */
        private String username;
        private String add_time;
        private String reply_num;
        private String qa_fid;
        private String qa_pid;
        private String module_id;
        private String module_pid;
        private String user_id;
        private String cate_id;
        private String reply_time;
        private String qa_id;
        private String user_status;
        private String type;
        private String highlight;
        /**
         * A String, not a boolean. Code that compares it must use the exact text the data holds.
         */
        private String is_reply;
        private String status;
        /**
         * The only nested object on a row. It stays null unless it is set, so readers should check
         * it before reaching its content.
         */
        private QaContentEntity qaContent;
        private String headurl;
        private String role;
        private String title;
        /**
         * Kept apart from user_id and username, so one row can hold two sets of user fields: the
         * plain ones and the p_ ones.
         */
        private String p_user_id;
        /**
         * A count held as text, like reply_num. Parse it before doing any arithmetic.
         */
        private String praise_num;
        private String p_username;

        public String getUsername() {
            return username;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getReply_num() {
            return reply_num;
        }

        public String getQa_fid() {
            return qa_fid;
        }

        public String getQa_pid() {
            return qa_pid;
        }

        public String getModule_id() {
            return module_id;
        }

        public String getModule_pid() {
            return module_pid;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getCate_id() {
            return cate_id;
        }

        public String getReply_time() {
            return reply_time;
        }

        public String getQa_id() {
            return qa_id;
        }

        public String getUser_status() {
            return user_status;
        }

        public String getType() {
            return type;
        }

        public String getHighlight() {
            return highlight;
        }

        public String getIs_reply() {
            return is_reply;
        }

        public String getStatus() {
            return status;
        }

        public QaContentEntity getQaContent() {
            return qaContent;
        }

        public String getHeadurl() {
            return headurl;
        }

        public String getRole() {
            return role;
        }

        public String getTitle() {
            return title;
        }

        public String getP_user_id() {
            return p_user_id;
        }

        public String getPraise_num() {
            return praise_num;
        }

        public String getP_username() {
            return p_username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public void setReply_num(String reply_num) {
            this.reply_num = reply_num;
        }

        public void setQa_fid(String qa_fid) {
            this.qa_fid = qa_fid;
        }

        public void setQa_pid(String qa_pid) {
            this.qa_pid = qa_pid;
        }

        public void setModule_id(String module_id) {
            this.module_id = module_id;
        }

        public void setModule_pid(String module_pid) {
            this.module_pid = module_pid;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setCate_id(String cate_id) {
            this.cate_id = cate_id;
        }

        public void setReply_time(String reply_time) {
            this.reply_time = reply_time;
        }

        public void setQa_id(String qa_id) {
            this.qa_id = qa_id;
        }

        public void setUser_status(String user_status) {
            this.user_status = user_status;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setHighlight(String highlight) {
            this.highlight = highlight;
        }

        public void setIs_reply(String is_reply) {
            this.is_reply = is_reply;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setQaContent(QaContentEntity qaContent) {
            this.qaContent = qaContent;
        }

        public void setHeadurl(String headurl) {
            this.headurl = headurl;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setP_user_id(String p_user_id) {
            this.p_user_id = p_user_id;
        }

        public void setPraise_num(String praise_num) {
            this.praise_num = praise_num;
        }

        public void setP_username(String p_username) {
            this.p_username = p_username;
        }

        /**
         * Holds a row's text content, plus its own qa_id and id. Those are stored separately from
         * the outer row's qa_id, and nothing here keeps the two in step.
         */
        @Keep
        public static class QaContentEntity {

            private String content;
            private String qa_id;
            private String id;

            public String getContent() {
                return content;
            }

            public String getQa_id() {
                return qa_id;
            }

            public String getId() {
                return id;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setQa_id(String qa_id) {
                this.qa_id = qa_id;
            }

            public void setId(String id) {
                this.id = id;
            }
        }
    }
}
