/*
 * Runs one-key phone-number authentication through PhoneNumberAuthHelper, then either logs the
 * user in or binds the phone to the current user, depending on the dialog type extra. onCreate
 * builds the token listener and helper, creates the auth page config, and asks for a login token
 * with a timeout of 5000. The listener either passes a non-empty token to the presenter or, on
 * failure, opens the SMS-code login or bind-phone screen and finishes. The presenter reports back
 * through onBusinessSuccess, onBindSuccess or a failure method, and each of these dismisses the
 * loading dialog.
 */
package com.evvifen.student.personal.account.auth_code;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Window;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.personal.UserInfoBean;
import com.evvifen.student.personal.account.bind_phone.BindPhoneNewActivity;
import com.evvifen.student.personal.account.login.LoginByAuthCodeNewActivity;
import com.evvifen.student.utils.BuriedUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.EventModel;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.RxBus;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.oneKeyLogin.AuthPageConfig;
import com.evvifen.student.views.oneKeyLogin.BaseUIConfig;
import com.google.gson.Gson;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.umeng.message.PushAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyLoginActivity extends BaseCompatActivity implements OneKeyLoginContract.View<UserInfoBean>{

  /**
   * These are the values for EXTRA_DIALOG_TYPE. onCreate falls back to TYPE_LOGIN when the extra
   * is missing, and any value other than TYPE_LOGIN takes the bind path.
   */
  public static final int TYPE_LOGIN = 1;
  public static final int TYPE_BIND_PHONE = 2;
  public static final String EXTRA_DIALOG_TYPE = "dailog_type";
  private TokenResultListener tokenResultListener;
  private PhoneNumberAuthHelper phoneNumberAuthHelper;
  private AuthPageConfig authPageConfig;
  private int dialogType;
  private OneKeyLoginContract.Presenter presenter;

  public OneKeyLoginActivity() {
    // The presenter is built in the constructor, before onCreate runs, and keeps this activity as
    // its view.
    this.presenter = new OneKeyLoginPresenter(this);

  }

  private void requestLoginToken(int timeOut) {
    // The token arrives asynchronously through tokenResultListener, which dismisses the loading
    // dialog shown next.
    phoneNumberAuthHelper.getLoginToken(this, timeOut);
    showLoading2();
  }

  private void loginWithToken(String token){

    // With no network the token is dropped and only a toast appears. The listener has already
    // dismissed the earlier loading dialog by this point.
    if (isNetworkConnected()) {
      showLoading2();
      // Any other type binds the token to the current user id.
      if (dialogType == TYPE_LOGIN) {
        presenter.loginByToken(token);
        // The page-view event is tracked only on the login path, after the login request has
        // started.
        trackLoginPageView();
      } else {
        presenter.bindPhone(token, Constant.getUserId());
      }
    } else {
      ViewUtils.showTextToast((Context) this, (CharSequence) getString(R.string.network_not_connected));
    }
  }

  private void trackLoginPageView(){
    try {
      JSONObject options = new JSONObject();
      options.put("page_type","本机号码一键登录");
      BuriedUtils.track2("APPtartLoginPage",options);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void finish() {
    super.finish();
    // Applies activity_stay as both the enter and the exit animation when closing.
    overridePendingTransition(R.anim.activity_stay, R.anim.activity_stay);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onBusinessFailed(String errMsg, String errCode) {
    dismissDialog(loadingDialog);
    // Shows errMsg, or a generic retry message when errMsg is empty.
    showErrorToast(-1, TextUtils.isEmpty(errMsg) ? getString(R.string.faile_try_again_later) : errMsg);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    requestWindowFeature(Window.FEATURE_NO_TITLE);//删除掉activity的标题栏
    Window window = getWindow();
    // 取消背景变暗
    float dimAmount = 0;
    window.setDimAmount(dimAmount);
    // 关闭Android自带的Activity动画
    overridePendingTransition(-1, -1);
    dialogType = getIntent().getIntExtra(EXTRA_DIALOG_TYPE, TYPE_LOGIN);
    // The order of these calls matters. initTokenListener creates tokenResultListener and sets
    // phoneNumberAuthHelper, which BaseUIConfig.create then receives. authPageConfig must exist
    // before initPhoneAuth calls setDialogType on it.
    initTokenListener();
    authPageConfig = BaseUIConfig.create(this, phoneNumberAuthHelper);
    initPhoneAuth();
  }

  @Override
  public void onLoginFailed(String errMsg, String errCode) {
    dismissDialog(loadingDialog);
    showErrorToast(-1, TextUtils.isEmpty(errMsg) ? getString(R.string.faile_try_again_later) : errMsg);
  }

  public void initPhoneAuth() {
    // Fetches the helper again, this time with the application context and the same listener built
    // in initTokenListener.
    phoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(this.getApplicationContext(), tokenResultListener);

    authPageConfig.setDialogType(dialogType);

    requestLoginToken(5000);

  }

  public void initTokenListener() {
    tokenResultListener = new TokenResultListener() {
      @Override
      public void onTokenSuccess(String ret) {
        dismissDialog(loadingDialog);
        try {
          TokenRet tokenRet = JSON.parseObject(ret, TokenRet.class);
          // Code 600001 is only logged. Further handling happens only for code 600000.
          if ("600001".equals(tokenRet.getCode())) {
            Logger.log(Logger.Level.DEBUG, "唤起授权页成功：" + ret);
          }

          if ("600000".equals(tokenRet.getCode())) {
            Logger.log(Logger.Level.DEBUG, "获取token成功：" + ret);
            phoneNumberAuthHelper.hideLoginLoading();
            // A 600000 result with an empty token counts as a failure. The auth page closes, a
            // toast points the user to SMS-code login, and the same fallback screen as in
            // onTokenFailed opens.
            if (TextUtils.isEmpty(tokenRet.getToken())) {
              try {
                phoneNumberAuthHelper.quitLoginPage();
                CtoApplication.getInstance().showCenterToast("一键认证失败,请使用短信验证码登录");
                if (dialogType == TYPE_LOGIN) {
                  Intent intent = new Intent(OneKeyLoginActivity.this, LoginByAuthCodeNewActivity.class);
                  startActivity(intent);
                  OneKeyLoginActivity.this.finish();
                } else {
                  Intent intent = new Intent(OneKeyLoginActivity.this, BindPhoneNewActivity.class);
                  startActivity(intent);
                  OneKeyLoginActivity.this.finish();
                }
                authPageConfig.release();
              } catch (Exception e) {
                e.printStackTrace();
              }
            } else {
              loginWithToken(tokenRet.getToken());
            }
          }
        } catch (Exception e) {
          // Any parse or handling error is printed and otherwise ignored, which leaves this
          // activity open.
          e.printStackTrace();
        }
      }

      @Override
      public void onTokenFailed(String ret) {
        Logger.log(Logger.Level.DEBUG, "获取token失败：" + ret);
        dismissDialog(loadingDialog);
        // On every failure the auth page closes before the result code is examined.
        phoneNumberAuthHelper.quitLoginPage();

        try {
          TokenRet tokenRet = JSON.parseObject(ret, TokenRet.class);
          // Code 700000 only finishes this activity. Any other code first opens the SMS-code login
          // or bind-phone screen, chosen by dialogType.
          if ("700000".equals(tokenRet.getCode())) {
            finish();
          } else {
            if (dialogType == TYPE_LOGIN) {
              Intent intent = new Intent(OneKeyLoginActivity.this, LoginByAuthCodeNewActivity.class);
              startActivity(intent);
              OneKeyLoginActivity.this.finish();
            } else {
              Intent intent = new Intent(OneKeyLoginActivity.this, BindPhoneNewActivity.class);
              startActivity(intent);
              OneKeyLoginActivity.this.finish();
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

        // Runs after either branch, and also after a parse exception.
        authPageConfig.release();
      }

    };
    // Sets phoneNumberAuthHelper so that BaseUIConfig.create in onCreate receives a helper;
    // initPhoneAuth fetches it again afterwards.
    phoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(this, tokenResultListener);
  }

  /**
   * 绑定手机
   */
  @Override
  public void onBindSuccess(String phone) {
    dismissDialog(loadingDialog);
    showErrorToast(-1, "绑定成功");
    try {
      // Sets the cached user's mobile to the phone returned by the bind request, serialises the
      // user with Gson and puts it under key info in an editor of the encrypted prefs. A null
      // cached user skips this step.
      UserInfoBean oldUserInfo = CtoApplication.getInstance().getUserInfo();
      if (oldUserInfo != null) {
        oldUserInfo.setMobile(phone);
        String userInfoJson = new Gson().toJson(oldUserInfo);
        CtoApplication.getInstance().getSystemEncryptPrefs().edit().putString("info", userInfoJson);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    phoneNumberAuthHelper.quitLoginPage();
    authPageConfig.release();
    finish();
  }

  /**
   * 处理成功后的逻辑
   */
  public void finishWithUser(UserInfoBean bean) {

    Intent intent = new Intent();
    // The bean is cast to Parcelable, so UserInfoBean must implement it or this line throws
    // ClassCastException.
    intent.putExtra("user_info_bean", (Parcelable) bean);

    try {

      // The analytics login and push-id calls share one try block with the copy of course_id_key.
      // If either call throws, course_id_key is not passed back.
      SensorsDataAPI.sharedInstance().login(bean.getUserId());
      PushAgent pushAgent = PushAgent.getInstance(this);
      String pushRegId = pushAgent.getRegistrationId();
      SensorsDataAPI.sharedInstance().profilePushId("umeng_id", pushRegId);

      intent.putExtra("course_id_key",getIntent().getStringExtra("course_id_key"));
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Two events go out on RxBus: one to refresh the study tab and one that carries the logged-in
    // user.
    EventModel eventModel = new EventModel("event_refresh_study_tab");
    RxBus.getInstance().post(eventModel);

    EventModel loginModel = new EventModel("event_login_success");
    loginModel.setUserInfoBean(bean);
    RxBus.getInstance().post(loginModel);
    // Result code 33 returns the intent holding user_info_bean, plus course_id_key when it was
    // copied, to the caller.
    setResult(33, intent);
    finish();

  }

    @Override
    public void onBusinessSuccess (UserInfoBean bean){
      dismissDialog(loadingDialog);
      phoneNumberAuthHelper.quitLoginPage();
      // Records login type 1 before finishWithUser posts its events and finishes the activity.
      CtoApplication.getInstance().getConfigPrefs().setLoginType(1);
      finishWithUser(bean);
      authPageConfig.release();
    }
  }
