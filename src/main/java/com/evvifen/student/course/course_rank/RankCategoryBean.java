/*
 * Holds the ranking page's data in two lists: top-level categories, each with its own list of
 * child categories, and the rank types. Every class here implements Serializable, so a whole
 * instance with its nested lists can be written by Java serialization; this only succeeds if the
 * list objects passed to the setters are serializable too.
 */
package com.evvifen.student.course.course_rank;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

//榜单页
@Keep
public class RankCategoryBean implements Serializable{

    /**
     * Top-level categories; null until set, and the getter returns this same list, not a copy.
     */
    private List<CateList> cate_list;

    /**
     * Rank types shown alongside the categories; like the category list, null until set.
     */
    private List<RankType> rank_type;

    public List<CateList> getCate_list() {
        return cate_list;
    }

    public List<RankType> getRank_type() {
        return rank_type;
    }

    public void setCate_list(List<CateList> cate_list) {
        this.cate_list = cate_list;
    }

    public void setRank_type(List<RankType> rank_type) {
        this.rank_type = rank_type;
    }

    /******一级目录******/
    @Keep
    public static class CateList implements Serializable{

        private int cate_id;
        private String cate_name;
        /**
         * Parent category id, kept as a plain int; nothing in this class links it to another
         * cate_id.
         */
        private int pid;
        /**
         * Second level of the tree; unlike the top list, its elements hold no list of their own.
         */
        private List<ChildList> childList;

        public int getCate_id() {
            return cate_id;
        }

        public String getCate_name() {
            return cate_name;
        }

        public int getPid() {
            return pid;
        }

        public List<ChildList> getChildList() {
            return childList;
        }

        public void setCate_id(int cate_id) {
            this.cate_id = cate_id;
        }

        public void setCate_name(String cate_name) {
            this.cate_name = cate_name;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public void setChildList(List<ChildList> childList) {
            this.childList = childList;
        }

        @Keep
        public static class ChildList implements Serializable{
            private int cate_id;

            private String cate_name;

            /**
             * Parent id, stored only; this class never checks it against the enclosing CateList's
             * cate_id.
             */
            private int pid;

            public int getCate_id() {
                return cate_id;
            }

            public String getCate_name() {
                return cate_name;
            }

            public int getPid() {
                return pid;
            }

            public void setCate_id(int cate_id) {
                this.cate_id = cate_id;
            }

            public void setCate_name(String cate_name) {
                this.cate_name = cate_name;
            }

            public void setPid(int pid) {
                this.pid = pid;
            }
        }

    }


    /******排行 (一级尺度)*****/
    @Keep
    public static class RankType implements Serializable{

        /**
         * Int id of the rank type, stored alongside its title and never checked here.
         */
        private int t_id;
        private String title;

        public int getT_id() {
            return t_id;
        }

        public String getTitle() {
            return title;
        }

        public void setT_id(int t_id) {
            this.t_id = t_id;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

}
