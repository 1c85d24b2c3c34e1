/*
 * Pairs the learn-code screen with its presenter. The coupon list reaches the screen through
 * onBusinessSuccess of the base view interface, and bind results arrive through onBindSuccess or
 * onBindFailed.
 */
package com.evvifen.student.personal.studycode;

import com.evvifen.student.BaseViewInterface;

/**
 * The older learn-code page (StudyCodeFragment): lists the user's coupons and binds a learn code.
 */
public interface LearnCodeContract {

    interface View extends BaseViewInterface<Object> {
        void onBindSuccess();

        void onError(int errCode);

        void onBindFailed(String message);

        boolean isSelfHandled();

        boolean shouldDoPvOrVv();
    }

    interface Presenter {
        void loadCoupons();

        void bindLearnCode(String learnCode);
    }
}
