/*
 * Holds a two-level ranking: a parent category id and name with a list of ranked categories. Each
 * ranked category has its own id, name and list of courses, and each course has an id and a title.
 * The classes have only getters and setters and no logic. @Keep on each class stops code shrinking
 * from removing or renaming them.
 */
package com.evvifen.student.course.featured;

import androidx.annotation.Keep;

import java.util.List;

/**
 * @ProjectName: student
 * @Package: com.evvifen.student.course.featured
 * @ClassName: CommonRanking
 * @Description: 精品推荐页面
 */
@Keep
public class CommonRanking {

    private String parent_cate_id;
    private String parent_cate_name;
    private List<Rank_list> rank_list;

    public String getParent_cate_id() {
        return parent_cate_id;
    }

    public void setParent_cate_id(String parent_cate_id) {
        this.parent_cate_id = parent_cate_id;
    }

    public String getParent_cate_name() {
        return parent_cate_name;
    }

    public void setParent_cate_name(String parent_cate_name) {
        this.parent_cate_name = parent_cate_name;
    }

    public List<Rank_list> getRank_list() {
        return rank_list;
    }

    public void setRank_list(List<Rank_list> rank_list) {
        this.rank_list = rank_list;
    }

    /**
     * One ranked category under the parent. Its courses are in course_list.
     */
    @Keep
    public static class Rank_list {

        private String cate_id;
        private String cate_name;
        private List<Course_list> course_list;

        public String getCate_id() {
            return cate_id;
        }

        public void setCate_id(String cate_id) {
            this.cate_id = cate_id;
        }

        public String getCate_name() {
            return cate_name;
        }

        public void setCate_name(String cate_name) {
            this.cate_name = cate_name;
        }

        public List<Course_list> getCourse_list() {
            return course_list;
        }

        public void setCourse_list(List<Course_list> course_list) {
            this.course_list = course_list;
        }

        /**
         * One course in a ranked category.
         */
        @Keep
        public static class Course_list {

            /**
             * The course id is an int, while both category ids are Strings.
             */
            private int course_id;
            private String title;

            public int getCourse_id() {
                return course_id;
            }

            public void setCourse_id(int course_id) {
                this.course_id = course_id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
