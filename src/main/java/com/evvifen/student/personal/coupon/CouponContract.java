/*
 * Pairs the coupon list screen with its presenter. The view shows coupons, closes the page and
 * reports activation results, while the presenter loads coupons, activates codes and hears when
 * the coupon window appears.
 */
package com.evvifen.student.personal.coupon;

import com.evvifen.student.BaseScrollViewInterface;

import java.util.ArrayList;

public interface CouponContract {

    public interface View<T> extends BaseScrollViewInterface<T> {

        void showCoupons(ArrayList<Coupon> data);

        void closeCouponPage();

        void showActivateError(String errorMsg);

        void onActivateSuccess();
    }

    public interface Presenter {

        void loadCoupons(boolean selectMode, String courseId);

        void loadCouponsPage(boolean selectMode, String courseId, int pageNum);

        void activateCoupon(final String activateCode);

        void onCouponWindowShown();
    }

}
