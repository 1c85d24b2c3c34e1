/*
 * Pairs the coupon-price presenter with a view that shows the price, or reports failure through
 * BaseViewInterface.
 */
package com.evvifen.student.paycenter.checkout;

import com.evvifen.student.BaseViewInterface;

public interface PayContract {

    interface Presenter {
        void requestCouponPrice();
    }

    interface View extends BaseViewInterface<String> {
        void showCouponPrice(String couponPrice);
    }
}
