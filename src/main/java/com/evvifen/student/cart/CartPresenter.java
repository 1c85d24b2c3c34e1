/*
 * Passes cart requests from the view to CartBusiness with the current user id and hands each
 * result back to the view. loadCart forwards the list, the coupon status and the reduction info
 * through an extended callback. applyCoupons sends course ids to deleteCourses and, on success,
 * broadcasts them on EventBus.
 */
package com.evvifen.student.cart;

import android.text.TextUtils;

import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.event.CartDeleteCourseEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class CartPresenter implements CartContract.Presenter {

    final CartContract.View<ArrayList<Cart>> view;

    private final CartBusiness business;


    public CartPresenter(CartContract.View<ArrayList<Cart>> view) {
        this.view = view;
        business = new CartBusiness();
    }

    @Override
    public void loadCart() {
        business.getCartList(Constant.getUserId(), new CartListCallback() {
            @Override
            public void onBusinessFailed(String errMsg, String errCode) {
                view.onBusinessFailed(errMsg, errCode);
            }

            @Override
            public void onBusinessSuccess(ArrayList<Cart> carts) {
                view.onBusinessSuccess(carts);
            }

            @Override
            public void onCartInfo(String couponYesOrNo, String couponYesExpire) {
                // The coupon flag is true only for the exact string "1"; an empty or null expiry
                // is passed on as "7".
                view.showCouponStatus("1".equals(couponYesOrNo), TextUtils.isEmpty(couponYesExpire) ? "7" : couponYesExpire);
            }

            @Override
            public void onReductionInfo(ReductionInfo reductionInfo) {
                view.showReductionInfo(reductionInfo);
            }
        });

    }

    @Override
    public void applyCoupons(String[] course_id) {
        // Sends the given course ids to business.deleteCourses. On failure the view shows its
        // empty state; on success it shows loading, and CartDeleteCourseEvent is posted to
        // EventBus subscribers with the same array.
        business.deleteCourses(Constant.getUserId(), course_id, new RequestCallBack.ModelBaseCallBack<String>() {
            @Override
            public void onBusinessFailed(String errMsg, String errCode) {
                if (view != null) {
                    view.showEmpty();
                }

            }

            @Override
            public void onBusinessSuccess(String model) {
                if (view != null) {
                    view.showLoading();
                }
                //删除购物车课程成功后发送通知
                EventBus.getDefault().post(new CartDeleteCourseEvent(course_id));
            }
        });
    }


    /**
     * Adds coupon and reduction callbacks on top of the base success and failure ones, so one
     * getCartList request can deliver all three results.
     */
    interface CartListCallback extends RequestCallBack.ModelBaseCallBack<ArrayList<Cart>> {
        void onCartInfo(String couponYesOrNo, String couponYesExpire);

        void onReductionInfo(ReductionInfo reductionInfo);
    }
}
