/*
 * Declares the contract between the older checkout screen and its presenter. The presenter pushes
 * course data, credits, coupons and prices through the void methods, and reads the user's inputs
 * through the getters.
 */
package com.evvifen.student.activities;

import com.evvifen.student.paycenter.checkout.OrderInfo;
import com.evvifen.student.personal.coupon.Coupon;

import java.util.ArrayList;

/**
 * The older checkout screen (CheckoutCenterActivity) as its presenter (presenter.CheckoutPresenter)
 * sees it: the order's inputs, and the course, credits, coupons and prices it shows.
 */
public interface CheckoutView {
    /** The load has ended: the loading dialog goes and the content shows. */
    void onNetworkError();

    /** The outcome of committing; true shows the result and closes the enrolment flow. */
    void onPayResult(boolean result, String message);

    /**
     * All course figures come in as Strings, and the two flags are separate booleans.
     */
    void bindCourseInfo(String courseName, String imgUrl, String lecturer, String returnCredits,
                        String returnGold, String coursePrice, String discount, String oldPrice,
                        boolean vipCrouhui, boolean mobileIsVip);

    /** A new pay price: true after credits were applied, false after a coupon was. */
    void onPriceChanged(String price, boolean hasChanged);

    void updateCouponRowsEnabled(boolean hasCoupon, boolean creditsEnabled);

    /**
     * Credits come in as ints, unlike the String figures in bindCourseInfo.
     */
    void bindCreditsInfo(int credits, int availableCredits, int maxCreditsLimitPercent);

    void showCreditsPanel(boolean visible);

    /**
     * The presenter reads the credits field's text through this call; the field's value is not
     * pushed to it.
     */
    String getCreditsInputText();

    /**
     * The label text and the coupon list come in together in one call.
     */
    void showCoupons(String couponLabelText, ArrayList<Coupon> coupons);

    void showCouponList(boolean visible);

    void showCouponLabel(boolean visible);

    String getCouponCodeText();

    void showCouponValue(String couponValue);

    /**
     * The presenter reads the course, the user and the chosen coupon from the screen through these
     * getters.
     */
    String getCourseId();

    String getLoginUserId();

    String getSelectedCouponCode();

    /** The credits applied to the order, as a raw amount. */
    int getUsedCreditsAmount();

    void showToast(String message);

    /**
     * Receives the OrderInfo of the order once it has been placed.
     */
    void onOrderSuccess(OrderInfo orderInfo);
}
