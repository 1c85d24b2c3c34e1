/*
 * Connects a checkout screen to the business layer: each method reads its inputs from the view,
 * adds the user id from Constant, calls CheckoutBusiness, and routes each asynchronous callback to
 * one view method. start loads the cart, stop commits the order and checkCoupon validates a coupon
 * code. Inputs are read at call time, so the view must already hold them when a method runs.
 */
package com.evvifen.student.paycenter.checkout;

import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.personal.coupon.Coupon;
import com.evvifen.student.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;

class CheckoutPresenter implements CheckoutContract.CheckPresenter {
    private final CheckoutContract.CheckoutView<ArrayList<ICheckoutBean>> view;
    /**
     * Created inline, so each presenter owns its own CheckoutBusiness and no other implementation
     * can be supplied from outside.
     */
    private final ICheckoutBusiness business = new CheckoutBusiness();
    CheckoutPresenter(CheckoutContract.CheckoutView<ArrayList<ICheckoutBean>> view){
        this.view = view;
    }

    /**
     * Submits the order despite its name. A business failure goes to showDiscount, a successful
     * order to showOrderInfo, and the commit's share data to showShareInfo.
     */
    @Override
    public void stop() {
        final boolean isCoursePackage = view.isCoursePackage();
        final boolean isSeckill = view.isSeckill();
        final String[] courseIds = view.getCourseIds();
        final String payType = view.getPayType();
        final String code = view.getCouponCode();
        final HashMap<String, String> payParams = view.getPayParams();
        business.commitOrder(
                isCoursePackage,
                isSeckill,
                Constant.getUserId(),
                courseIds,
                payType,
                code,
                payParams,
                new RequestCallBack.OrderCommitCallBack<OrderInfo, ShareInfo>() {
            @Override
            public void onBusinessFailed(String msg, String code) {
                view.showDiscount(msg,code);
            }

            @Override
            public void onBusinessSuccess(OrderInfo orderInfo) {
                view.showOrderInfo(orderInfo);
            }

            @Override
            public void onOrderCommit(ShareInfo orderPayInfo) {
                view.showShareInfo(orderPayInfo);
            }
        });
    }

    @Override
    public void start() {
        final boolean isCred = view.isCoursePackage();
        final String userId = Constant.getUserId();
        final String[] courseIds = view.getCourseIds();
        // These fill loadCart's isSec and isMobile arguments, so this presenter always requests
        // the cart with both off.
        final boolean s = false;
        final boolean noRet = false;
        business.loadCart(isCred, userId, courseIds, s, noRet,
                new ICheckoutBusiness.CartCheckoutBusinessCallback<ArrayList<ICheckoutBean>>() {


            // The price, VIP, activity, credit deduction, order reduction, price detail and list
            // callbacks have empty bodies, so that data never reaches the view.
            @Override
            public void onPriceNotice(String priceNotice) {
            }

            @Override
            public void onVipNotice(String vipNotice) {

            }

            @Override
            public void onActivityNotice(String activityNotice) {

            }

            @Override
            public void onCreditNotice(String creditNotice) {
                view.showPayPrice(creditNotice);
            }

            @Override
            public void onSpecialNotice(String specialNotice) {
                view.showOrderTitle(specialNotice);
            }

            @Override
            public void onDiscountNotice(String discountNotice) {
                view.showToast(discountNotice);
            }

            @Override
            public void onSaleTagNotice(String copCode) {
                view.showCopCode(copCode);
            }

            @Override
            public void onSpecialOffersFlag(String allowCreditFlag) {
                // Calling equals on the literal keeps this null-safe: "1" allows credit, while
                // "0", null or any other value disallows it.
                view.setAllowCredit("1".equals(allowCreditFlag));
            }

            @Override
            public void onCreditDeducation(CreditDeducation creditDeducation) {

            }

            @Override
            public void onOrderReduction(OrderReductionInfo orderReductionInfo) {

            }

            @Override
            public void onPriceDetail(String oldPrice, String price, String oldPackPrice, String packPrice, String oldLecPrice, String lecPrice) {

            }

            @Override
            public void onCartFlags(boolean buy, boolean buyGold, String packCode) {
                view.showPayStatus(buy,packCode);
                view.setGoldEnabled(buyGold);
            }

            @Override
            public void onListLoaded(ArrayList listData) {

            }

            @Override
            public void onInfoNotice(String infoNotice) {
                view.showMessage(infoNotice);
            }

            @Override
            public void onMessage(String message) {
                view.showOriginalPrice(message);

            }

            @Override
            public void onBusinessFailed(String msg, String code) {
                view.onBusinessFailed(msg,code);
            }

            @Override
            public void onBusinessSuccess(ArrayList<ICheckoutBean> icheckoutBeen) {
                view.onBusinessSuccess(icheckoutBeen);
            }
        });
    }

    /**
     * Only the user id, ids and code go to the business call. The Coupon object is held by the
     * callback and shown unchanged once the code is accepted, and the server's Object result is
     * ignored. On failure the error goes to onBusinessFailed and the coupon is not shown.
     */
    @Override
    public void checkCoupon(String[] ids, String code, final Coupon coupon) {

        business.applyCoupon(Constant.getUserId(),
                ids,
                code,
                new RequestCallBack.ModelBaseCallBack<Object>() {
            @Override
            public void onBusinessFailed(String msg, String code) {
                view.onBusinessFailed(msg,code);
            }

            @Override
            public void onBusinessSuccess(Object o) {
                view.showCoupon(coupon);
            }
        });

    }
}
