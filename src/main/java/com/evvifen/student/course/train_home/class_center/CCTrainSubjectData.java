/*
 * Plain Serializable beans for one set of subject posts: an outer holder with a list of ListBean
 * records. Each record carries post text, author fields, counters and flags, plus a list of
 * AuthButton entries. The adapter reads these through the getters. @Keep tells code shrinking to
 * keep these classes and their members.
 */
package com.evvifen.student.course.train_home.class_center;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class CCTrainSubjectData implements Serializable {
    /**
     * May be null until setData is called; the getter returns the stored list itself.
     */
    private List<ListBean> data;

    public List<ListBean> getData() {
        return data;
    }

    public void setData(List<ListBean> data) {
        this.data = data;
    }

    /**
     * ListBean is an inner, non-static class, so each instance is tied to an enclosing
     * CCTrainSubjectData and creating one in code needs that outer instance.
     */
    @Keep
    public class ListBean implements Serializable {
        private String id;
        private String title;
        private String intro;
        private String create_time;
        private String user_id;
        private String user_name;
        private String user_face;
        private int type;
        private String is_publish;
        /**
         * The three *_orgin counters back getViews, getPraise_num and getComment_nums and their
         * setters, so the accessor names differ from the stored field names.
         */
        private int views_orgin;
        private int praise_num_orgin;
        private int comment_nums_orgin;
        /**
         * The adapter shows the praise icon, top label and glory label only for a value of exactly
         * 1, and it shows the unread dot only when is_read is 0.
         */
        private int is_praise;
        private int is_comment;
        /**
         * The adapter gives ids 1 to 3, 5 and 6 a role badge and hides the badge for any other id.
         */
        private int role_id;
        private String location;
        /**
         * Passed unchanged to onItemClick when the row is tapped.
         */
        private String url;
        private int is_read;
        private int is_top;
        private int is_jinghua;
        /**
         * A null or empty list hides the settings icon in the adapter, which checks only the
         * list's size and reads no entry fields.
         */
        private List<AuthButton> auth_button;

        public List<AuthButton> getAuth_button() {
            return auth_button;
        }

        public int getComment_nums() {
            return comment_nums_orgin;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getId() {
            return id;
        }

        public String getIntro() {
            return intro;
        }

        public int getIs_comment() {
            return is_comment;
        }

        public int getIs_jinghua() {
            return is_jinghua;
        }

        public int getIs_praise() {
            return is_praise;
        }

        public String getIs_publish() {
            return is_publish;
        }

        public int getIs_read() {
            return is_read;
        }

        public int getIs_top() {
            return is_top;
        }

        public String getLocation() {
            return location;
        }

        public int getPraise_num() {
            return praise_num_orgin;
        }

        public int getRole_id() {
            return role_id;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getUser_face() {
            return user_face;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public int getViews() {
            return views_orgin;
        }

        public void setAuth_button(List<AuthButton> auth_button) {
            this.auth_button = auth_button;
        }

        public void setComment_nums(int comment_nums_orgin) {
            this.comment_nums_orgin = comment_nums_orgin;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public void setIs_comment(int is_comment) {
            this.is_comment = is_comment;
        }

        public void setIs_jinghua(int is_jinghua) {
            this.is_jinghua = is_jinghua;
        }

        public void setIs_praise(int is_praise) {
            this.is_praise = is_praise;
        }

        public void setIs_publish(String is_publish) {
            this.is_publish = is_publish;
        }

        public void setIs_read(int is_read) {
            this.is_read = is_read;
        }

        public void setIs_top(int is_top) {
            this.is_top = is_top;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setPraise_num(int praise_num_orgin) {
            this.praise_num_orgin = praise_num_orgin;
        }

        public void setRole_id(int role_id) {
            this.role_id = role_id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setUser_face(String user_face) {
            this.user_face = user_face;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public void setViews(int views_orgin) {
            this.views_orgin = views_orgin;
        }

        /**
         * Also an inner, non-static class, so each AuthButton is tied to an enclosing ListBean.
         */
        @Keep
        public class AuthButton implements Serializable {
            private int btn_menu;
            private String btn_txt;

            public int getBtn_menu() {
                return btn_menu;
            }

            public String getBtn_txt() {
                return btn_txt;
            }

            public void setBtn_menu(int btn_menu) {
                this.btn_menu = btn_menu;
            }

            public void setBtn_txt(String btn_txt) {
                this.btn_txt = btn_txt;
            }

        }
    }
}
