package com.evvifen.student.course.train_detail;

import com.evvifen.student.course.train_home.CenterNotice;

/**
 * Pairs the purchase-check screen with its presenter. Failure codes are passed as strings such as
 * "-3".
 */
interface TrainDetailContract {
    interface CheckView {
        void onBusinessFailed(String str, String code);

        void onCheckFailed(String str, String code);

        void onNoticeLoaded(CenterNotice center, String courseId);

        void onPurchaseChecked(boolean success);
    }

    interface Presenter {
        void checkPurchase(String courseId);

        void loadCenterNotice(String str);
    }
}
