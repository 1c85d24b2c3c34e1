/*
 * Presenter that turns pay-center screen actions into calls on a PayCenterBusiness instance and
 * sends each reply back to the view. selectPayType creates a pay order, and startPayment stores
 * the OrderInfo that verifyWeixinOrder later reads when it builds a signed parameter map. The
 * QueryOrderCallback that answers that query stores the PayOrder when its type is weixin, and
 * queryOrder checks a payment only once that PayOrder is stored. The other methods each send one
 * request and turn success, business failure or an unparsable reply into view calls, several
 * falling back to a string resource when the server sends no message.
 */
package com.evvifen.student.paycenter.paycenter;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.paycenter.checkout.OrderInfo;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.net.BaseResponseHandler;
import com.evvifen.student.utils.net.HttpUtils;

import java.util.TreeMap;

import org.json.JSONObject;

class PayCenterPresenter implements PayCenterContract.Presenter {

  /**
   * Result types compared in QueryOrderCallback to choose between showing order details and
   * storing the order for a later weixin check.
   */
  private static final String PAY_TYPE_ALIPAY = "alipay";
  private static final String PAY_TYPE_WEIXIN = "weixin";
  private final PayCenterContract.View<OrderInfo> view;
  /**
   * Created here rather than passed in, so every presenter instance has its own business object.
   */
  private final IPayCenterBusiness business = new PayCenterBusiness();
  /**
   * Set only by QueryOrderCallback for a weixin result; while it is null, queryOrder sends
   * nothing.
   */
  private PayOrder payOrder = null;
  /**
   * Set by startPayment; verifyWeixinOrder reads its did, so startPayment must run first or that
   * call throws NullPointerException.
   */
  private com.evvifen.student.paycenter.checkout.OrderInfo orderInfo;

  PayCenterPresenter(PayCenterContract.View<OrderInfo> view) {
    this.view = view;
  }

  @Override
  public void selectPayType(String payType) {
    // The reply goes to PayOrderCallback, which hands a non-null OrderInfo to the view.
    PayOrderCallback callback = new PayOrderCallback();
    business.createPayOrder(view.getOrderNumber(), Constant.getUserId(), payType, callback);
  }

  @Override
  public void verifyWeixinOrder(String body) {
    // TreeMap iterates its keys in sorted order, so buildSignature sees the entries sorted
    // whatever order they are put in.
    TreeMap<String, String> params = new TreeMap<>();
    params.put("uid", Constant.getUserId());
    params.put("did", orderInfo.getDid());
    if (body != null) {
      // A 600-character body is sent as its first 511 characters, while one of exactly 512 is sent
      // whole.
      params.put("body", body.length() > 512 ? body.substring(0, 511) : body);
    }
    params.put("myyue", view.isAlipayInstalled() ? "1" : "0");
    params.put("isPayByRmb", view.isPaying() ? "1" : "0");
    String payType = view.getPayType();
    if (payType != null) {
      params.put("paybuytype", payType);
    }
    // The pay password is added only when Alipay is installed and Weixin is not.
    if (view.isAlipayInstalled() && !view.isWeixinInstalled()) {
      params.put("pay_pwd", view.getPayPwd());
    }
    params.put("ver", "5.4.9");
    // The signature is computed before sign is put, so it covers every other entry but not itself.
    String sign = HttpUtils.buildSignature(params);
    params.put("sign", sign);
    business.queryPayOrder(params, new QueryOrderCallback());
  }

  @Override
  public void queryOrder(final String body) {
    com.evvifen.student.foundation.RequestCallBack.ModelBaseCallBack callBack = new
        com.evvifen.student.foundation.RequestCallBack.ModelBaseCallBack<Object>() {
          @Override
          public void onBusinessFailed(String msg, String code) {
            // A failure with a null message leaves the view unchanged.
            if (msg != null) {
              view.showResult(false, msg);
            }
          }

          @Override
          public void onBusinessSuccess(Object o) {
            view.showResult(true, null);
          }
        };
    // Without a PayOrder stored by QueryOrderCallback, no request is made and the view gets no
    // result.
    if (payOrder != null) {
      business.checkWeixinPay(Constant.getUserId(), payOrder.getOrderCode(), body, callBack);
    }
  }

  @Override
  public void startPayment(OrderInfo orderInfo) {
    this.orderInfo = orderInfo;
  }

  @Override
  public void submitFeedback(String checkRadioId, String content, String userId,
      String feedbackType) {
    // The arguments are passed on in a different order from this method's parameters: user id
    // before type, content last.
    business.sendFeedback(checkRadioId, userId, feedbackType, content);
  }

  @Override
  public void refreshWeixinStatus() {
    RequestCallBack.ModelBaseCallBack callBack = new RequestCallBack.ModelBaseCallBack<Object>() {

      @Override
      public void onBusinessFailed(String msg, String code) {
        if (msg != null) {
          view.showOrderStatus(msg, false);
        }
        // refreshOrder runs on every failure, whether or not a message was shown.
        view.refreshOrder();
      }

      @Override
      public void onBusinessSuccess(Object o) {
        view.dismissDialog();
      }
    };
    business.sendPhoneCode(Constant.getUserId(), view.getCourseIds(), view.getPassword(), callBack);

  }

  @Override
  public void loadPayInfo() {
    BaseResponseHandler handler = new BaseResponseHandler() {
      @Override
      public void onFailure(int code, String error) {
        // A transport failure still calls showPaySuccess, then reports the generic retry message.
        view.showPaySuccess();
        view.onBusinessFailed(CtoApplication.getInstance().getString(R.string.faile_try_again_later),null);
      }

      @Override
      public void onSuccess(String response) {
        try {
          JSONObject jsonObject = new JSONObject(response);
          // getString throws when status is missing, which lands in the catch block below.
          String status = jsonObject.getString("status");
          if ("success".equals(status)) {
            if (jsonObject.has("data")) {
              // On success the data field is shown as a toast, or null when the reply has none.
              view.showToast(jsonObject.getString("data"));
            } else {
              view.showToast(null);
            }
          } else {
            view.showPaySuccess();
            if (jsonObject.has("message")) {
              String message = jsonObject.getString("message");
              view.showOrderStatus(message, false);
            } else {
              view.showOrderStatus(CtoApplication.getInstance().getString(R.string.faile_try_again_later), false);
            }
          }
        } catch (Exception e) {
          view.showPaySuccess();
          view.showOrderStatus(CtoApplication.getInstance().getString(R.string.faile_try_again_later), false);
        }
      }
    };
    business.setPayPwd(Constant.getUserId(), view.getVerifyCode(), view.getFeedback(),
        view.getPhoneNumber(), view.getCourseIds(), view.getPassword(), handler);
  }

  @Override
  public void submitPayment() {
    BaseResponseHandler handler = new BaseResponseHandler() {
      @Override
      public void onFailure(int code, String error) {
        // Unlike the other handlers, a transport failure here passes no message at all.
        view.onBusinessFailed(null,null);
      }

      @Override
      public void onSuccess(String response) {
        try {
          JSONObject jsonObject = new JSONObject(response);
          String status = jsonObject.getString("status");
          if ("success".equals(status)) {
            view.showWeixinResult(true, null);
          } else {
            if (jsonObject.has("message")) {
              String message = jsonObject.getString("message");
              view.showWeixinResult(false, message);
            } else {
              view.showWeixinResult(false,
                  CtoApplication.getInstance().getString(R.string.notice_get_correct_vcode));
            }
          }
        } catch (Exception e) {
          // A parse error only refreshes the order; no message reaches the view.
          e.printStackTrace();
          view.refreshOrder();
        }
      }
    };
    business.setSecretNumber(Constant.getUserId(), view.getPhoneNumber(), handler);
  }

  @Override
  public void cancelPayment() {
    BaseResponseHandler handler = new BaseResponseHandler() {
      @Override
      public void onFailure(int code, String error) {
        view.refreshOrder();
        view.onBusinessFailed(CtoApplication.getInstance().getString(R.string.faile_try_again_later),null);
      }

      @Override
      public void onSuccess(String response) {
        try {
          JSONObject jsonObject = new JSONObject(response);
          String status = jsonObject.getString("status");
          if ("success".equals(status)) {
            view.dismissDialog();
          } else {
            view.refreshOrder();
            if (jsonObject.has("message")) {
              String message = jsonObject.getString("message");
              view.showOrderStatus(message, false);
            } else {
              view.showOrderStatus(CtoApplication.getInstance().getString(R.string.faile_try_again_later), false);
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
          view.refreshOrder();
        }
      }
    };
    business.getCheckCode(Constant.getUserId(), handler);
  }

  @Override
  public void checkPayStatus() {
    RequestCallBack.ModelBaseCallBack callBack = new RequestCallBack.ModelBaseCallBack<Object>() {
      @Override
      public void onBusinessFailed(String msg, String code) {
        if (msg != null) {
          view.showOrderStatus(msg, false);
        }
        // refreshOrder runs on every failure, even when the message is null.
        view.refreshOrder();
      }

      @Override
      public void onBusinessSuccess(Object o) {
        view.dismissDialog();
      }
    };
    business.sendSecretCode(Constant.getUserId(), view.getCourseIds(), view.getPassword(), callBack);
  }

  @Override
  public void releaseResources() {
    RequestCallBack.ModelBaseCallBack callBack = new RequestCallBack.ModelBaseCallBack<Object>() {

      @Override
      public void onBusinessFailed(String msg, String code) {
        if (msg != null) {
          view.showOrderStatus(msg, false);
        }
      }

      @Override
      public void onBusinessSuccess(Object o) {
        // Success opens the pay dialog; a failure without a message shows nothing.
        view.showPayDialog();
      }
    };
    business.resetPayPwdByPhone(Constant.getUserId(), view.getPhoneNumber(), view.getCourseIds(),
        view.getPassword(), callBack);
  }

  /**
   * Forwards the code to showError in both failure branches, and reports a success carrying a null
   * OrderInfo as an error with no message or code.
   */
  private class PayOrderCallback implements com.evvifen.student.foundation.RequestCallBack
      .ModelBaseCallBack<OrderInfo> {

    @Override
    public void onBusinessFailed(String msg, String code) {
      if (msg != null) {
        view.showError(msg, code);
      } else {
        view.showError(null, code);
      }
    }

    @Override
    public void onBusinessSuccess(OrderInfo orderInfo) {
      if (orderInfo != null) {
        view.onBusinessSuccess(orderInfo);
      } else {
        view.showError(null, null);
      }
    }
  }

  private class QueryOrderCallback implements
      com.evvifen.student.foundation.RequestCallBack.ModelBaseCallBack<PayOrder> {

    @Override
    public void onBusinessFailed(String msg, String code) {
      if (msg != null) {
        view.showOrderStatus(msg, false);
      } else {
        view.showOrderStatus(CtoApplication.getInstance().getString(R.string.process_failed), false);
      }
    }

    @Override
    public void onBusinessSuccess(PayOrder payOrder) {
      if (payOrder != null) {
        // An allGold status asks for the password before any type is checked; otherwise getResult
        // must be non-null, and a type other than alipay or weixin produces no view call.
        if ("allGold".equals(payOrder.getGoldPayStatus())) {
          view.showPasswordInput();
        } else {
          String type = payOrder.getResult().getType();
          if (PAY_TYPE_ALIPAY.equals(type)) {
            view.showOrderDetail(payOrder);
          } else if (PAY_TYPE_WEIXIN.equals(type)) {
            // Stored so that a later queryOrder can check the payment by this order's code.
            PayCenterPresenter.this.payOrder = payOrder;
            view.showPayOrder(payOrder);
          }
        }
      } else {
        // Unlike the failure branch, this message is a literal rather than a string resource.
        view.showOrderStatus("订单处理失败", false);
      }
    }
  }

}
