/*
 * Declares the personal center screen's view callbacks: notice, free live course link, coupon
 * window or its error, credit status, message and stopping the loading indicator. Also declares
 * the presenter's four load requests.
 */
package com.evvifen.student.personal.center;

import com.evvifen.student.BaseViewInterface;
import com.evvifen.student.course.featured.CouponWindowBean;

public interface PersonalCenterContract {

    interface View<T> extends BaseViewInterface<T> {

        void showNotice(String title, String desc);

        void showFreeLiveCourse(String freeLiveCourseUrl);

        void showCouponWindow(CouponWindowBean couponWindow);

        void showCouponError();

        void showCreditStatus(boolean openStatus, String creditUrl);

        void showMessage(String msg);

        void hideLoading();

    }

    public interface Presenter {

        void loadCreditStatus();

        void loadCouponWindow();

        void loadPersonalCenter();

        void loadMessage();
    }

}
