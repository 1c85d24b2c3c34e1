/*
 * In MyPackagePresenter, loadSpecial answers through onSpecialLoaded, and loadLessons through
 * onLessonsLoaded or onMoreLessonsLoaded by page number. Failures reported by the server go to
 * onBusinessFailed.
 */
package com.evvifen.student.study_list.myPackage;

public interface MyPackageContract {

    interface Presenter {

        void loadSpecial(String userId, String specialId);

        void loadLessons(String userId, String courseId, String page);

    }

    interface View {

        void onSpecialLoaded(MySpecialModel model);

        void onBusinessFailed(String message, String code);

        void onLessonsLoaded(LessonResult result);

        void onMoreLessonsLoaded(LessonResult result);

    }

}
