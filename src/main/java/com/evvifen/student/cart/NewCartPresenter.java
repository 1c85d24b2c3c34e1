/*
 * Turns the three cart requests into view updates through CartBusiness. loadCart relays every hook
 * of its extended callback to the matching view method, and checkCart parses the JSON reply into a
 * CheckCart with Gson. deleteCourses reports the outcome and then posts a CartDeleteCourseEvent
 * carrying the deleted ids. The view is fixed at construction, and each presenter owns one
 * CartBusiness.
 */
package com.evvifen.student.cart;

import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.event.CartDeleteCourseEvent;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class NewCartPresenter implements NewCartContract.Presenter {
    /**
     * Only the delete callbacks null-check this view; the load and check callbacks call it
     * directly.
     */
    final NewCartContract.View<ArrayList<NewCart>> view;

    private final CartBusiness business;


    public NewCartPresenter(NewCartContract.View<ArrayList<NewCart>> view) {
        this.view = view;
        business = new CartBusiness();
    }


    @Override
    public void loadCart(String userId) {
        // Each hook is relayed to the view as it is; no state is kept between calls.
        business.getNewCartList(userId, new NewCartListCallback() {
            @Override
            public void onBusinessFailed(String message, String code) {
                view.onBusinessFailed(message, code);
            }

            @Override
            public void onMessage(String message) {
                view.showMessage(message);
            }

            @Override
            public void onBusinessSuccess(ArrayList<NewCart> datas) {
                view.onBusinessSuccess(datas);
            }

            @Override
            public void onReductionInfo(ReductionInfo reductionInfo) {
                view.showReductionInfo(reductionInfo);
            }

            @Override
            public void onCouponError(String couponText, String couponLink) {
                // The coupon text and link are passed on unchanged.
                view.showErrorDialog(couponText, couponLink);
            }

            @Override
            public void onPromotionInfo(String ruleText, String leftResult, String nextLimit, int thirdValue) {
                view.showPromotionInfo(ruleText, leftResult, nextLimit, thirdValue);
            }
        });
    }

    @Override
    public void checkCart(String userId) {
        business.checkCourses(userId, new RequestCallBack.ModelBaseCallBack<JSONObject>() {
            @Override
            public void onBusinessFailed(String message, String code) {
                view.onCheckFailed();
            }

            @Override
            public void onBusinessSuccess(JSONObject jsonObject) {
                Gson gson;
                try {
                    gson = new GsonBuilder().serializeNulls().create();
                    CheckCart cartDetails = null;
                    // A null reply reaches the view as a null CheckCart, not as a failure.
                    if (null != jsonObject) {
                        cartDetails = gson.fromJson(jsonObject.toString(), new TypeToken<CheckCart>() {
                        }.getType());
                    }
                    view.showCheckResult(cartDetails);
                } catch (Exception e) {
                    // A parse error is only printed, so the view then gets neither showCheckResult
                    // nor onCheckFailed.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void deleteCourses(final String[] courseIds) {
        // The user id comes from Constant.getUserId(), not from a parameter as in loadCart and
        // checkCart.
        business.deleteCourses(Constant.getUserId(), courseIds, new RequestCallBack.ModelBaseCallBack<String>() {
            @Override
            public void onBusinessFailed(String message, String code) {
                if (view != null) {
                    view.onDeleteFailed();
                }
            }

            @Override
            public void onBusinessSuccess(String result) {
                if (view != null) {
                    view.onCartUpdated();
                }
                // Posted after the view update, even when the view is null, with the same array
                // the caller passed in.
                EventBus.getDefault().post(new CartDeleteCourseEvent(courseIds));
            }
        });
    }

    /**
     * Adds the extra hooks loadCart needs on top of the base success and failure callbacks;
     * CartBusiness decides when each one fires.
     */
    interface NewCartListCallback extends RequestCallBack.ModelBaseCallBack<ArrayList<NewCart>> {
        void onMessage(String message);

        void onReductionInfo(ReductionInfo reductionInfo);

        void onPromotionInfo(String ruleText, String leftResult, String nextLimit, int thirdValue);

        void onCouponError(String couponText, String couponLink);

    }

}
