package com.evvifen.student.paycenter.paycenter;

import com.evvifen.student.BaseViewInterface;
import com.evvifen.student.paycenter.checkout.OrderInfo;

/**
 * Pairs the View and Presenter contracts for the pay center screen.
 */
public interface PayCenterContract {
    /**
     * Besides display methods, the View exposes getters such as getPassword, getPhoneNumber,
     * getVerifyCode and getPayType, so current input is read from the view when it is needed.
     */
    interface View<T> extends BaseViewInterface<T> {
        /**
         * 显示错误信息
         */
        void showError(String errMsg,String errCode);
        /**
         * 构建评价视图和状态
         * @param success
         * @param orderNumber
         */
        void showOrderStatus(String orderNumber, boolean success);

        /**
         * 显示支付结果
         * @param success
         * @param message
         */
        void showResult(boolean success, String message);
        /**
         * This takes the same arguments as showResult but serves the Weixin path separately.
         */
        void showWeixinResult(boolean success, String message);

        /**
         * 隐藏加载
         */
        void hideLoading();

        /**
         * 手机是否安装微信客户端
         * @return
         */
        boolean isWeixinInstalled();

        /**
         * 手机是否安装支付宝客户端
         * @return
         */
        boolean isAlipayInstalled();

        /**
         * 刷新订单号
         */
        void refreshOrder();

        /**
         * 显示加载
         */
        void showLoading();

        /**
         * 显示支付密码窗
         */
        void showPasswordInput();

        /**
         * 隐藏弹窗
         */
        void dismissDialog();

        /**
         * 显示支付弹窗
         */
        void showPayDialog();

        /**
         * 获取支付密码
         * @return
         */
        String getPassword();

        /**
         * 显示支付成功
         */
        void showPaySuccess();

        /**
         * 显示toast
         * @param message
         */
        void showToast(String message);
        /**
         * 显示订单详情
         * @param info
         */
        void showOrderDetail(PayOrder info);

        /**
         * 获取手机号
         *
         * @return
         */
        String getPhoneNumber();

        /**
         * 获取验证码
         *
         * @return
         */
        String getVerifyCode();

        /**
         * 获取反馈信息
         *
         * @return
         */
        String getFeedback();

        /**
         * 获取当前订单号
         *
         * @return
         */
        String getOrderNumber();

        /**
         * 获取当前课程ID
         *
         * @return
         */
        String getCourseIds();

        /**
         * 是否在支付过程中
         * @return
         */
        boolean isPaying();

        /**
         * 余额支付密码
         *
         * @return
         */
        String getPayPwd();

        /**
         * 当前的支付类型
         */
        String getPayType();

        /**
         * This receives a PayOrder, the same type that queryPayOrder and handleResponse produce.
         */
        void showPayOrder(PayOrder data);
    }

    /**
     * The Presenter methods take at most plain strings or an OrderInfo, so any other input has to
     * come through the View getters.
     */
    interface Presenter {

        /**
         * 提交支付
         */
        void submitPayment();

        /**
         * 取消支付
         */
        void cancelPayment();

        /**
         * 载入支付信息
         */
        void loadPayInfo();

        /**
         * 释放支付相关资源
         */
        void releaseResources();

        /**
         * 开始支付
         * @param orderInfo
         */
        void startPayment(OrderInfo orderInfo);

        /**
         * 查询订单
         * @param orderNumber
         */
        void queryOrder(String orderNumber);

        /**
         * 提交反馈
         *
         * @param payId
         * @param type
         * @param content
         * @param origType
         */
        void submitFeedback(String payId, String type, String content, String origType);

        /**
         * 选择支付类型
         *
         * @param payType
         */
        void selectPayType(String payType);

        /**
         * 刷新微信状态
         */
        void refreshWeixinStatus();

        /**
         * 验证微信支付的订单是否支付成功
         * @param orderNumber
         */
        void verifyWeixinOrder(String orderNumber);

        /**
         * 检查支付状态
         */
        void checkPayStatus();
    }
}
