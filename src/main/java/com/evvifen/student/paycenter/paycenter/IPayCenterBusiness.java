package com.evvifen.student.paycenter.paycenter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.paycenter.checkout.OrderInfo;

import java.util.TreeMap;

import okhttp3.Callback;

import org.json.JSONObject;

/**
 * Methods that take RequestCallBack.ModelBaseCallBack get parsed results, while those that take an
 * okhttp3 Callback get the raw response. sendFeedback takes no callback at all. In
 * PayCenterBusiness, the Object result of payOrder can be a PayOrder or a LecturerOffline. Parse
 * errors arrive as onBusinessFailed with a null message and a null code.
 */
public interface IPayCenterBusiness {
    /**
     * 创建支付订单
     * @param orderNumber
     * @param userId
     * @param callback
     */
    void createPayOrder(@NonNull String orderNumber, String userId, String origType, RequestCallBack.ModelBaseCallBack<OrderInfo> callback);

    /**
     * 手机短信验证码
     * @param uid
     * @param phone
     * @param callback
     */
    void sendPhoneCode(@NonNull String uid, String phone, String prex, RequestCallBack.ModelBaseCallBack<Object> callback);

    /**
     * @desc 微信监测
     * @param uid
     * @param orderCode
     * @param origType
     * @param callback
     */
    void checkWeixinPay(@NonNull String uid, @NonNull String orderCode, String origType, RequestCallBack.ModelBaseCallBack<Object> callback);
    /**
     * 发送秘钥接口
     * @param uid
     * @param phone
     * @param callback
     */
    void sendSecretCode(@NonNull String uid, @Nullable String phone, @Nullable String prex, RequestCallBack.ModelBaseCallBack<Object> callback);

    /**
     * 通过手机短信重置支付密码
     * @param uid
     * @param checkCode
     * @param phone
     * @param callback
     */
    void resetPayPwdByPhone(@NonNull String uid, @NonNull String checkCode, @NonNull String phone,String prex, RequestCallBack.ModelBaseCallBack<Object> callback);

    /**
     * 设置支付密码
     * @param uid
     * @param pwd
     * @param pwd1
     * @param vcode
     * @param phone
     * @param callback
     */
    void setPayPwd(@NonNull String uid, @NonNull String pwd, @NonNull String pwd1, @NonNull String vcode, @Nullable String phone, @Nullable String prex, Callback callback);

    /**
     * 设置秘钥接口
     * @param uid
     * @param checkCode
     * @param callback
     */
    void setSecretNumber(@NonNull String uid, @NonNull String checkCode, Callback callback);

    /**
     * 获取秘钥接口
     * @param uid
     * @param callback
     */
    void getCheckCode(@NonNull String uid, Callback callback);

    /**
     * 查询支付账单
     * @param parmas
     * @param callback
     */
    void queryPayOrder(TreeMap<String, String> parmas, RequestCallBack.ModelBaseCallBack<PayOrder> callback);

    /**
     * 提交反馈给服务器
     * @param payId
     * @param type
     * @param feedbackContent
     */
    void sendFeedback(String payId, String type, String feedbackContent,  String origType);

    /**
     * 支付订单
     * @param payType
     * @param orderNumber
     * @param callback
     */
    void payOrder(String payType, String orderNumber, RequestCallBack.ModelBaseCallBack<Object> callback);

    /**
     * 关闭订单
     * @param tradeNumber
     * @param callback
     */
    void closeOrder(String tradeNumber, RequestCallBack.ModelBaseCallBack<JSONObject> callback);
}
