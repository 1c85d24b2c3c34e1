/*
 * Defines the two sides of the page: the presenter starts three independent loads, and the view
 * receives each result through its own show method.
 */
package com.evvifen.student.home;

import com.evvifen.student.course.CourseBean;
import com.evvifen.student.course.featured.LiveTraining;
import com.evvifen.student.course.train_list.TrainCategory;

import java.util.ArrayList;

public interface BoutiqueContract {
    interface Presenter {
        void loadLiveTrainings();
        void loadCourses(int pageCurrent, String position);
        void loadCategories();
    }
    interface View {
        void onBusinessFailed(String message, String errorCode);
        boolean isLoading();

        void showLiveTrainings(ArrayList<LiveTraining> trainings);
        /**
         * courses may be null when the response's course array is empty.
         */
        void showCourses(int mPageTotal, ArrayList<CourseBean> courses);
        void showCategories(ArrayList<TrainCategory> categories);
    }
}
