/*
 * Pairs a review screen's presenter with its view. The presenter loads or filters a course's
 * reviews and submits a new review, either as separate fields or as JSON. The view receives the
 * loading state, scores, courses, the total and the header summary, on top of
 * BaseScrollViewInterface.
 */
package com.evvifen.student.course.review;

import com.evvifen.student.BaseScrollViewInterface;

import java.util.ArrayList;

import org.json.JSONObject;

interface ReviewContract {

    interface Presenter {

        void loadReviews(String courseId);

        void filterReviews(String level, String score, String courseId);

        void addReview(String courseId, String content, String expression, String service, String score);

        void addReviewJson(JSONObject jsonObject);
    }

    interface View<T> extends BaseScrollViewInterface<T> {
        void showLoading();

        void showScores(String expressionScore, String serviceScore);

        void showCourses(ArrayList<ReviewCourse> courses);

        void showTotal(int total);

        void showHeader(ReviewHeader header);
    }
}
