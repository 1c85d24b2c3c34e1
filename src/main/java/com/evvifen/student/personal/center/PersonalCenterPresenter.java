/*
 * Fetches personal center data and hands each result to the view given at construction. Each load
 * method starts one asynchronous request and reacts in its callback. loadPersonalCenter and
 * loadMessage go through the account business object, while loadCreditStatus and loadCouponWindow
 * build sorted query maps and call HttpUtils directly. Results flow into view methods, and
 * loadPersonalCenter also caches the raw reply in config preferences and copies the bbs value onto
 * the application's user info. The methods keep no mutable state of their own, so their results do
 * not depend on which ran first.
 */
package com.evvifen.student.personal.center;

import android.text.TextUtils;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.course.featured.CouponWindowBean;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.personal.AccountBusiness;
import com.evvifen.student.personal.FeatureControlBusiness;
import com.evvifen.student.personal.IAccountBusiness;
import com.evvifen.student.personal.IFeatureControlBusiness;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

class PersonalCenterPresenter implements PersonalCenterContract.Presenter {

    private final IAccountBusiness accountBusiness;
    private final IFeatureControlBusiness featureControlBusiness;
    /**
     * Every callback result is delivered here without a null check, so a view must be supplied.
     */
    private final PersonalCenterContract.View<PersonalCenter> view;

    /**
     * The business objects are created here rather than passed in, so each presenter uses its own
     * AccountBusiness and FeatureControlBusiness instances.
     */
    PersonalCenterPresenter(PersonalCenterContract.View<PersonalCenter> view) {
        this.view = view;
        accountBusiness = new AccountBusiness();
        featureControlBusiness = new FeatureControlBusiness();
    }

    @Override
    public void loadPersonalCenter() {
        // Asks for the bind status of the stored user id and device token; a business failure
        // passes the server's message and code straight to the view.
        accountBusiness.getBindStatus(Constant.getUserId(), CtoApplication.getInstance().getDeviceToken(), new RequestCallBack.ModelBaseCallBack<JSONObject>() {
            @Override
            public void onBusinessFailed(String businessMsg, String businessCode) {
                view.onBusinessFailed(businessMsg, businessCode);
            }

            @Override
            public void onBusinessSuccess(JSONObject data) {
                try {
                    // The raw JSON is cached under contentInfo before parsing, so it is stored
                    // even when Gson parsing or a later step throws.
                    CtoApplication.getInstance().getConfigPrefs().putString("contentInfo", data.toString());
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass supplies the target type, and Gson maps the
                    // JSON fields of the string form of data onto PersonalCenter.
                    PersonalCenter personalCenter = gson.fromJson(data.toString(), new TypeToken<PersonalCenter>() {
                    }.getType());
                    // The view gets the parsed object before the bbs value is copied, so if that
                    // copy throws, the catch below also calls onBusinessFailed after
                    // onBusinessSuccess.
                    view.onBusinessSuccess(personalCenter);
                    CtoApplication.getInstance().getUserInfo().setBbs(personalCenter.getBbs());
                } catch (Exception e) {
                    e.printStackTrace();
                    // Local failures are reported with null message and code, unlike server
                    // failures, which carry the server's values.
                    view.onBusinessFailed(null, null);
                }
            }
        });
    }

    @Override
    public void loadMessage() {
        // Checks account status with the same user id and device token as loadPersonalCenter; the
        // reply's optional msg field is what the view shows.
        accountBusiness.checkAccountStatus(Constant.getUserId(), CtoApplication.getInstance().getDeviceToken(), new RequestCallBack.ModelBaseCallBack<JSONObject>() {
            // Turns the reply into a showMessage call: a non-empty msg is passed on, and a missing
            // or empty msg becomes null. For example {"msg":""} and {} both give
            // showMessage(null).
            private void parseMessage(JSONObject data) throws JSONException {
                if (data.has("msg")) {
                    String msg = data.getString("msg");
                    if (TextUtils.isEmpty(msg)) {
                        view.showMessage(null);
                    } else {
                        view.showMessage(msg);
                    }
                } else {
                    view.showMessage(null);
                }
            }
            @Override
            public void onBusinessFailed(String businessMsg, String businessCode) {
                // Server failures go to onBusinessFailed and do not call hideLoading; only the
                // success path below does.
                view.onBusinessFailed(businessMsg, businessCode);
            }

            @Override
            public void onBusinessSuccess(JSONObject data) {
                try {
                    parseMessage(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A JSON error clears the message with showMessage(null) instead of leaving
                    // the previous one.
                    view.showMessage(null);
                } finally {
                    // finally hides the loading indicator whether parsing succeeded or threw.
                    view.hideLoading();
                }
            }
        });
    }

    @Override
    public void loadCreditStatus() {
        // TreeMap keeps the query parameters sorted by key before channel parameters are added.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "other");
        params.put("m", "creditOpen");
        BaseResponseHandler responseHandler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject data) {
                String open = null;
                String creditUrl = null;
                try {
                    // open is required: if it is missing, the view gets onBusinessFailed with null
                    // message and code and nothing else is shown. credit_mall_url is optional and
                    // stays null when absent.
                    open = data.getString("open");
                    creditUrl = data.has("credit_mall_url") ? data.getString("credit_mall_url") : null;
                } catch (JSONException e) {
                    view.onBusinessFailed(null, null);
                    return;
                }
                try {
                    // The free live course link is independent of credit status: it is shown
                    // whenever present, and a read error here is only logged.
                    if (data.has("free_live_course")) {
                        String freeLiveCourseUrl = data.getString("free_live_course");
                        view.showFreeLiveCourse(freeLiveCourseUrl);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String memberLevel = null;
                try {
                    // memberLevel is the stored login type as a string when logged in, else null;
                    // a failure reading preferences also leaves it null.
                    if (Constant.isLogin()) {
                        memberLevel = String.valueOf(CtoApplication.getInstance().getNormalPrefs().getLoginType());
                    } else {
                        memberLevel = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (open == null) {
                    return;
                }
                // An open value of "0" hides the credit entry but still passes the URL.
                if ("0".equals(open)) {
                    view.showCreditStatus(false, creditUrl);
                    return;
                }
                boolean showCreditIcon;
                // When credit is open, a logged-in user whose login type is 1 gets false and every
                // other case gets true. For example, open "1" with login type 2 gives
                // showCreditStatus(true, url), and a logged-out user also gets true.
                if (Constant.isLogin()) {
                    showCreditIcon = !"1".equals(memberLevel);
                } else {
                    showCreditIcon = true;
                }
                view.showCreditStatus(showCreditIcon, creditUrl);
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                // Request errors go to onBusinessFailed with the handler's message and code.
                view.onBusinessFailed(errorMsg, errorCode);
            }
        });
        // The map returned by addChannelParams, not params itself, is what enqueueGet receives.
        TreeMap<String, String> headers = HttpUtils.addChannelParams(params);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, headers, responseHandler);
    }

    @Override
    public void loadCouponWindow() {
        TreeMap<String, String> paramsMap = new TreeMap<String, String>();
        // Asks for the first-order coupon window for the current user id.
        paramsMap.put("do", "coupon");
        paramsMap.put("m", "first-order-coupon-window");
        paramsMap.put("userId", Constant.getUserId());
        HttpUtils.addChannelParams(paramsMap);
        HttpUtils.enqueueGet(Constant.Address.baseUrl, paramsMap, new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    // serializeNulls affects only writing JSON, so this fromJson call reads fields
                    // as a default Gson would.
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    // A null data object yields a null bean that is still passed to
                    // showCouponWindow, so the view must accept null.
                    CouponWindowBean couponWindow = data != null ? gson.fromJson(data.toString(),
                            new TypeToken<CouponWindowBean>() {
                            }.getType()) : null;
                    view.showCouponWindow(couponWindow);
                } catch (Exception e) {
                    // Parse errors are only logged, so in that case the view gets neither a window
                    // nor showCouponError.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                System.out.println("ExampleCo---------"+errorMsg);
                // Request errors go to showCouponError rather than onBusinessFailed.
                view.showCouponError();

            }
        }));
    }
}
