/*
 * Connects the learn-plan view to LearnPlanBusiness, supplying the logged-in user id and device
 * token from CtoApplication. It keeps the shown course list across pages, appending on load-more
 * and replacing on other loads. It maps delete results to onDeleteSuccess or onDeleteFailed.
 */
package com.evvifen.student.personal.learnplan;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.foundation.RequestCallBack;

import java.util.ArrayList;

public class LearnPlanPresenter implements LearnPlanContract.Presenter {
    /**
     * Appended to during load-more and replaced wholesale, by an empty list if the page is null,
     * on any other load.
     */
    private       ArrayList<Course>                         courses  = new ArrayList<>();
    private final LearnPlanContract.View<ArrayList<Course>> view;
    private final LearnPlanBusiness                         business;

    LearnPlanPresenter(LearnPlanContract.View<ArrayList<Course>> view) {
        this.view = view;
        business = new LearnPlanBusiness();
    }

    @Override
    public void loadPage(int page) {
        // Each reply is forwarded in the business layer's order: scrollTo with the page total,
        // then setMessage, then the list or a failure.
        business.fetchLearnPlan(CtoApplication.getInstance()
                                              .getLoginUserId(),
                                String.valueOf(page),
                                CtoApplication.getInstance()
                                              .getDeviceToken(),
                                new LearnPlanCallBack.LearnPlanBusinessListBaseCallBack<ArrayList<Course>>() {
                                    @Override
                                    public void onBusinessFailed(String errorMsg, String errorCode) {
                                        view.onBusinessFailed(errorMsg, errorCode);
                                    }

                                    @Override
                                    public void onMessage(String msg) {
                                        view.setMessage(msg);
                                    }

                                    @Override
                                    public void onListLoaded(int currentPage,
                                            int nextPage,
                                            int pageTotal) {
                                        // Only the page total is used; the other arguments arrive
                                        // as -1.
                                        view.scrollTo(pageTotal);
                                    }

                                    @Override
                                    public void onBusinessSuccess(ArrayList<Course> data) {
                                        // canScrollMore is read when the reply arrives, so it
                                        // reflects whether this request was a load-more; the view
                                        // resets mLoading only inside the call below. For example,
                                        // 10 loaded courses plus a load-more of 5 leaves 15, and
                                        // the view receives all 15.
                                        if (view.canScrollMore()) {
                                            if (null != data) {
                                                courses.addAll(data);
                                            }
                                        } else {
                                            // Any other load starts over. Null becomes an empty
                                            // list so that a later load-more has something to
                                            // append to.
                                            courses = null != data ? data : new ArrayList<Course>();
                                        }
                                        // A null first page still reaches the view as null, which
                                        // shows the empty notice.
                                        view.onBusinessSuccess(null != data || view.canScrollMore() ? courses : null);
                                    }
                                });
    }

    /**
     * Only success or failure reaches the view; the server's error text and code are dropped.
     */
    @Override
    public void deleteCourse(String courseIds) {
        business.deleteFavorites(courseIds,
                                 CtoApplication.getInstance()
                                               .getLoginUserId(),
                                 new RequestCallBack.ModelBaseCallBack() {
                                     @Override
                                     public void onBusinessFailed(String errorMsg, String errorCode) {
                                         view.onDeleteFailed();
                                     }

                                     @Override
                                     public void onBusinessSuccess(Object data) {
                                         view.onDeleteSuccess();
                                     }
                                 });
    }
}
