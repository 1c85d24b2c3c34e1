package com.evvifen.student.course.featured;

import androidx.annotation.Keep;

import java.util.List;

/**
 * The rankCourseList object of index-v2/index-data: the sales ranking and the new-course ranking.
 */
@Keep
public class RankingList {
    private List<SaleData> saleData;
    private List<NewCourseData> newCourseData;

    public List<SaleData> getSaleData() {
        return saleData;
    }

    public List<NewCourseData> getNewCourseData() {
        return newCourseData;
    }

    @Keep
    public static class SaleData {
        private int course_id;
        private String title;

        public int getCourse_id() {
            return course_id;
        }

        public String getTitle() {
            return title;
        }
    }

    @Keep
    public static class NewCourseData {
        private int course_id;
        private String title;

        public int getCourse_id() {
            return course_id;
        }

        public String getTitle() {
            return title;
        }
    }
}
