/*
 * Connects the checkout screen to the network. Each method reads any inputs it needs from the view
 * at call time. It then either passes them to the checkout or pay-center business object or builds
 * a signed GET itself, and sends the asynchronous outcome to one or more view methods. Self-built
 * requests follow one pattern: a TreeMap holding the do and m action keys plus request values,
 * extended by HttpUtils.addChannelParams and sent to Constant.Address.baseUrl. The only state kept
 * between calls is currentOrder: loadCourseOrder sets it for weixin orders, and selectCoupon needs
 * it before it sends anything.
 */
package com.evvifen.student.paycenter.checkout;

import android.text.TextUtils;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.paycenter.paycenter.IPayCenterBusiness;
import com.evvifen.student.paycenter.paycenter.LecturerOffline;
import com.evvifen.student.paycenter.paycenter.PayCenterBusiness;
import com.evvifen.student.paycenter.paycenter.PayOrder;
import com.evvifen.student.personal.coupon.Coupon;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;
import com.evvifen.student.utils.net.ResponseParser;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONObject;

class CheckoutNewPresenter implements CheckoutNewContract.CheckPresenter {
    /**
     * The screen every callback below reports to; nothing checks it for null, so it must stay
     * usable for as long as requests started here can still answer.
     */
    private final CheckoutNewContract.CheckoutView<ArrayList<ICheckoutBean>> view;
    private final ICheckoutBusiness checkoutBusiness;
    private final IPayCenterBusiness payCenterBusiness;
    private static final String alipayType = "alipay";
    private static final String weixinType = "weixin";
    /**
     * Set by loadCourseOrder only when a returned order has pay type weixin; null until then.
     * Alipay and allGold orders leave it unchanged, so it can still hold an earlier weixin order.
     */
    private PayOrder currentOrder;

    /**
     * Builds its own business objects instead of receiving them, and starts with no current order,
     * so selectCoupon does nothing until a weixin order has loaded.
     */
    CheckoutNewPresenter(CheckoutNewContract.CheckoutView<ArrayList<ICheckoutBean>> view) {
        this.checkoutBusiness = new CheckoutBusiness();
        this.payCenterBusiness = new PayCenterBusiness();
        this.currentOrder = null;
        this.view = view;
    }

    /**
     * Asks the user-one-seckill can-buy action whether the current user may buy. ResponseParser
     * decides between success and error: success tells the view the item is available, and an
     * error passes its message to showSeckillUnavailable.
     */
    @Override
    public void checkSeckillCanBuy() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "user-one-seckill");
        params.put("m", "can-buy");
        params.put("userId", Constant.getUserId());

        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject obj) {
                System.out.println("lwby------obj---");
                view.showSeckillAvailable();
            }

            @Override
            public void onError(String message, String code) {
                System.out.println("lwby---------");
                view.showSeckillUnavailable(message);
            }
        });
        HttpUtils.addChannelParams(params);
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, handler);
    }

    @Override
    public void start() {
        // Loads the cart with four view values read at this moment, so the view must already
        // answer isCoursePackage, getSaleTags, isOrderFree and isOfflineCourse when start runs.
        // The business object drives the callbacks below. Each forwards its argument unchanged to
        // one view method, except the special-offers flag, which is converted, and the cart flags,
        // which are split.
        this.checkoutBusiness.loadCart(this.view.isCoursePackage(), Constant.getUserId(), this.view.getSaleTags(), this.view.isOrderFree(), this.view.isOfflineCourse(), new ICheckoutBusiness.CartCheckoutBusinessCallback<ArrayList<ICheckoutBean>>() {
            public void onBusinessFailed(String message, String code) {
                CheckoutNewPresenter.this.view.onBusinessFailed(message, code);
            }

            public void onPriceNotice(String price) {
                CheckoutNewPresenter.this.view.showOriginalPrice(price);
            }

            public void onVipNotice(String vipText) {
                CheckoutNewPresenter.this.view.showDiscountTag(vipText);
            }

            public void onActivityNotice(String time) {
                CheckoutNewPresenter.this.view.showVipBadge(time);
            }

            public void onCreditNotice(String notice) {
                CheckoutNewPresenter.this.view.showPayTip(notice);
            }

            public void onSpecialNotice(String notice) {
                CheckoutNewPresenter.this.view.setCouponName(notice);
            }

            public void onDiscountNotice(String notice) {
                CheckoutNewPresenter.this.view.showCurrentPrice(notice);
            }

            public void onSaleTagNotice(String tip) {
                CheckoutNewPresenter.this.view.showCoursePrice(tip);
            }

            public void onSpecialOffersFlag(String isSpecialOffers) {
                // Only the exact string "1" checks the box; null, "0" or any other value leaves it
                // unchecked.
                CheckoutNewPresenter.this.view.setCreditChecked("1".equals(isSpecialOffers));
            }

            // One callback feeds two view elements: the checkbox flag and the URL go to the
            // agreement tip, while isContractNew alone controls discount visibility.
            public void onCartFlags(boolean isContractCheckBoxNew, boolean isContractNew, String url) {
                CheckoutNewPresenter.this.view.showAgreementTip(isContractCheckBoxNew, url);
                CheckoutNewPresenter.this.view.setDiscountVisible(isContractNew);
            }

            public void onInfoNotice(String info) {
                CheckoutNewPresenter.this.view.showCouponText(info);
            }

            public void onMessage(String msg) {
                CheckoutNewPresenter.this.view.showPayMethod(msg);
            }

            public void onListLoaded(ArrayList list) {
                CheckoutNewPresenter.this.view.showCourseList(list);
            }

            public void onPriceDetail(String stageRate, String stageTitle, String stageDesc, String stageIntro, String orderPrice, String orderDiscount) {
                CheckoutNewPresenter.this.view.showCourseInfo(stageRate, stageTitle, stageDesc, stageIntro, orderPrice, orderDiscount);
            }

            public void onOrderReduction(OrderReductionInfo info) {
                CheckoutNewPresenter.this.view.showReduction(info);
            }

            public void onCreditDeducation(CreditDeducation deducation) {
                CheckoutNewPresenter.this.view.showCreditDeduction(deducation);
            }

            public void onBusinessSuccess(ArrayList<ICheckoutBean> data) {
                CheckoutNewPresenter.this.view.onBusinessSuccess(data);
            }
        });
    }

    @Override
    public void setDiscountCode(String couponCode, String newPrice) {
        // Submits the checkout with the couponCode and newPrice arguments plus twelve values read
        // from the view right now. The long positional list must line up with submitCheckout's
        // parameters, since a swapped pair of like-typed values would still compile.
        this.checkoutBusiness.submitCheckout(this.view.isCouponApplied(), this.view.getCreditDeduction(), couponCode, this.view.isCoursePackage(), Constant.getUserId(), this.view.getSaleTags(), this.view.getShareText(), this.view.getLecturerName(), this.view.isCreditEnabled(), this.view.isAgreementChecked(), this.view.getPayButtonText(), this.view.getOrderId(), this.view.isOrderFree(), this.view.isOfflineCourse(), newPrice, new RequestCallBack.ModelBaseCallBack<Object>() {
            public void onBusinessFailed(String message, String code) {
                CheckoutNewPresenter.this.view.showCouponMessage(message, code);
            }

            public void onBusinessSuccess(Object data) {
                // A null success payload is ignored. A String opens a dialog, a LecturerOffline is
                // shown as the offline lecturer, and any other payload type reaches the view not
                // at all.
                if (data == null) {
                    return;
                }
                if (data instanceof String) {
                    CheckoutNewPresenter.this.view.showDialogMessage((String) data);
                } else if (data instanceof LecturerOffline) {
                    LecturerOffline lecturerOffline = (LecturerOffline) data;
                    CheckoutNewPresenter.this.view.showOfflineLecturer(lecturerOffline);
                }
            }
        });
    }

    /**
     * Requests the get-protocol-version action for versionId and shows the returned content
     * through showDeductionInfo.
     */
    @Override
    public void setUserToken(String versionId) {
        // fetch contract content
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "protocol");
        params.put("m", "get-protocol-version");
        params.put("version_id", versionId);

        TreeMap<String, String> result = HttpUtils.addChannelParams(params);

        HttpResponseHandler handler = new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Three outcomes reach the view. Non-empty content goes to showDeductionInfo.
                    // A response missing result or content gives showPayTipDetail("no data",
                    // null). A JSON parse failure gives showPayTipDetail(null, null), so the view
                    // must accept a null message and code.
                    ContractContentBean bean = new Gson().fromJson(response, ContractContentBean.class);
                    if (bean != null && bean.getResult() != null && !TextUtils.isEmpty(bean.getResult().getContent())) {
                        String content = bean.getResult().getContent();
                        view.showDeductionInfo(content);
                    } else {
                        view.showPayTipDetail("no data", null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showPayTipDetail(null, null);
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
                // The HTTP status reaches the view as text, for example 404 becomes "404" in the
                // code argument.
                view.showPayTipDetail(message, String.valueOf(statusCode));
            }
        };
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, result, handler);
    }

    /**
     * Calls checkWeixinPay for the current order, sending this method's argument as the third
     * value. Inside the callback below, message names the failure text, which shadows the
     * argument.
     */
    @Override
    public void selectCoupon(String message) {
        RequestCallBack.ModelBaseCallBack callBack = new RequestCallBack.ModelBaseCallBack<Object>() {
            @Override
            public void onBusinessFailed(String message, String code) {
                // A failure with no message leaves the view untouched, so the view gets no signal
                // for it.
                if (message != null) {
                    view.showCouponState(false, message);
                }
            }

            @Override
            public void onBusinessSuccess(Object o) {
                view.showCouponState(true, null);
            }
        };

        // Without an earlier weixin order from loadCourseOrder, nothing is sent and no callback
        // fires.
        if (currentOrder != null) {
            payCenterBusiness.checkWeixinPay(Constant.getUserId(), currentOrder.getOrderCode(), message, callBack);
        }
    }

    /**
     * Sends the view's coupon code through setSecretNumber and reports the outcome as a submit
     * state.
     */
    @Override
    public void commitOrder() {
        BaseResponseHandler baseResponseHandler = new BaseResponseHandler() {
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Only a status of exactly "success" counts. Any other status reports failure
                    // with the server's message, or with a local string when the response has no
                    // message key. A body that is not JSON, or that lacks a status key, makes
                    // org.json throw, which ends in resetCredit without any submit state.
                    if ("success".equals(json.getString("status"))) {
                        view.showSubmitState(true, null);
                        return;
                    }
                    if (json.has("message")) {
                        String message = json.getString("message");
                        view.showSubmitState(false, message);
                    } else {
                        view.showSubmitState(false, CtoApplication.getInstance().getString(R.string.notice_get_correct_vcode));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.resetCredit();
                }
            }

            // A transport failure reaches the view with both message and code null.
            public void onFailure(int statusCode, String message) {
                view.onBusinessFailed(null, null);
            }
        };

        payCenterBusiness.setSecretNumber(Constant.getUserId(), view.getCouponCode(), baseResponseHandler);
    }

    /**
     * Calls sendPhoneCode with the coupon name and discount text read from the view. Success shows
     * the loading dialog.
     */
    @Override
    public void clearCoupon() {
        RequestCallBack.ModelBaseCallBack callBack = new RequestCallBack.ModelBaseCallBack<Object>() {
            @Override
            public void onBusinessFailed(String message, String code) {
                // A message is shown only when present, but resetCredit runs on every failure.
                if (message != null) {
                    view.setPriceVisible(message, false);
                }
                view.resetCredit();
            }

            @Override
            public void onBusinessSuccess(Object o) {
                view.showLoadingDialog();
            }
        };

        payCenterBusiness.sendPhoneCode(Constant.getUserId(), view.getCouponName(), view.getDiscountText(), callBack);
    }

    /**
     * Asks getCheckCode for the current user and reports the result through the loading dialog or
     * the price text.
     */
    @Override
    public void queryCoupons() {
        BaseResponseHandler baseResponseHandler = new BaseResponseHandler() {
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // On success it returns right after the loading dialog. Every other status
                    // first resets credit, then shows the server message or the generic retry
                    // text. A parse error only resets credit and shows no text.
                    if ("success".equals(json.getString("status"))) {
                        view.showLoadingDialog();
                        return;
                    } else {
                        view.resetCredit();
                    }
                    if (json.has("message")) {
                        String message = json.getString("message");
                        view.setPriceVisible(message, false);
                    } else {
                        view.setPriceVisible(CtoApplication.getInstance().getString(R.string.faile_try_again_later), false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.resetCredit();
                }
            }

            // A transport failure both resets credit and reports the generic retry text, where a
            // non-success status shows its text through setPriceVisible instead.
            public void onFailure(int statusCode, String message) {
                view.resetCredit();
                view.onBusinessFailed(CtoApplication.getInstance().getString(R.string.faile_try_again_later), null);
            }
        };

        payCenterBusiness.getCheckCode(Constant.getUserId(), baseResponseHandler);
    }

    @Override
    public void applyCredit() {
        BaseResponseHandler baseResponseHandler = new BaseResponseHandler() {
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Success passes data to showDiscountTip, or null when the key is absent.
                    // Every failing path, whether a non-success status, a parse error or a
                    // transport failure, first calls showShareDialog and then shows a message.
                    if ("success".equals(json.getString("status"))) {
                        if (json.has("data")) {
                            String data = json.getString("data");
                            view.showDiscountTip(data);
                        } else {
                            view.showDiscountTip(null);
                        }
                    } else {
                        view.showShareDialog();
                        if (json.has("message")) {
                            String message = json.getString("message");
                            view.setPriceVisible(message, false);
                        } else {
                            view.setPriceVisible(CtoApplication.getInstance().getString(R.string.faile_try_again_later), false);
                        }
                    }
                } catch (Exception e) {
                    view.showShareDialog();
                    view.setPriceVisible(CtoApplication.getInstance().getString(R.string.faile_try_again_later), false);
                }
            }

            public void onFailure(int statusCode, String message) {
                view.showShareDialog();
                view.onBusinessFailed(CtoApplication.getInstance().getString(R.string.faile_try_again_later), null);
            }
        };

        // Sends the user id plus five view values read at call time: price text, course title,
        // coupon code, coupon name and discount text.
        payCenterBusiness.setPayPwd(Constant.getUserId(), view.getPriceText(), view.getCourseTitle(), view.getCouponCode(), view.getCouponName(), view.getDiscountText(), baseResponseHandler);
    }

    /**
     * Sends the argument as courseIds to the cart addids action. Success hides the credit dialog,
     * and an error passes message and code to showContractLink.
     */
    @Override
    public void setPayType(String cookies) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "cart");
        params.put("m", "addids");
        params.put("userId", Constant.getUserId());
        params.put("courseIds", cookies);

        TreeMap<String, String> result = HttpUtils.addChannelParams(params);
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject obj) {
                view.hideCreditDialog();
            }

            @Override
            public void onError(String message, String code) {
                view.showContractLink(message, code);
            }
        });
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, result, handler);
    }

    /**
     * shareText is final because the anonymous callback reads it in onStart, which pushes the same
     * text back into the view.
     */
    @Override
    public void loadCourseOrder(final String shareText, String type) {
        this.checkoutBusiness.createPayOrder(Constant.getUserId(), type, shareText, new CheckoutNewContract.OrderCommitCallBack<PayOrder, ShareInfo>() {
            @Override
            public void onStart() {
                view.setShareText(shareText);
            }

            @Override
            public void onProgress(ShareInfo shareInfo) {
                view.showShare(shareInfo);
            }

            @Override
            public void onBusinessSuccess(PayOrder payOrder) {
                if (payOrder != null) {
                    // An order whose gold pay status is "allGold" closes the page without looking
                    // at its pay type. Otherwise getResult must be non-null, since its type is
                    // read directly. Alipay orders go to updatePayOrder, weixin orders are stored
                    // in currentOrder and then shown, and any other type produces no view call.
                    if ("allGold".equals(payOrder.getGoldPayStatus())) {
                        view.finishPage();
                    } else {
                        String payType = payOrder.getResult().getType();
                        if ("alipay".equals(payType)) {
                            view.updatePayOrder(payOrder);
                        } else if ("weixin".equals(payType)) {
                            currentOrder = payOrder;
                            view.showPayOrder(payOrder);
                        }
                    }
                } else {
                    // A null order shows a fixed failure text through setPriceVisible.
                    view.setPriceVisible("订单处理失败", false);
                }
            }

            @Override
            public void onBusinessFailed(String message, String code) {
                view.setCreditInfo(message, code);
            }
        });
    }

    /**
     * Uses the same callbacks as clearCoupon but calls sendSecretCode: success shows the loading
     * dialog, and failure shows any message and always resets credit.
     */
    @Override
    public void refreshPrice() {
        RequestCallBack.ModelBaseCallBack callBack = new RequestCallBack.ModelBaseCallBack<Object>() {
            @Override
            public void onBusinessFailed(String message, String code) {
                if (message != null) {
                    view.setPriceVisible(message, false);
                }
                view.resetCredit();
            }

            @Override
            public void onBusinessSuccess(Object o) {
                view.showLoadingDialog();
            }
        };

        payCenterBusiness.sendSecretCode(Constant.getUserId(), view.getCouponName(), view.getDiscountText(), callBack);
    }

    /**
     * Requests the get-scene-protocol action for scene 1 with courseType as the source, optionally
     * narrowed to the given course ids.
     */
    @Override
    public void loadData(String courseType, ArrayList mDataSource) {
        // fetch contract data
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "protocol");
        params.put("m", "get-scene-protocol");
        params.put("scene_id", "1");
        params.put("source_id", courseType);

        // Joins the ids with commas and no trailing separator, so [12, 34, 56] becomes "12,34,56".
        // Each element is appended through its string form, so the raw list may hold numbers or
        // strings. A null or empty list leaves out course_ids entirely.
        if (mDataSource != null && mDataSource.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < mDataSource.size(); i++) {
                builder.append(mDataSource.get(i));
                if (i < mDataSource.size() - 1) {
                    builder.append(",");
                }
            }
            params.put("course_ids", builder.toString());
        }

        TreeMap<String, String> result = HttpUtils.addChannelParams(params);
        HttpResponseHandler handler = new HttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Gson returns null for an empty body without throwing, so showContract must
                    // cope with a null bean. Only a parse exception falls back to
                    // showPayTipDetail(null, null).
                    ContractBean bean = new Gson().fromJson(response, ContractBean.class);
                    view.showContract(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showPayTipDetail(null, null);
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
                view.showPayTipDetail(message, String.valueOf(statusCode));
            }
        };

        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, result, handler);
    }

    /**
     * Calls the one-seckill incr-today-can-buy-num action for the current user. Success clears the
     * coupon selection, and an error passes message and code to showCreditTip.
     */
    @Override
    public void checkCreditBalance() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("do", "one-seckill");
        params.put("m", "incr-today-can-buy-num");
        params.put("userId", Constant.getUserId());

        HttpUtils.addChannelParams(params);
        BaseResponseHandler handler = new BaseResponseHandler(new ResponseParser.ICallback() {
            @Override
            public void onSuccess(JSONObject obj) {
                view.clearCouponSelection();
            }

            @Override
            public void onError(String message, String code) {
                view.showCreditTip(message, code);
            }
        });
        HttpUtils.enqueueSignedGet(Constant.Address.baseUrl, params, handler);
    }

    /**
     * Calls resetPayPwdByPhone with the coupon code, coupon name and discount text from the view.
     * Success opens the credit dialog.
     */
    @Override
    public void cancelOrder() {
        RequestCallBack.ModelBaseCallBack callBack = new RequestCallBack.ModelBaseCallBack<Object>() {
            @Override
            public void onBusinessFailed(String message, String code) {
                // Unlike clearCoupon and refreshPrice, a failure here never resets credit, and a
                // failure without a message changes nothing in the view.
                if (message != null) {
                    view.setPriceVisible(message, false);
                }
            }

            @Override
            public void onBusinessSuccess(Object o) {
                view.showCreditDialog();
            }
        };

        payCenterBusiness.resetPayPwdByPhone(Constant.getUserId(), view.getCouponCode(), view.getCouponName(), view.getDiscountText(), callBack);
    }

    /**
     * coupon is final so the success callback can show it. The server's result is ignored: success
     * shows only the coupon passed in, and selectedIds and originalPrice go to applyCoupon
     * unchanged.
     */
    @Override
    public void submitOrder(String[] selectedIds, String originalPrice, final Coupon coupon) {
        this.checkoutBusiness.applyCoupon(Constant.getUserId(), selectedIds, originalPrice, new RequestCallBack.ModelBaseCallBack<Object>() {
            public void onBusinessFailed(String message, String code) {
                CheckoutNewPresenter.this.view.onBusinessFailed(message, code);
            }

            public void onBusinessSuccess(Object data) {
                CheckoutNewPresenter.this.view.showCoupon(coupon);
            }
        });
    }

    @Override
    public void detach() {
        // Commits the order with flags read from the view at this moment, passing one argument as
        // null. Only a failure and the share info of a committed order reach the view.
        this.checkoutBusiness.commitOrder(this.view.isCoursePackage(), this.view.isPaymentEnabled(), Constant.getUserId(), this.view.getSaleTags(), this.view.getShareText(), this.view.getLecturerName(), null, new RequestCallBack.OrderCommitCallBack<OrderInfo, ShareInfo>() {
            public void onBusinessFailed(String message, String code) {
                CheckoutNewPresenter.this.view.showErrorMessage(message, code);
            }

            public void onOrderCommit(ShareInfo shareInfo) {
                CheckoutNewPresenter.this.view.showShare(shareInfo);
            }

            public void onBusinessSuccess(OrderInfo orderInfo) {

            }
        });
    }
}
