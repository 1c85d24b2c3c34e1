package com.evvifen.student.course.train_detail;

import androidx.annotation.NonNull;

import com.evvifen.student.course.detail.CourseDesc;
import com.evvifen.student.course.detail.LecturerInfo;
import com.evvifen.student.course.train_home.CenterNotice;

import java.util.ArrayList;

/**
 * Pairs the purchase-check screen with its presenter, and the older train detail screen with
 * TrainDetailPresenterImpl. Failure codes are passed as strings such as "-3".
 */
interface TrainDetailContract {
    interface CheckView {
        void onBusinessFailed(String message, String code);

        void onCheckFailed(String message, String code);

        void onNoticeLoaded(CenterNotice center, String courseId);

        void onPurchaseChecked(boolean success);
    }

    interface Presenter {
        void checkPurchase(String courseId);

        void loadCenterNotice(String courseId);
    }

    /**
     * The older train detail screen (TrainDetailActivity). httpType of onLoadError: 1 course
     * description, 2 chapter list, 3 record list.
     */
    interface TrainDetailView {
        void onCourseDescLoaded(@NonNull CourseDesc desc);

        void showTimeText(@NonNull String timeRange);

        void showLecturer(@NonNull LecturerInfo lectureInfo);

        void showChapters(ArrayList<TrainDetailItem> list);

        void showRecords(ArrayList<TrainDetailItem> list);

        void onLoadError(int httpType, String msg, String errorCode);

        void setChapterPageCount(int count);

        void setRecordPageCount(int count);

        boolean isRecordLoading();

        boolean isChapterLoading();

        boolean isDataLoaded();

        String[] getPvParams();
    }

    interface TrainDetailPresenter {
        void loadCourseDesc(String courseId);

        void loadRecords(String courseId, int page);
    }
}
