/*
 * Declares the contracts between the training home screen's presenters and views: presenters
 * expose requests for notices, course pages, home lists, study reports and similar data, and views
 * expose the callbacks that show the results. The list views extend BaseScrollViewInterface with
 * the list type they page through, while HomeView extends BaseViewInterface with TrainState. Many
 * requests take a course id, and each view reports the course id it shows through getCourseId.
 */
package com.evvifen.student.course.train_home;

import com.evvifen.student.BaseScrollViewInterface;
import com.evvifen.student.BaseViewInterface;

import java.util.ArrayList;

public interface TrainContract {


    /**
     * Single argument-free callback for telling an implementer that something changed.
     */
    interface UpdateCommunication {
        void onUpdate();
    }

    interface INoticePresenter {

        void requestNotice();
    }

    interface ICoursePresenter {
        /**
         * byLessonId selects how the page is looked up; IHomeListView.showLoadingMessage takes the
         * same flag along with a liveId.
         */
        void loadCoursePage(String courseId,String liveId,int position,boolean byLessonId);
        void loadCourse();
        void loadCourseByIds(String courseId, String courseIds);

        void refreshCourse();

        void loadMoreCourse();
    }

    interface IHomePresenter {
        void requestHome();

        void requestMoreHome();

        void requestHomeForCourse(String courseId);

        void requestHomeForModule(String courseId , String orderID);
        
        void requestMoreHomeForCourse(String courseId);

        void requestStudyReport(String courseId);
        
        void requestRuankao(String courseId);

        void refreshHome();
        
        void refreshHomeForCourse(String courseId);
    }

    interface INoticeListView extends BaseScrollViewInterface<ArrayList<TrainNotice>> {
        String getCourseId();

        int getNoticeCount();
    }


    interface IHomeListView extends BaseScrollViewInterface<ArrayList<ITrainItem>> {
        String getCourseId();

        void showLoadingMessage(boolean byLessonId, String liveId);

        int getPageCount();

        void showStages(ArrayList<StageBean> stages);

        void showStories(ArrayList<TrainStoryData> stories);

        void showError(String errorMsg, String errorCode);

        void showCurrentItem(ITrainItem data);

        void showLoadMore(boolean isLoadMore);

        void showLoading(boolean show);
    }

    interface HomeView extends BaseViewInterface<TrainState> {
        String getCourseId();

        void showStudyReport(StudyReportInfo studyReportInfo);

        void showEntranceExam(EntranceExamBean data);
        
        void showRuankaoPop(RuankaoPopBean ruankaoPopBean);
        
        void showEmptyState();
        
        void showTabAt(int position);

        void showCenterNotice(CenterNotice notice);

        void showBindWechat(BindWechatState state);

        void onStudyReportFailed(String msg, String code);
    }


}
