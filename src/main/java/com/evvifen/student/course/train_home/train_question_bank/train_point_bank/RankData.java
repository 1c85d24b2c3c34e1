/*
 * Holds one page of ranking data: a page marker, a DataBean with the current user's entry and the
 * ranked list, and a HeaderData object. The classes are getter/setter holders with no logic. Their
 * fields stay null until set, so callers reading getData(), getMy() or getList() must handle null.
 * @Keep stops code shrinking from removing or renaming these classes, so their field and accessor
 * names stay available to name-based reflection.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_point_bank;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 排行榜相关数据
 */
@Keep
public class RankData {

    /**
     * Page marker is stored as a String rather than a number, so any numeric paging has to parse
     * it first.
     */
    private String current_page;

    private DataBean data;

    private HeaderData headerData;

    public HeaderData getHeaderData() {
        return headerData;
    }

    public void setHeaderData(HeaderData headerData) {
        this.headerData = headerData;
    }

    public String getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(String current_page) {
        this.current_page = current_page;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Groups the viewer's own entry (my) with the ranked entries (list); either may be null.
     */
    @Keep
    public static class DataBean {

        private MyBean my;

        private List<ListBean> list;

        public MyBean getMy() {
            return my;
        }

        public void setMy(MyBean my) {
            this.my = my;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * Entry for the current user; its rank is a String, unlike the int rank in ListBean, so
         * comparing the two needs a conversion.
         */
        @Keep
        public static class MyBean {

            private String user_name;

            private String avatar;

            private String max_score;

            private String rank;

            public String getUser_name() {
                return user_name;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getMax_score() {
                return max_score;
            }

            public void setMax_score(String max_score) {
                this.max_score = max_score;
            }

            public String getRank() {
                return rank;
            }

            public void setRank(String rank) {
                this.rank = rank;
            }
        }

        /**
         * One row of the ranked list; unlike MyBean it also carries user_id.
         */
        @Keep
        public static class ListBean {

            private String user_name;

            private String avatar;

            private String max_score;

            /**
             * Primitive int, so an entry whose rank was never set reads as 0 rather than null.
             */
            private int rank;

            private String user_id;

            public String getUser_name() {
                return user_name;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getMax_score() {
                return max_score;
            }

            public void setMax_score(String max_score) {
                this.max_score = max_score;
            }

            public int getRank() {
                return rank;
            }

            public void setRank(int rank) {
                this.rank = rank;
            }

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }
        }
    }

}
