/*
 * Recovers a password by phone. The user enters a number, requests a verification code, then
 * submits number and code through the presenter; success opens the set-password screen. After a
 * code is sent, a Timer thread ticks once per second and posts the remaining count to a Handler
 * created on the main thread. That Handler relabels and disables the send button, then resets it
 * when the count reaches zero. The vcodeSent flag, set only in onCodeSent, must be true before a
 * submit passes validation.
 */
package com.evvifen.student.personal.account.find_pwd;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.utils.BuriedUtils;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.views.text.TextInputLayoutTextWatcher;
import com.google.android.material.textfield.TextInputLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwdMobileFragment extends BaseFragment implements FindPwdContract.View, View.OnClickListener {
    private static final String PAGE_NAME = FindPwdMobileFragment.class.getSimpleName();
    private FindPwdContract.Presenter presenter;

    private EditText phoneEdit;
    private TextInputLayout phoneLayout;
    private EditText vcodeEdit;
    private AppCompatButton sendVcodeButton;
    /**
     * The timer and task are non-null only between startCountdown and stopCountdown; stopCountdown
     * nulls both.
     */
    private Timer countdownTimer;
    private TimerTask countdownTask;
    private MyHandler handler;
    /**
     * Set in onCodeSent and never cleared, so one successful send unlocks submission for the rest
     * of the fragment's life.
     */
    private boolean vcodeSent;
    /**
     * Static, and it holds the fragment weakly, so queued messages do not keep a destroyed
     * fragment reachable.
     */
    private static final class MyHandler extends Handler {
        private final WeakReference<FindPwdMobileFragment> fragmentRef;

        public MyHandler(FindPwdMobileFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // Message 1 is the only kind handled, and arg1 carries the remaining seconds. A
                // positive value shows the countdown and keeps the button disabled; zero or below
                // resets it through stopCountdown.
                if (msg.what == 1) {
                    if (msg.arg1 > 0) {
                        fragmentRef.get().sendVcodeButton.setText(String.format(fragmentRef.get().getString(R.string.count_down_format_text), msg.arg1));
                        fragmentRef.get().sendVcodeButton.setEnabled(false);
                    } else {
                        fragmentRef.get().stopCountdown();
                    }
                }
            } catch (Exception e) {
                // Any exception while updating the button, including one from a cleared reference,
                // is printed and dropped.
                e.printStackTrace();
            }
        }
    }

    /**
     * onResume applies this flag to the send button. Ticks and stopCountdown set it to true.
     */
    private boolean buttonEnabled = true;

    public static FindPwdMobileFragment newInstance() {
        return new FindPwdMobileFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new FindPwdPresenter(this);
        // Created in onCreate, which runs on the main thread, so the messages posted from the
        // Timer thread are handled where views may be changed.
        handler = new MyHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_find_pwd_mobile, container, false);

        View commitButton = root.findViewById(R.id.find_pwd_commit_btn);
        commitButton.setOnClickListener(this);

        sendVcodeButton = root.findViewById(R.id.send_vcode_btn);
        sendVcodeButton.setOnClickListener(this);

        phoneEdit = root.findViewById(R.id.find_pwd_phone_tv);
        phoneLayout = root.findViewById(R.id.find_pwd_phone_tl);
        phoneEdit.addTextChangedListener(new TextInputLayoutTextWatcher(phoneLayout));

        vcodeEdit = root.findViewById(R.id.common_vcode_tv);
        vcodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    vcodeEdit.setSelection(vcodeEdit.getText().length());
                }
            }
        });

        phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Next on the phone field moves focus to the code field instead of submitting.
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == R.id.find_pwd_phone_ime_action) {
                    vcodeEdit.requestFocus();
                    return true;
                }
                return false;
            }
        });
        vcodeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == R.id.common_vcode_ime_action) {
                    // A failure during submit is printed, and the action is still reported as
                    // handled.
                    try {
                        attemptSubmit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        });
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the phone error, then removes pending handler messages so no late tick updates
        // the button, then cancels the timer. Each step sits in its own try, so a failure in one
        // does not skip the next.
        if (phoneLayout != null) {
            phoneLayout.setError(null);
        }
        try {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            stopCountdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PAGE_NAME);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the send button's enabled state when the page becomes visible again.
        sendVcodeButton.setEnabled(buttonEnabled);
        MobclickAgent.onPageStart(PAGE_NAME);
    }

    @Override
    public void onBusinessFailed(String msg, String code) {
        cancelLoadingDialog(mLoadingDialog);
        // Codes that isAuthError accepts get no toast, and a null message shows nothing; the
        // dialog is dismissed first either way.
        if (isAuthError(code)) {
            return;
        }
        if (msg != null) {
            showToast(-1, msg);
        }
    }

    @Override
    public void onBusinessSuccess(Object entity) {

    }

    @Override
    public String getAccountType() {
        return "mobile";
    }

    @Override
    public String getEmail() {
        return null;
    }

    @Override
    public String getVcode() {
        return vcodeEdit.getText().toString();
    }

    @Override
    public String getPhone() {
        return phoneEdit.getText().toString();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_pwd_commit_btn:
                attemptSubmit();
                break;
            case R.id.send_vcode_btn:
                requestVcode();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void attemptSubmit() {
        // A submit needs both a valid phone and a code entered after one was sent.
        boolean inputValid = validateInputs(true);
        if (presenter != null && inputValid) {
            showLoadingDialog();
            presenter.submit();
        }
    }

    private void requestVcode() {
        // Requesting a code checks only the phone, since no code exists yet. The tracking event is
        // recorded only when the request actually goes out.
        boolean inputValid = validateInputs(false);
        if (presenter != null && inputValid) {
            showLoadingDialog();
            presenter.requestCode();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("service_type", "找回密码");
                BuriedUtils.track2("GetCode", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //参数包括手机号和验证码
    private boolean validateInputs(boolean vcodeRequired) {
        String phone = phoneEdit.getText().toString();
        String vcode = vcodeEdit.getText().toString();
        boolean phoneValid = false, vCodeValid = false;
        if (TextUtils.isEmpty(phone)) {
            phoneLayout.setError(getString(R.string.phone_empty_notice));
        } else if (CheckUtils.isValidPhoneNumber(phone)) {
            phoneValid = true;
        } else {
            phoneLayout.setError(getString(R.string.phone_format_error_notice));
        }
        if (vcodeRequired) {
            if (vcodeSent) {
                if (!TextUtils.isEmpty(vcode)) {
                    vCodeValid = true;
                } else {
                    vcodeEdit.setError(getString(R.string.vcode_cannot_empty));
                }
            } else {
                vcodeEdit.setError(getString(R.string.notice_get_correct_vcode));
            }
        }
        // Non-short-circuit &; both flags are already computed, so the order has no side effects.
        return phoneValid & (vcodeRequired ? vCodeValid : true);
    }

    @Override
    public void showResult(String field) {
        cancelLoadingDialog(mLoadingDialog);
        // Passes the field supplied by the presenter to the set-password screen opened through
        // IntentUtils.
        IntentUtils.openSetPwd(getActivity(), 1, field, 1);
    }

    @Override
    public void onCodeSent() {
        cancelLoadingDialog(mLoadingDialog);
        // The flag is set before the countdown starts, so an exception from starting the timer
        // still leaves submission unlocked.
        vcodeSent = true;
        try {
            startCountdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The count lives in a one-element array so the anonymous task can decrement it, starting at
     * 60. The first run at delay 0 posts 59, and run n posts 60 minus n, so 0 is posted on the
     * 60th run, about 59 seconds in. An existing task is reused, and scheduling an already
     * scheduled TimerTask throws IllegalStateException, which onCodeSent catches.
     */
    private void startCountdown() throws Exception {
        final int[] count = {60};
        if (countdownTask == null) {
            countdownTask = new TimerTask() {
                @Override
                public void run() {
                    buttonEnabled = true;
                    // The range check stops decrementing once the count has gone negative, for
                    // example on a tick that runs before the cancel lands.
                    if (count[0] >= 0 && count[0] <= 60) {
                        count[0]--;
                        // Uses what 1 and arg1 as the new count, matching what MyHandler reads.
                        Message message = handler.obtainMessage(1, count[0], 0);
                        handler.sendMessage(message);
                    }
                }
            };
        }
        if (countdownTimer == null) {
            countdownTimer = new Timer();
        }
        // Initial delay 0, then a fixed 1000 ms between runs.
        countdownTimer.schedule(countdownTask, 0, 1000);
    }

    /**
     * Both objects are nulled because a cancelled Timer cannot schedule again; the next
     * startCountdown then builds a fresh timer, task and count. The button is re-enabled with the
     * "get again" label, with a guard for views that were never created.
     */
    private void stopCountdown() throws Exception {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (countdownTask != null) {
            countdownTask.cancel();
        }
        countdownTimer = null;
        countdownTask = null;
        buttonEnabled = true;
        if (sendVcodeButton != null) {
            sendVcodeButton.setEnabled(true);
            sendVcodeButton.setText(R.string.get_again_text);
        }
    }
}
