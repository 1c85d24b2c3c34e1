/*
 * Runs the screen where a user types a verification code sent by SMS or email. The integer auth
 * type in the launch intent decides which code is requested, which presenter call checks it and
 * where the screen goes next. onCreate reads the phone or email and the type, then initView either
 * asks the presenter to send a code (types 3 and 4) or starts the resend countdown at once (types
 * 1 and 2). Completed input goes to the presenter, which answers through the AuthCodeContract.View
 * callbacks that close the loading dialog and then finish, open the next screen or show an error.
 * A Timer feeds countdown ticks to a weakly held Handler, and an SMS receiver active between
 * onStart and onStop offers any 4- or 6-digit code it finds in a popup.
 */
package com.evvifen.student.personal.account.auth_code;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.telephony.SmsMessage;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.foundation.encryption.function.impl.EncryFunctionOne;
import com.evvifen.student.personal.UserInfoBean;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.EventModel;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.RxBus;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.codeEditText.VerificationAction;
import com.evvifen.student.views.codeEditText.VerificationCodeEditText;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.umeng.message.PushAgent;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts both as the code field's listener, receiving input-complete and text-change events, and as
 * the presenter's view, supplying request values and receiving results.
 */
public class AuthCodeActivity extends BaseCompatActivity implements VerificationAction.OnVerificationCodeChangedListener
        , AuthCodeContract.View
{


    @BindView(R.id.tv_password_login)
    TextView tvPasswordLogin;

    /**
     * Intent extra holding the phone number, or the email address when the auth type is 4; it is
     * shown masked and returned by getRequestTag.
     */
    public static final String EXTRA_PHONE_NUMBER = "phone_number";
    /**
     * Intent extra holding the auth type, 1 to 4, that selects the branch in every type switch of
     * this activity.
     */
    public static final String EXTRA_AUTH_CODE_TYPE = "auth_code_type";

    @BindView(R.id.et_code)
    VerificationCodeEditText etCode;
    @BindView(R.id.tv_send)
    TextView tvSend;
    @BindView(R.id.rl_bottom_text)
    RelativeLayout rlBottomText;
    /**
     * Raw phone or email from the intent; it is never replaced by the masked form, which is only
     * computed for display.
     */
    private String phone;

    /**
     * Receives countdown ticks on the main thread and holds the activity weakly, so pending tick
     * messages do not keep a finished activity alive.
     */
    private static final class MyHandler extends Handler
    {
        private final WeakReference<AuthCodeActivity> activityRef;

        public MyHandler(AuthCodeActivity activity)
        {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            try
            {
                // A what of 1 is a countdown tick whose arg1 is the seconds left. Positive values
                // keep the send button disabled and show the count; zero or below ends the
                // countdown and re-enables resending.
                if (msg.what == 1)
                {
                    if (msg.arg1 > 0)
                    {
                        activityRef.get().setSendEnabled(false);
                        activityRef.get().tvSend.setText(String.format(activityRef.get().getString(R.string.auth_code_count_down_format_text), msg.arg1));
                    } else
                    {
                        activityRef.get().stopCountDown();
                    }
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created in onCreate before initView can start a countdown, and set to null in onDestroy
     * after its queued messages are removed.
     */
    private MyHandler countDownHandler;

    private void setSendEnabled(boolean enable)
    {
        tvSend.setEnabled(enable);
    }

    @BindView(R.id.tv_phone_tip)
    TextView tvPhoneTip;
    @BindView(R.id.tv_unable_receive_code)
    TextView tvUnableReceiveCode;
    @BindView(R.id.tv_unable_receive_code2)
    TextView tvUnableReceiveCode2;
    @BindView(R.id.tv_error)
    TextView tvError;
    /**
     * Timer and task are both null while no countdown runs; stopCountDown clears them so the next
     * start builds new ones instead of reusing cancelled objects.
     */
    private Timer timer;
    private TimerTask countDownTask;
    /**
     * Built during field initialisation with this activity as its view, so it exists before
     * onCreate runs.
     */
    private AuthCodeContract.Presenter presenter = new AuthCodePresenter(this);
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.ll_content)
    LinearLayout llContent;

    private PopupWindow popupWindow;

    /**
     * Holds -1 when the intent has no type, and then no branch in any type switch matches.
     */
    private int authType;

    /**
     * Verifies an entered code for the password-reset types, where type is "mob" for phone or
     * "ema" for email; the answer comes back through onCheckSuccess or onCheckFailed.
     */
    private void submitCode(String account, String type)
    {
        if (isNetworkConnected())
        {
            showLoading2();
            presenter.verifyPassword(account, type);
        } else
        {
            ViewUtils.showTextToast(this, getString(R.string.network_not_connected));
        }
    }

    /**
     * Asks the presenter for a new code and clears the field first so an old partial code is not
     * kept. Type 10, used for email, goes to submitCode; every other type goes to sendCode with
     * the number unchanged.
     */
    private void requestAuthCode(int type)
    {
        if (isNetworkConnected())
        {
            showLoading2();
            etCode.setText("");
            if (type == 10)
            {
                presenter.submitCode();
            } else
            {
                presenter.sendCode(type);
            }
        } else
        {
            ViewUtils.showTextToast(this, getString(R.string.network_not_connected));
        }
    }

    /**
     * Seconds-since-epoch value written by getPhone, so getTime returns the exact timestamp that
     * went into the last encrypted value.
     */
    private String timestamp;

    /**
     * Is null until getPhone has run at least once, so the presenter must call getPhone before
     * getTime.
     */
    @Override
    public String getTime()
    {
        return timestamp;
    }

    /**
     * Passes a result of 1 that carries data, or a result of 33, from the screen opened next up to
     * this activity's caller and then closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1 && data != null)
        {
            setResult(1, data);
            finish();
        } else if (resultCode == 33 && resultCode == 33)
        {
            setResult(33, data);
            finish();
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_password_login, R.id.tv_send, R.id.tv_unable_receive_code, R.id.tv_unable_receive_code2})
    @SensorsDataInstrumented
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_password_login:
                IntentUtils.openAccountPwdLogin(this);
                break;
            // Hides any earlier error and asks for a new code, mapping auth type 1 to request 4, 2
            // to 1, 3 to 2 and 4 to 10.
            case R.id.tv_send:
                tvError.setVisibility(View.GONE);
                tvError.setText("");
                if (authType == 1)
                {
                    requestAuthCode(4);
                } else if (authType == 2)
                {
                    requestAuthCode(1);
                } else if (authType == 3)
                {
                    requestAuthCode(2);
                } else if (authType == 4)
                {
                    requestAuthCode(10);
                }
                break;
            // Both "unable to receive code" links open a consultation with the same preset opening
            // message; initView shows only one of them, depending on the auth type.
            case R.id.tv_unable_receive_code:
            case R.id.tv_unable_receive_code2:
                String from = "您好，无法收到验证码";
                startConsultWithMode(AuthCodeActivity.this, null, null, from);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_code);
        ButterKnife.bind(this);
        phone = getIntent().getStringExtra(EXTRA_PHONE_NUMBER);
        authType = getIntent().getIntExtra(EXTRA_AUTH_CODE_TYPE, -1);
        // Handler and receiver must exist before initView, which may start the countdown, and
        // before onStart registers the receiver.
        countDownHandler = new MyHandler(this);
        smsReceiver = new SmsBroadcastReceiver();
        initView();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        try
        {
            stopCountDown();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            // Drops tick messages already queued so none reaches the handler after the activity is
            // destroyed.
            countDownHandler.removeCallbacksAndMessages(null);
            countDownHandler = null;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Runs when the field holds a full code. Type 1 loads user info and type 2 logs in with the
     * code and the stored user id; both need a network connection. Types 3 and 4 check the code
     * through submitCode.
     */
    @Override
    public void onInputCompleted(CharSequence s)
    {
        Logger.log(Logger.Level.DEBUG, "onInputCompleted");
        if (authType == 1)
        {
            if (isNetworkConnected())
            {
                showLoading2();
                presenter.loadUserInfo(s.toString());
            } else
            {
                ViewUtils.showTextToast(this, getString(R.string.network_not_connected));
            }
        } else if (authType == 2)
        {
            if (isNetworkConnected())
            {
                showLoading2();
                presenter.loginByAuthCode(s.toString(), Constant.getUserId());
            } else
            {
                ViewUtils.showTextToast(this, getString(R.string.network_not_connected));
            }
        } else if (authType == 3)
        {
            submitCode(s.toString(), "mob");
        } else if (authType == 4)
        {
            submitCode(s.toString(), "ema");
        }
    }

    private void initView()
    {
        etCode.setOnVerificationCodeChangedListener(this);
        showKeyboard(etCode);
        // Reset types 3 and 4 request their first code now and start the countdown only when
        // onCodeSent or onVerifySuccess reports the send worked. Types 1 and 2 start the countdown
        // at once, with no send request here.
        if (authType == 3 || authType == 4)
        {
            rlBottomText.setVisibility(View.GONE);
            tvUnableReceiveCode2.setVisibility(View.VISIBLE);
            if (authType == 3)
            {
                requestAuthCode(2);
            } else if (authType == 4)
            {
                requestAuthCode(10);
            }
        } else
        {
            if (authType == 2)
            {
                rlBottomText.setVisibility(View.GONE);
                tvUnableReceiveCode2.setVisibility(View.VISIBLE);
            } else
            {
                rlBottomText.setVisibility(View.VISIBLE);
                tvUnableReceiveCode2.setVisibility(View.GONE);
            }
            // startCountDown declares Exception, so it is wrapped here and at every other call
            // site.
            try
            {
                startCountDown();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        updatePhoneTip();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        registerSmsReceiver();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        unregisterSmsReceiver();
    }

    private SmsBroadcastReceiver smsReceiver;

    /**
     * 动态注册短信验证码接收者
     */
    private void registerSmsReceiver()
    {
        // Listens for the platform broadcast that an SMS has arrived; smsReceiver decides whether
        // its body holds a code.
        IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(smsReceiver, intentFilter);
    }

    /**
     * Opens the new-password screen with the entered code and the raw phone or email, passing "1"
     * for the phone type 3 and "0" for the email type 4.
     */
    @Override
    public void onCheckSuccess()
    {
        dismissDialog(loadingDialog);
        if (authType == 3)
        {
            IntentUtils.openNewPwdInput(this, 1, "1", etCode.getText().toString(), phone, null);
        } else if (authType == 4)
        {
            IntentUtils.openNewPwdInput(this, 1, "0", etCode.getText().toString(), phone, null);
        }
    }

    /**
     * The send succeeded, so the resend button is locked for the countdown.
     */
    @Override
    public void onCodeSent()
    {
        dismissDialog(loadingDialog);
        try
        {
            startCountDown();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reached when the email-type request sent through presenter.submitCode succeeds, and it
     * likewise locks resending for the countdown.
     */
    @Override
    public void onVerifySuccess()
    {
        dismissDialog(loadingDialog);
        try
        {
            startCountDown();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Like the other failure callbacks, an empty message gives a generic toast and a non-empty one
     * appears inline in tvError until the user types again.
     */
    @Override
    public void onSendCodeFailed(String message, String code)
    {
        dismissDialog(loadingDialog);
        if (TextUtils.isEmpty(message))
        {
            showErrorToast(-1, getString(R.string.faile_try_again_later));
        } else
        {
            tvError.setVisibility(View.VISIBLE);
            tvError.setText(message);
        }
    }

    @Override
    public void onVerifyFailed(String message, String code)
    {
        dismissDialog(loadingDialog);
        if (TextUtils.isEmpty(message))
        {
            showErrorToast(-1, getString(R.string.faile_try_again_later));
        } else
        {
            tvError.setVisibility(View.VISIBLE);
            tvError.setText(message);
        }
    }

    /**
     * Despite its name it returns an encrypted value: the raw phone or email from getRequestTag is
     * passed with the current time in seconds to EncryFunctionOne.process in mode 2. The same
     * timestamp is kept for getTime.
     */
    @Override
    public String getPhone()
    {
        timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        EncryFunctionOne encryFunctionOne = new EncryFunctionOne();
        return encryFunctionOne.process(getRequestTag(), timestamp, "LOGIN_ENCRYPTION_KEY_PLACEHOLDER", 2);
    }

    /**
     * Confirms the binding, writes the returned mobile number into the cached user info as JSON
     * under "info", and finishes with result 261. Errors while updating the cache are logged and
     * do not stop the finish.
     */
    @Override
    public void onAuthSuccess(String result)
    {
        dismissDialog(loadingDialog);
        showErrorToast(-1, "绑定成功");
        try
        {
            UserInfoBean userInfo = CtoApplication.getInstance().getUserInfo();
            if (userInfo != null)
            {
                userInfo.setMobile(result);
                String json = new Gson().toJson(userInfo);
                CtoApplication.getInstance().getSystemEncryptPrefs().edit().putString("info", json);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        setResult(261);
        finish();
    }

    @Override
    public void onLoginFailed(String message, String code)
    {
        dismissDialog(loadingDialog);
        if (TextUtils.isEmpty(message))
        {
            showErrorToast(-1, getString(R.string.faile_try_again_later));
        } else
        {
            tvError.setVisibility(View.VISIBLE);
            tvError.setText(message);
        }
    }

    @Override
    public void onBusinessSuccess(Object data)
    {

    }

    @Override
    public void onBusinessFailed(String msg, String code)
    {

    }

    @Override
    public void onCheckFailed(String message, String code)
    {
        dismissDialog(loadingDialog);
        if (TextUtils.isEmpty(message))
        {
            showErrorToast(-1, getString(R.string.faile_try_again_later));
        } else
        {
            tvError.setVisibility(View.VISIBLE);
            tvError.setText(message);
        }
    }

    @Override
    public void onUserInfoFailed(String message, String code)
    {
        dismissDialog(loadingDialog);
        if (TextUtils.isEmpty(message))
        {
            showErrorToast(-1, getString(R.string.faile_try_again_later));
        } else
        {
            tvError.setVisibility(View.VISIBLE);
            tvError.setText(message);
        }
    }


    /**
     * Returns the raw, unmasked phone or email, which getPhone also encrypts.
     */
    @Override
    public String getRequestTag()
    {
        return phone;

    }

    private void showKeyboard(EditText editText)
    {
        editText.setFocusable(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }


    /**
     * Marks the login mode as 2, then runs the shared success path.
     */
    @Override
    public void onUserInfoLoaded(UserInfoBean userInfoBean)
    {
        CtoApplication.getInstance().getConfigPrefs().setLoginMode(2);
        handleLoginSuccess(userInfoBean);
    }

    /**
     * Succeeds only when the user and its user id are both non-null; otherwise a login-error
     * snackbar is shown. Analytics calls are wrapped so that their failure still lets the refresh
     * and login events post and the activity finish with result 33 and the user bean.
     */
    public void handleLoginSuccess(UserInfoBean userInfoBean)
    {
        if (userInfoBean != null && userInfoBean.getUserId() != null)
        {
            dismissDialog(loadingDialog);
            Intent intent = new Intent();
            intent.putExtra("user_info_bean", (Parcelable) userInfoBean);
            try
            {
                SensorsDataAPI.sharedInstance().login(userInfoBean.getUserId());
                SensorsDataAPI.sharedInstance().profilePushId("umeng_id", PushAgent.getInstance(this).getRegistrationId());
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            RxBus.getInstance().post(new EventModel("event_refresh_study_tab"));
            EventModel loginStatus = new EventModel("event_login_success");
            loginStatus.setUserInfoBean(userInfoBean);
            RxBus.getInstance().post(loginStatus);
            setResult(33, intent);
            finish();
        } else
        {
            dismissDialog(loadingDialog);
            showSnackbar2(llContent, -1, getString(R.string.login_error), null);
        }
    }

    /**
     * Counts down from 60 held in a one-element array, so the anonymous task can change it. The
     * first run happens at once and sends 59, then one tick follows each second down to 0, about
     * 59 seconds in total; the 0 tick makes the handler call stopCountDown.
     */
    private void startCountDown() throws Exception
    {
        final int[] count = {60};
        if (countDownTask == null)
        {
            countDownTask = new TimerTask()
            {
                @Override
                public void run()
                {
                    // Only decrements while the count is in 0..60, so a tick that runs after the
                    // count has dropped below zero does nothing.
                    if (count[0] >= 0 && count[0] <= 60)
                    {
                        count[0]--;
                        countDownHandler.sendMessage(countDownHandler.obtainMessage(1, count[0], 0));
                    }
                }
            };
        }
        if (timer == null)
        {
            timer = new Timer();
        }
        // Runs the task on the Timer's own thread with no delay and a 1000 ms period; the UI work
        // happens in the handler.
        timer.schedule(countDownTask, 0, 1000);
    }

    /**
     * Can run from onDestroy as well as from a tick, so tvSend is checked for null before the
     * button is re-enabled and relabelled.
     */
    private void stopCountDown() throws Exception
    {
        if (timer != null)
        {
            timer.cancel();
        }
        if (countDownTask != null)
        {
            countDownTask.cancel();
        }
        timer = null;
        countDownTask = null;
        if (tvSend != null)
        {
            tvSend.setEnabled(true);
            tvSend.setText("重新发送");
        }
    }

    /**
     * Shows the masked destination inside the send_to_phone format and colours the text from index
     * 4 to the end #333333, so the first four characters keep the view's own colour.
     */
    private void updatePhoneTip()
    {
        String maskedPhone = maskPhone(phone);
        String formatText = String.format(getString(R.string.send_to_phone), maskedPhone);
        SpannableStringBuilder ssb = new SpannableStringBuilder(formatText);
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 4, formatText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPhoneTip.setText(ssb);
    }

    private String maskPhone(String phone)
    {
        if (authType == 4)
        {
            if (!TextUtils.isEmpty(phone) && phone.contains("@"))
            {
                int i = phone.indexOf("@");
                String emailPrefix = phone.substring(0, i);
                String emailSuffix = phone.substring(i);
                Logger.log(Logger.Level.DEBUG, "emailPrefix:" + emailPrefix + "--emailSuffix:" + emailSuffix);
                if (emailPrefix.length() == 1)
                {
                    return "***" + emailSuffix;
                } else if (emailPrefix.length() == 2)
                {
                    StringBuilder sb = new StringBuilder(emailPrefix);
                    String newEmailPrefix = sb.replace(1, emailPrefix.length(), "***").toString();
                    phone = newEmailPrefix + emailSuffix;
                } else
                {
                    StringBuilder sb = new StringBuilder(emailPrefix);
                    String newEmailPrefix = sb.replace(1, emailPrefix.length() - 1, "***").toString();
                    phone = newEmailPrefix + emailSuffix;
                }
            }
        } else
        {
            if (!TextUtils.isEmpty(phone) && phone.length() == 11)
            {
                StringBuilder maskedPhone = new StringBuilder(phone);
                maskedPhone.replace(3, 7, "****");
                phone = maskedPhone.toString();
            }
        }
        return phone;
    }

    /**
     * Hides the error only when characters are added, since count is the number inserted; pure
     * deletions leave it shown.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        if (count > 0)
        {
            tvError.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a code found in an SMS as a tappable popup below the code field; tapping it fills the
     * field, moves the cursor to the end and closes the popup.
     */
    private void showCodePopup(View myView, String code)
    {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TextView tvCode = (TextView) inflater.inflate(R.layout.pop_auth_code, null);
        tvCode.setText(code);
        // Measuring with unspecified sizes lets the inflated view be measured before the popup
        // window is given its wrap-content size.
        tvCode.measure(0, 0);
        int height = myView.getMeasuredHeight();
        popupWindow = new PopupWindow(tvCode, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvCode.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view)
            {
                etCode.setText(code);
                etCode.requestFocus();
                etCode.setSelection(etCode.getText().length());
                popupWindow.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        int[] location = new int[2];
        myView.getLocationOnScreen(location); // 获取锚点视图在整个屏幕中的xy坐标
        // Places the popup 40 dp from the left edge, with its top at the anchor's screen y plus
        // the anchor's measured height, which puts it just under the field.
        popupWindow.showAtLocation(myView, Gravity.NO_GRAVITY, ViewUtils.dpToPx(this, 40), location[1] + height);
    }

    /**
     * Paired with registerSmsReceiver in onStart, so the receiver is only active while the
     * activity is started.
     */
    private void unregisterSmsReceiver()
    {
        unregisterReceiver(smsReceiver);
    }


    /**
     * Inner class, so it can reach etCode and show the popup on the activity that registered it.
     */
    @Keep
    private class SmsBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            Logger.log(Logger.Level.DEBUG, "SmsBroadcastReceiver---onReceive");
            if (TextUtils.equals("android.provider.Telephony.SMS_RECEIVED", intent.getAction()))
            {
                Bundle bundle = intent.getExtras();
                // Each "pdus" entry is one raw SMS PDU; every part is parsed and searched, so a
                // message split into several parts can show more than one popup.
                Object[] objects = (Object[]) bundle.get("pdus");
                for (Object object : objects)
                {
                    byte[] pdu = (byte[]) object;
                    SmsMessage message = android.telephony.SmsMessage.createFromPdu(pdu);
                    String msgBody = message.getMessageBody();
                    String valCode = extractCode(msgBody);
                    Logger.log(Logger.Level.DEBUG, "SmsBroadcastReceiver---valCode found:" + !TextUtils.isEmpty(valCode));
                    if (!TextUtils.isEmpty(valCode))
                    {
                        showCodePopup(etCode, valCode);
                    }
                }
            }

        }
    }

    /**
     * 从字符串中提取验证码
     *
     * @param text 需要提取的字符串
     * @return 4位或6位数字验证码
     */
    private String extractCode(String text)
    {
        // Prefers the first run of six digits and otherwise takes the first run of four. "1234567"
        // yields "123456" and "code 12345" yields "1234". When nothing matches the result is
        // empty, and the receiver then shows no popup.
        Pattern sixSmsDigit = Pattern.compile("(\\d{6})");
        Pattern fourSmsDigit = Pattern.compile("(\\d{4})");
        Matcher matcher6 = sixSmsDigit.matcher(text);
        Matcher matcher4 = fourSmsDigit.matcher(text);
        String valCode = "";
        if (matcher6.find())
        {
            valCode = matcher6.group(0);
        } else if (matcher4.find())
        {
            valCode = matcher4.group(0);
        }
        return valCode;
    }
}
