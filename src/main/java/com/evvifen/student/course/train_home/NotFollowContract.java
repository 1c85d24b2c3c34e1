/*
 * Pairs a presenter that submits a not-follow reason with a view that shows success or an error.
 */
package com.evvifen.student.course.train_home;

public interface NotFollowContract {

    interface Presenter {
        void submitReason(String trainId, String content);
    }

    interface View {
        void onSubmitSuccess();

        void showError(String msg);
    }
}
