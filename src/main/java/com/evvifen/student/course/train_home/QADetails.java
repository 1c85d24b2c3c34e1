/*
 * Plain data holder for a question-and-answer detail record, with paging values, the question text
 * and a list of replies. Each field is reached only through its own getter and setter; no method
 * checks or derives anything. Two nested types carry the question's content and each reply, and
 * each reply nests its own content type. A caller builds an instance with the setters, or through
 * a tool that fills fields by reflection, then reads it through the getters.
 */
package com.evvifen.student.course.train_home;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class QADetails {

    /**
     * Every text value, including ones named like counts (count_item, praise_num, reply_num), is
     * held as a String; a caller that needs a number must parse it and handle null or non-numeric
     * text itself.
     */
    private String add_time;
    private String cate_id;
    private String count_item;
    /**
     * The two paging values are the only int fields, so an unset one reads as 0 rather than null;
     * a page count of 0 cannot be told apart from one that was never filled.
     */
    private int count_page;
    private int current_page;
    private String headurl;
    private String highlight;
    private String is_reply;
    private String module_id;
    private String module_name;
    private String module_pid;
    private String p_user_id;
    private String p_username;
    private String praise_num;
    /**
     * Stays null until setQaContent is called, so getQaContent() can return null and callers must
     * check before reading content.
     */
    private QaContentEntity qaContent;
    private String qa_fid;
    private String qa_id;
    private String qa_pid;
    private String real_name;
    /**
     * Null until set; setReply stores the given list reference as is and getReply returns that
     * same instance, so changes through either are seen by both.
     */
    private List<ReplyEntity> reply;
    private String reply_num;
    private String reply_time;
    private String role;
    private String role_name;
    /**
     * Also an int, defaulting to 0 when not supplied.
     */
    private int start_num;
    private String status;
    private String title;
    private String type;
    private String user_id;
    private String user_status;
    private String username;

    public String getAdd_time() {
        return add_time;
    }

    public String getCate_id() {
        return cate_id;
    }

    public String getCount_item() {
        return count_item;
    }

    public int getCount_page() {
        return count_page;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public String getHeadurl() {
        return headurl;
    }

    public String getHighlight() {
        return highlight;
    }

    public String getIs_reply() {
        return is_reply;
    }

    public String getModule_id() {
        return module_id;
    }

    public String getModule_name() {
        return module_name;
    }

    public String getModule_pid() {
        return module_pid;
    }

    public String getP_user_id() {
        return p_user_id;
    }

    public String getP_username() {
        return p_username;
    }

    public String getPraise_num() {
        return praise_num;
    }

    public QaContentEntity getQaContent() {
        return qaContent;
    }

    public String getQa_fid() {
        return qa_fid;
    }

    public String getQa_id() {
        return qa_id;
    }

    public String getQa_pid() {
        return qa_pid;
    }

    public String getReal_name() {
        return real_name;
    }

    /**
     * Returns the stored list itself, not a copy, and may return null.
     */
    public List<ReplyEntity> getReply() {
        return reply;
    }

    public String getReply_num() {
        return reply_num;
    }

    public String getReply_time() {
        return reply_time;
    }

    public String getRole() {
        return role;
    }

    public String getRole_name() {
        return role_name;
    }

    public int getStart_num() {
        return start_num;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_status() {
        return user_status;
    }

    public String getUsername() {
        return username;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public void setCount_item(String count_item) {
        this.count_item = count_item;
    }

    public void setCount_page(int count_page) {
        this.count_page = count_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public void setHighlight(String highlight) {
        this.highlight = highlight;
    }

    public void setIs_reply(String is_reply) {
        this.is_reply = is_reply;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public void setModule_name(String module_name) {
        this.module_name = module_name;
    }

    public void setModule_pid(String module_pid) {
        this.module_pid = module_pid;
    }

    public void setP_user_id(String p_user_id) {
        this.p_user_id = p_user_id;
    }

    public void setP_username(String p_username) {
        this.p_username = p_username;
    }

    public void setPraise_num(String praise_num) {
        this.praise_num = praise_num;
    }

    public void setQaContent(QaContentEntity qaContent) {
        this.qaContent = qaContent;
    }

    public void setQa_fid(String qa_fid) {
        this.qa_fid = qa_fid;
    }

    public void setQa_id(String qa_id) {
        this.qa_id = qa_id;
    }

    public void setQa_pid(String qa_pid) {
        this.qa_pid = qa_pid;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    /**
     * Keeps the caller's list reference; no copy is made and null is accepted.
     */
    public void setReply(List<ReplyEntity> reply) {
        this.reply = reply;
    }

    public void setReply_num(String reply_num) {
        this.reply_num = reply_num;
    }

    public void setReply_time(String reply_time) {
        this.reply_time = reply_time;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setStart_num(int start_num) {
        this.start_num = start_num;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_status(String user_status) {
        this.user_status = user_status;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Holds the question's text together with two identifiers; all three are Strings and start as
     * null.
     */
    @Keep
    public static class QaContentEntity {

        private String content;
        private String id;
        private String qa_id;

        public String getContent() {
            return content;
        }

        public String getId() {
            return id;
        }

        public String getQa_id() {
            return qa_id;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setQa_id(String qa_id) {
            this.qa_id = qa_id;
        }
    }

    /**
     * One reply entry, with largely the same fields as the outer record plus p_real_name,
     * p_role_name and the is_praise flag, and without the paging fields or a reply list, so
     * replies do not nest further replies here.
     */
    @Keep
    public static class ReplyEntity {

        private String add_time;
        private String cate_id;
        private String headurl;
        private String highlight;
        private String p_real_name;
        private String p_role_name;
        /**
         * The only boolean field in the file; it defaults to false when never set.
         */
        private boolean is_praise;
        private String is_reply;
        private String module_id;
        private String module_pid;
        private String p_user_id;
        private String p_username;
        private String praise_num;
        /**
         * Uses its own content type, QaContentEntityX, instead of sharing QaContentEntity, even
         * though the two declare the same three fields; values of one cannot be assigned to the
         * other.
         */
        private QaContentEntityX qaContent;
        private String qa_fid;
        private String qa_id;
        private String qa_pid;
        private String real_name;
        private String reply_num;
        private String reply_time;
        private String role;
        private String role_name;
        private String status;
        private String title;
        private String type;
        private String user_id;
        private String user_status;
        private String username;

        public String getAdd_time() {
            return add_time;
        }

        public String getCate_id() {
            return cate_id;
        }

        public String getHeadurl() {
            return headurl;
        }

        public String getHighlight() {
            return highlight;
        }

        public String getP_real_name() {
            return p_real_name;
        }

        public String getP_role_name() {
            return p_role_name;
        }

        public String getIs_reply() {
            return is_reply;
        }

        public String getModule_id() {
            return module_id;
        }

        public String getModule_pid() {
            return module_pid;
        }

        public String getP_user_id() {
            return p_user_id;
        }

        public String getP_username() {
            return p_username;
        }

        public String getPraise_num() {
            return praise_num;
        }

        public QaContentEntityX getQaContent() {
            return qaContent;
        }

        public String getQa_fid() {
            return qa_fid;
        }

        public String getQa_id() {
            return qa_id;
        }

        public String getQa_pid() {
            return qa_pid;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getReply_num() {
            return reply_num;
        }

        public String getReply_time() {
            return reply_time;
        }

        public String getRole() {
            return role;
        }

        public String getRole_name() {
            return role_name;
        }

        public String getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_status() {
            return user_status;
        }

        public String getUsername() {
            return username;
        }

        /**
         * Named with the is prefix that bean conventions use for boolean getters, which yields the
         * doubled isIs_praise.
         */
        public boolean isIs_praise() {
            return is_praise;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public void setCate_id(String cate_id) {
            this.cate_id = cate_id;
        }

        public void setHeadurl(String headurl) {
            this.headurl = headurl;
        }

        public void setHighlight(String highlight) {
            this.highlight = highlight;
        }

        public void setIs_praise(boolean is_praise) {
            this.is_praise = is_praise;
        }

        public void setIs_reply(String is_reply) {
            this.is_reply = is_reply;
        }

        public void setModule_id(String module_id) {
            this.module_id = module_id;
        }

        public void setModule_pid(String module_pid) {
            this.module_pid = module_pid;
        }

        public void setP_real_name(String p_real_name) {
            this.p_real_name = p_real_name;
        }

        public void setP_role_name(String p_role_name) {
            this.p_role_name = p_role_name;
        }

        public void setP_user_id(String p_user_id) {
            this.p_user_id = p_user_id;
        }

        public void setP_username(String p_username) {
            this.p_username = p_username;
        }

        public void setPraise_num(String praise_num) {
            this.praise_num = praise_num;
        }

        public void setQaContent(QaContentEntityX qaContent) {
            this.qaContent = qaContent;
        }

        public void setQa_fid(String qa_fid) {
            this.qa_fid = qa_fid;
        }

        public void setQa_id(String qa_id) {
            this.qa_id = qa_id;
        }

        public void setQa_pid(String qa_pid) {
            this.qa_pid = qa_pid;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public void setReply_num(String reply_num) {
            this.reply_num = reply_num;
        }

        public void setReply_time(String reply_time) {
            this.reply_time = reply_time;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public void setRole_name(String role_name) {
            this.role_name = role_name;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setUser_status(String user_status) {
            this.user_status = user_status;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        /**
         * Same three String fields as QaContentEntity, declared as a separate type for reply
         * content; all start as null.
         */
        @Keep
        public static class QaContentEntityX {

            private String content;
            private String id;
            private String qa_id;

            public String getContent() {
                return content;
            }

            public String getId() {
                return id;
            }

            public String getQa_id() {
                return qa_id;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setQa_id(String qa_id) {
                this.qa_id = qa_id;
            }
        }
    }
}
