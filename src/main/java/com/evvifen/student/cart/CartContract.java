/*
 * Defines the link between the cart screen, which shows loading, empty, reduction and coupon
 * states, and a presenter that loads the cart and applies coupon codes.
 */
package com.evvifen.student.cart;

import com.evvifen.student.BaseViewInterface;

public interface CartContract {

    interface View<T> extends BaseViewInterface<T> {
        void showLoading();
        void showEmpty();
        void showReductionInfo(ReductionInfo info);
        void showCouponStatus(boolean available, String message);
    }

    interface Presenter {
        void loadCart();
        void applyCoupons(String[] couponCodes);
    }
}
