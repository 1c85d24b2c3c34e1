/*
 * Defines the checkout back-end calls: loading the cart, committing an order, submitting a
 * checkout, creating a pay order and applying a coupon. None returns a value; each reports through
 * the callback passed as its last argument. CartCheckoutBusinessCallback adds one method per
 * notice a cart load can deliver, on top of the base success and failure.
 */
package com.evvifen.student.paycenter.checkout;

import androidx.annotation.NonNull;

import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.paycenter.paycenter.PayOrder;

import java.util.ArrayList;
import java.util.HashMap;

public interface ICheckoutBusiness {
    /**
     * CheckoutPresenter passes false for both isSec and isMobile. On success, the items arrive as
     * a list of ICheckoutBean.
     */
    void loadCart(boolean isCoursePackage,
                  String userId,
                  String[] data,
                  boolean isSec,
                  boolean isMobile,
                  CartCheckoutBusinessCallback<ArrayList<ICheckoutBean >> callback );

    void commitOrder(boolean isCoursePackage,
                     boolean isSeckill,
                     String userId,
                     String[] courseIds,
                     String payType,
                     String code,
                     HashMap<String, String> payParams,
                     RequestCallBack.OrderCommitCallBack<OrderInfo,ShareInfo> callBack);

    void submitCheckout(boolean isPack,
                                  CreditDeducation creditInfo,
                                  String orderReductionId,
                                  boolean isGold,
                                  String couponId,
                                  @NonNull String[] arr,
                                  String msg,
                                  String userId,
                                  boolean isAgreement,
                                  boolean isFreePrice,
                                  String orderId,
                                  String version,
                                  boolean isDistribution,
                                  boolean isEdu,
                                  String cour,
                                  RequestCallBack.ModelBaseCallBack<Object> callback);

    /**
     * Unlike the other calls, this one uses CheckoutNewContract's callback type, parameterised
     * with PayOrder and ShareInfo.
     */
    void createPayOrder(String orderId, String couponId, String one, CheckoutNewContract.OrderCommitCallBack<PayOrder, ShareInfo> callback);

    void applyCoupon(@NonNull String id,
                     @NonNull String[] arr,
                     @NonNull String couponId,
                     RequestCallBack.ModelBaseCallBack<Object> callBack);

    interface CartCheckoutBusinessCallback<T> extends RequestCallBack.ModelBaseCallBack<T> {
        void onPriceNotice(String priceNotice);

        void onVipNotice(String vipNotice);

        void onActivityNotice(String activityNotice);

        void onCreditNotice(String creditNotice);

        void onSpecialNotice(String specialNotice);

        void onDiscountNotice(String discountNotice);

        void onSaleTagNotice(String copCode);

        /**
         * The flag arrives as a String, and CheckoutPresenter treats only "1" as allowing credit.
         */
        void onSpecialOffersFlag(String allowCreditFlag);

        void onCreditDeducation(CreditDeducation creditDeducation);

        void onOrderReduction(OrderReductionInfo orderReductionInfo);

        void onPriceDetail(String oldPrice, String newPrice, String oldPPrice, String newPPrice, String oldLPrice,
                           String newLPrice);

        void onCartFlags(boolean hasPack, boolean buyByGold, String packCode);

        void onListLoaded(ArrayList listData);

        void onInfoNotice(String infoNotice);

        void onMessage(String message);
    }

}
