/*
 * Declares the contract between the checkout screen and its presenter. CheckoutView lists what the
 * presenter can tell the screen to show, and what it can read back from it. CheckPresenter lists
 * the actions the screen can trigger, and OrderCommitCallBack reports the progress and outcome of
 * an order commit. Lists of ICheckoutBean, the type the checkout list adapter renders, go to the
 * presenter through loadData and back to the view through showCourseList. Only signatures are
 * declared, so any call order comes from the implementing classes.
 */
package com.evvifen.student.paycenter.checkout;

import com.evvifen.student.BaseViewInterface;
import com.evvifen.student.paycenter.paycenter.LecturerOffline;
import com.evvifen.student.paycenter.paycenter.PayOrder;
import com.evvifen.student.personal.coupon.Coupon;

import java.util.ArrayList;

interface CheckoutNewContract {
    /**
     * Mixes output calls (show and set methods) with queries on the view's state (is and get
     * methods). The presenter reads the coupon, credit, agreement, price text and order id through
     * these queries.
     */
    interface CheckoutView<T> extends BaseViewInterface<T> {
        /**
         * Like several other methods here, this one takes a message and an error code, both as
         * plain strings.
         */
        void setCreditInfo(String msg, String errCode);

        boolean isCreditEnabled();

        void setCreditChecked(boolean isSelected);

        boolean isPaymentEnabled();

        void updatePayOrder(PayOrder payOrder);

        void showLoadingDialog();

        String getCouponName();

        void showShareDialog();

        void showCouponMessage(String msg, String errCode);

        void setPriceVisible(String format, boolean present);

        CreditDeducation getCreditDeduction();

        String[] getSaleTags();

        void showCourseInfo(String courseTitle, String imageUrl, String lecturerName, String courseId, String presentPrice, String discountPrice);

        String getCouponCode();

        void showPayOrder(PayOrder payOrder);

        void showErrorMessage(String msg, String errCode);

        void showOrderInfo(OrderInfo orderInfo);

        void finishPage();

        void showCreditDeduction(CreditDeducation creditDeducation);

        void showCoupon(Coupon coupon);

        void showDiscountTip(String discountTip);

        void showCoursePrice(String coursePrice);

        /**
         * Takes a loading flag together with a description string, the same shape as
         * showSubmitState below.
         */
        void showCouponState(boolean isNeedLoading, String couponStateDesc);

        void showSubmitState(boolean isNeedLoading, String couponStateDesc);

        void clearCouponSelection();

        boolean isCouponApplied();

        void showCouponText(String couponName);

        void showPayTipDetail(String message, String statusCode);

        void showToast(String msg);

        void showShare(ShareInfo shareInfo);

        void showCreditTip(String msg, String errCode);

        void showPayMethod(String payMethodDesc);

        void resetCredit();

        void showDialogMessage(String msg);

        boolean isOrderFree();

        boolean isOfflineCourse();

        void setDiscountVisible(boolean visibleDes);

        void showOriginalPrice(String originalPrice);

        boolean isAgreementChecked();

        String getOrderId();

        String getShareText();

        void setShareText(String shareText);

        void showContractLink(String msg, String errCode);

        void showVipBadge(String vipBadge);

        String getPriceText();

        void showDiscountTag(String tagDiscount);

        void showPayTip(String payTip);

        boolean isCoursePackage();

        void showContract(ContractBean contractBean);

        void showCurrentPrice(String currentPrice);

        String getPayButtonText();

        String getCourseTitle();

        String getLecturerName();

        void setCouponName(String couponName);

        void showAgreementTip(boolean showAgreement, String agreementTip);

        /**
         * Takes the same ArrayList<ICheckoutBean> type that the adapter's setData accepts.
         */
        void showCourseList(ArrayList<ICheckoutBean> list);

        void showOfflineLecturer(LecturerOffline lecturerOffline);

        String getDiscountText();

        void showDeductionInfo(String deductionInfo);

        void showCreditDialog();

        void hideCreditDialog();

        void showSeckillAvailable();

        void showSeckillUnavailable(String message);

        /**
         * Takes an OrderReductionInfo object rather than separate strings.
         */
        void showReduction(OrderReductionInfo reductionInfo);
    }

    /**
     * Callback for an order commit. onProgress receives P messages, onBusinessSuccess receives T
     * data, and onBusinessFailed receives a message and a code, both as strings.
     */
    interface OrderCommitCallBack<T, P> {
        void onProgress(P loadMessage);

        void onBusinessFailed(String msg, String code);

        void onBusinessSuccess(T data);

        void onStart();
    }

    /**
     * Shared by every presenter of this contract. loadData takes a share id together with the
     * items to check out, and setUserToken supplies the token separately.
     */
    interface BasePresenter {
        void detach();

        void loadData(String shareId, ArrayList<ICheckoutBean> list);

        void start();

        void setUserToken(String userToken);
    }

    /**
     * Adds the actions the checkout screen can trigger on coupons, credit, payment type, seckill
     * checks and order submission.
     */
    interface CheckPresenter extends BasePresenter {
        void setPayType(String payType);

        void cancelOrder();

        void refreshPrice();

        void clearCoupon();

        void selectCoupon(String couponCode);

        void applyCredit();

        void queryCoupons();

        void checkCreditBalance();

        /**
         * submitOrder receives order types, pay type and coupon as arguments, whereas commitOrder
         * declares no parameters.
         */
        void submitOrder(String[] orderTypes, String payType, Coupon selectedCoupon);

        void commitOrder();

        void checkSeckillCanBuy();

        /**
         * Pairs a discount code with the order type it belongs to.
         */
        void setDiscountCode(String orderType, String code);

        /**
         * Takes an order type with a share code, unlike loadData, which takes a share id and an
         * item list.
         */
        void loadCourseOrder(String orderType, String shareCode);
    }
}
