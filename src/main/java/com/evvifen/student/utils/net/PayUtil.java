/*
 * Starts an order's payment. A WeChat order becomes a PayReq sent through the WeChat SDK under the
 * app id from AppIdUtils.getValueFour(). An Alipay order never reaches a pay app and is answered
 * with a fixed failure message to the caller's Handler.
 */
package com.evvifen.student.utils.net;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.evvifen.student.paycenter.paycenter.PayOrder;
import com.evvifen.student.utils.AppIdUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts a payment with a pay app.
 * <p>
 * WeChat: the order goes to the WeChat app through its SDK; the result comes back through
 * wxapi.WXPayEntryActivity. Alipay: the app takes no Alipay payment; the handler gets its result
 * message at once with resultStatus "4000" (payment failed), i.e. the order stays unpaid.
 */
public class PayUtil {

    /** what of the Alipay result message; obj is a Map with resultStatus, result and memo. */
    public static final int SDK_PAY_FLAG = 1;

    /** resultStatus of an Alipay payment that did not go through. */
    public static final String ALIPAY_STATUS_FAILED = "4000";

    public static boolean isWechatInstalled(Context context) {
        // Builds a new API object on every call; nothing is registered here.
        IWXAPI api = WXAPIFactory.createWXAPI(context, AppIdUtils.getValueFour());
        return api.isWXAppInstalled();
    }

    /** Sends the order's prepay data to WeChat. Returns whether WeChat accepted the request. */
    public static boolean payWithWechat(Activity activity, PayOrder order) {
        // With no order or no result, nothing is sent and false comes back.
        if (order == null || order.getResult() == null) {
            return false;
        }
        String appId = AppIdUtils.getValueFour();
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        // The app id is registered with WeChat before the request is sent.
        api.registerApp(appId);
        PayOrder.ResultEntity result = order.getResult();
        PayReq req = new PayReq();
        req.appId = appId;
        req.prepayId = result.getPrepay_id();
        req.sign = result.getSign();
        // The package value is fixed; only the prepay id and the sign come from the order.
        req.packageValue = "Sign=WXPay";
        return api.sendReq(req);
    }

    /**
     * Reports the outcome of an Alipay order to the handler as message {@link #SDK_PAY_FLAG}. The
     * app takes no Alipay payment, so the outcome is always {@link #ALIPAY_STATUS_FAILED}.
     */
    public static void payWithAlipay(Activity activity, String orderInfo, String orderSign, Handler handler) {
        // Without a handler, nothing is reported.
        if (handler == null) {
            return;
        }
        Map<String, String> outcome = new HashMap<>();
        outcome.put("resultStatus", ALIPAY_STATUS_FAILED);
        outcome.put("result", "");
        outcome.put("memo", "支付未完成，订单待支付");
        // obtainMessage takes a pooled Message with what SDK_PAY_FLAG and the map as obj;
        // sendMessage queues it, so the result arrives through the handler's queue rather than as
        // a direct call.
        Message msg = handler.obtainMessage(SDK_PAY_FLAG, outcome);
        handler.sendMessage(msg);
    }
}
