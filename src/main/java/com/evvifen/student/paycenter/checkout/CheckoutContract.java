/*
 * Declares the contracts between the checkout screen and its presenter. A presenter has start and
 * stop plus a coupon check that takes the course ids, the typed code and a Coupon. The view
 * supplies checkout inputs such as course ids, pay type, package and seckill flags and the coupon
 * code. It also takes results back: prices, order title and info, share info, pay status, coupon,
 * toasts and errors.
 */
package com.evvifen.student.paycenter.checkout;

import com.evvifen.student.BaseViewInterface;
import com.evvifen.student.personal.coupon.Coupon;

import java.util.HashMap;

/**
 * 结算
 */
interface CheckoutContract {

    interface BasePresenter {
        void start();

        void stop();
    }

    interface CheckPresenter extends BasePresenter {
        /**
         * 提交优惠券
         *
         * @param selectCourseIds 课程id
         * @param discount        优惠券
         * @param bean            优惠券
         */
        void checkCoupon(String[] selectCourseIds, String discount, Coupon bean);
    }

    /**
     * Getters provide input and the show/set methods take output. Of the three parameter-map
     * getters, only getPayParams is not deprecated.
     */
    interface CheckoutView<T> extends BaseViewInterface<T> {
        /**
         * 结算参数
         */
        @Deprecated
        HashMap<String, String> getCartParams();

        /**
         * 提交订单参数
         */
        @Deprecated
        HashMap<String, String> getOrderParams();

        /**
         * 支付参数
         */
        HashMap<String, String> getPayParams();

        /**
         * 课程id
         */
        String[] getCourseIds();

        /**
         * 是否课程包
         */
        boolean isCoursePackage();

        /**
         * 显示错误
         */
        void showError(int errorCode, String errorMsg);

        /**
         * 支付方式
         */
        String getPayType();

        /**
         * 显示优惠券
         */
        void showCoupon(Coupon discount);

        /**
         * 设置课程title
         */
        void showOrderTitle(String title);

        /**
         * 是否购买限时秒杀
         */
        boolean isSeckill();

        /**
         * 显示原始价值
         */
        void showOriginalPrice(String originPrice);

        /**
         * 显示优惠空间
         */
        void showDiscount(String message, String errorCode);

        /**
         * 显示订单信息
         */
        void showOrderInfo(OrderInfo orderInfo);

        /**
         * 显示支付金额
         */
        void showPayPrice(String price);

        /**
         * 显示Toast
         */
        void showToast(String copName);

        void setGoldEnabled(boolean enable);

        void setAllowCredit(boolean tag);

        void showShareInfo(ShareInfo shareInfo);

        /**
         * Pairs a success flag with a code string, while the two setters before it take plain
         * booleans.
         */
        void showPayStatus(boolean isSuccess, String copCode);

        void showMessage(String copPrice);

        void showCopCode(String optString);

        String getCouponCode();
    }

}
