/*
 * Fetches a coupon price for the current user and hands it to the view, or reports failure.
 */
package com.evvifen.student.paycenter.checkout;

import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;

import java.util.TreeMap;

import org.json.JSONObject;

public class PayPresenter implements PayContract.Presenter {
    private final PayContract.View view;

    public PayPresenter(PayContract.View view) {
        this.view = view;
    }

    @Override
    public void requestCouponPrice() {
        // Query parameters go into a TreeMap, so they are held sorted by key.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "coupon");
        params.put("m", "get-condition-coupon");
        params.put("userId", Constant.getUserId());
        params.put("condition_type", "1");

        ResponseParser.ICallback callback = new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // optString yields an empty string when price is absent, and the view treats
                    // that as having no coupon.
                    String couponPrice = jsonObject.optString("price");
                    view.showCouponPrice(couponPrice);
                } catch (Exception e) {
                    // Any exception here reports failure with a null message and code; the
                    // activity handles that by hiding the coupon row.
                    view.onBusinessFailed(null, null);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMessage, String code) {
                // Network or business errors pass their message and code straight to the view.
                view.onBusinessFailed(errorMessage, code);
            }
        };

        BaseResponseHandler responseHandler = new BaseResponseHandler(callback);
        // Runs before enqueueGet so that whatever it adds to params goes out with the request.
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, params, responseHandler);
    }
}
