/*
 * Collects an account, nickname, password and, for phone numbers, a verification code, checks them
 * locally, and leaves the actual requests to a RegisterPresenterImpl built around this fragment as
 * its RegisterView. The presenter's results come back through onSuccess, onFailure, onCancelled
 * and onVcodeSent. A successful code send starts a 60-second count-down on a java.util.Timer, and
 * RegisterHandler turns what==1 messages into button text, stopping the count-down when arg1
 * reaches zero. On success, the host activity receives the nickname if it implements
 * RegisterListener. onDestroy tears down both the timer and the handler.
 */
package com.evvifen.student.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evvifen.student.R;
import com.evvifen.student.presenter.RegisterPresenter;
import com.evvifen.student.presenter.RegisterPresenterImpl;
import com.evvifen.student.utils.LecturerNavigator;
import com.evvifen.student.utils.NetworkUtils;
import com.evvifen.student.views.ErrorClearWatcher;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterFragment extends CommonFragment implements View.OnClickListener, RegisterView {
    public static final String TAG = RegisterFragment.class.getSimpleName();
    EditText nameEdit, passwordEdit;
    View vcodeContainer;
    TextInputLayout accountLayout;
    AppCompatButton sendVcodeButton;
    RegisterHandler handler;
    /**
     * Restored onto the send button in each onResume, so the button's enabled state survives view
     * recreation. stopCountDown sets it back to true.
     */
    boolean sendEnabled = true;
    private TextInputLayout nameLayout, passwordLayout;
    private EditText vcodeEdit, accountEdit;
    private View rootView;
    private TimerTask countDownTask;
    private Timer countDownTimer;
    /**
     * Set only by onVcodeSent. Until then checkVcode rejects a mobile registration whatever is
     * typed in the code field.
     */
    private boolean vcodeSent;
    private RegisterListener listener;
    private RegisterPresenter presenter;

    private AppCompatCheckBox licenceCheckBox;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.presenter = new RegisterPresenterImpl(this);
        // Created in onCreate on the UI thread, so the Handler binds to that thread's looper, and
        // messages posted from the Timer thread are handled where views may be touched.
        this.handler = new RegisterHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_register, container, false);
        accountEdit = (EditText) rootView.findViewById(R.id.register_account_et);
        accountLayout = (TextInputLayout) rootView.findViewById(R.id.register_account_tl);
        nameEdit = (EditText) rootView.findViewById(R.id.register_name_et);
        nameLayout = (TextInputLayout) rootView.findViewById(R.id.register_name_tl);
        passwordEdit = (EditText) rootView.findViewById(R.id.register_password_et);
        passwordLayout = (TextInputLayout) rootView.findViewById(R.id.register_password_tl);
        vcodeEdit = (EditText) rootView.findViewById(R.id.common_vcode_tv);
        vcodeContainer = rootView.findViewById(R.id.register_vcode_container);
        bindListeners();
        sendVcodeButton = (AppCompatButton) rootView.findViewById(R.id.send_vcode_btn);
        sendVcodeButton.setOnClickListener(this);
        licenceCheckBox = (AppCompatCheckBox) rootView.findViewById(R.id.licence_check_box);
        licenceCheckBox.setOnCheckedChangeListener(new LicenceCheckListener(this));
        TextView licenceTextView = (TextView) rootView.findViewById(R.id.licence_text_tv);
        licenceTextView.setOnClickListener(this);
        rootView.findViewById(R.id.register_commit_btn).setOnClickListener(this);
        return rootView;
    }

    private void bindListeners() {
        accountEdit.setOnEditorActionListener(new AccountEditorActionListener(this));
        accountEdit.addTextChangedListener(new AccountTextWatcher(this));
        nameEdit.addTextChangedListener(new ErrorClearWatcher(nameLayout));
        nameEdit.setOnEditorActionListener(new NameEditorActionListener(this));
        passwordEdit.addTextChangedListener(new ErrorClearWatcher(passwordLayout));
        passwordEdit.setOnEditorActionListener(new PasswordEditorActionListener(this));
    }

    /**
     * Email is tested before mobile in getAccountType, and the && chains stop at the first failing
     * check, so only that field gets an error and focus. Email skips the code check entirely. An
     * account that matches neither type gets the mobile-or-email error on the account field.
     */
    final void submitRegister() {
        String type = getAccountType();
        switch (type) {
            case "email":
                if (checkName() && checkPassword() && checkLicence()) {
                    showLoadingDialog();
                    presenter.submit();
                }
                break;
            case "mobile":
                if (checkName() && checkPassword() && checkVcode() && checkLicence()) {
                    showLoadingDialog();
                    presenter.submit();
                }
                break;
            default:
                accountLayout.setError(getString(R.string.mobile_email_register_only));
                accountEdit.requestFocus();
                break;
        }
    }

    /**
     * checkAccount accepts only a mobile number, so an email account can never request a code.
     */
    private void sendVcode() {
        if (checkAccount()) {
            presenter.sendVcode();
        }
    }

    private boolean checkName() {
        boolean ok = true;
        String nickName = nameEdit.getText().toString();
        boolean nameEmpty = TextUtils.isEmpty(nickName);
        if (nameEmpty) {
            nameLayout.setError(getString(R.string.user_name_must_not_be_null));
            nameEdit.requestFocus();
            ok = false;
        } else if (!NetworkUtils.isValidName(nickName)) {
            nameLayout.setError(getString(R.string.user_name_format_notice));
            nameEdit.requestFocus();
            ok = false;
        }
        return ok;
    }

    /**
     * The length is checked before the format, and the bounds are inclusive: 5 characters fails
     * with the minimum of 6, 21 fails with the maximum of 20, and 6 to 20 go on to
     * NetworkUtils.isValidPassword.
     */
    private boolean checkPassword() {
        boolean ok = false;
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(password)) {
            passwordLayout.setError(getString(R.string.pwd_cannot_empty));
            passwordEdit.requestFocus();
        } else {
            if (password.length() < 6) {
                passwordLayout.setError(String.format(getString(R.string.user_login_pwd_min_text), 6));
                passwordEdit.requestFocus();
            } else if (password.length() > 20) {
                passwordLayout.setError(String.format(getString(R.string.user_login_pwd_max_text), 20));
                passwordEdit.requestFocus();
            } else if (!NetworkUtils.isValidPassword(password)) {
                passwordLayout.setError(getString(R.string.user_pwd_format_notice));
                passwordEdit.requestFocus();
            } else ok = true;
        }
        return ok;
    }

    private boolean checkLicence() {
        // An unchecked box both shakes and shows a short Snackbar on the root view; the checkbox
        // value is returned as is.
        boolean read = licenceCheckBox.isChecked();
        if (!read) {
            Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
            licenceCheckBox.startAnimation(shake);
            Snackbar.make(rootView, R.string.licence_not_read_notice, Snackbar.LENGTH_SHORT).c();
        }
        return read;
    }

    private boolean checkAccount() {
        boolean ok = false;
        String account = accountEdit.getText().toString();
        if (TextUtils.isEmpty(account)) {
            accountLayout.setError(getString(R.string.phone_empty_notice));
            accountEdit.requestFocus();
        } else if (!NetworkUtils.isMobile(account)) {
            accountLayout.setError(getString(R.string.phone_format_error_notice));
            accountEdit.requestFocus();
        } else ok = true;
        return ok;
    }

    /**
     * This only checks that a code was requested and that the field is non-empty. Whether the code
     * is correct is left to the presenter's submit.
     */
    private boolean checkVcode() {
        boolean ok = false;
        String vcode = vcodeEdit.getText().toString();
        if (vcodeSent) {
            if (TextUtils.isEmpty(vcode)) {
                vcodeEdit.setError(getString(R.string.vcode_cannot_empty));
                vcodeEdit.requestFocus();
            } else ok = true;
        } else {
            vcodeEdit.setError(getString(R.string.notice_get_correct_vcode));
            vcodeEdit.requestFocus();
        }
        return ok;
    }

    @Override
    public void onResume() {
        super.onResume();
        //send button enable state
        sendVcodeButton.setEnabled(sendEnabled);
        requestPv(getActivity());
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The two tear-down steps sit in separate try blocks, so a failure in stopCountDown still
        // clears the handler's queued messages and drops the handler.
        try {
            stopCountDown();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only when the host implements RegisterListener; otherwise it stays
        // null and onSuccess skips the callback.
        if (context instanceof RegisterListener) {
            listener = (RegisterListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_vcode_btn:
                sendVcode();
                break;
            case R.id.licence_text_tv:
                String url = "http://ucenter.example/mobile_service.htm";
                LecturerNavigator.open(getActivity(), url, null, false);
                break;
            case R.id.register_commit_btn:
                submitRegister();
                break;
        }
    }

    @Override
    public String getAccount() {
        return accountEdit.getText().toString();
    }

    @Override
    public String getName() {
        return nameEdit.getText().toString();
    }

    @Override
    public String getPassword() {
        return passwordEdit.getText().toString();
    }

    @Override
    public String getAccountType() {
        // Returns "email", "mobile" or an empty string. submitRegister switches on exactly these
        // three cases and treats the empty string as invalid.
        String value = "";
        if (NetworkUtils.isEmail(accountEdit.getText().toString()))
            value = "email";
        else if (NetworkUtils.isMobile(accountEdit.getText().toString()))
            value = "mobile";
        return value;
    }

    @Override
    public String getVcode() {
        return vcodeEdit.getText().toString();
    }

    @Override
    public void onSuccess(Object obj) {
        dismissDialog(loadingDialog);
        if (listener != null) {
            String accountType = getAccountType();
            // Email accounts get an activation notice and a null password in the callback. Any
            // other type passes the typed password along.
            if ("email".equals(accountType)) {
                Toast.makeText(getActivity(), R.string.register_success_to_active, Toast.LENGTH_SHORT).show();
                listener.onRegisterSuccess(nameEdit.getText().toString(), null);
            } else {
                listener.onRegisterSuccess(nameEdit.getText().toString(), passwordEdit.getText().toString());
            }
        }
    }

    @Override
    public void onFailure(String msg) {
        dismissDialog(loadingDialog);
        // A null message falls back to the generic "try again later" string. Otherwise the
        // presenter's text is shown with -1 in place of a resource id.
        if (msg != null) showToast(-1, msg);
        else showToast(R.string.faile_try_again_later, null);
    }

    @Override
    public void onCancelled(int code) {
        dismissDialog(loadingDialog);
    }

    @Override
    public void onVcodeSent() {
        dismissDialog(loadingDialog);
        // Set before the count-down starts, so the code check passes even if starting the timer
        // throws.
        vcodeSent = true;
        showToast(-1, getString(R.string.vcode_has_send));
        try {
            startCountDown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startCountDown() throws Exception {
        // A one-element array holds the count (60 seconds) so CountDownTask can share a mutable
        // int. The timer runs at once and then every 1000 ms.
        final int[] count = {60};
        if (countDownTask == null)
            countDownTask = new CountDownTask(this, count);
        if (countDownTimer == null)
            countDownTimer = new Timer();
        countDownTimer.schedule(countDownTask, 0, 1000);
    }

    private void stopCountDown() throws Exception {
        // Both references are nulled after cancelling, because java.util.Timer cannot schedule a
        // cancelled task or use a cancelled timer; the next startCountDown must build fresh ones.
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (countDownTask != null)
            countDownTask.cancel();
        countDownTimer = null;
        countDownTask = null;
        sendEnabled = true;
        if (sendVcodeButton != null) {
            sendVcodeButton.setEnabled(true);
            sendVcodeButton.setText(R.string.get_again_text);
        }
    }

    public interface RegisterListener {
        void onRegisterSuccess(String username, String password);
    }

    static final class RegisterHandler extends Handler {
        /**
         * A weak reference, so pending messages do not keep a destroyed fragment in memory. get()
         * may then return null, and the catch below absorbs the resulting exception.
         */
        private final WeakReference<RegisterFragment> fragmentRef;

        public RegisterHandler(RegisterFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == 1) {
                    // arg1 carries the seconds left: 0 or less ends the count-down and restores
                    // the send button, while for example 42 is formatted into
                    // count_down_format_text.
                    if (msg.arg1 <= 0) {
                        fragmentRef.get().stopCountDown();
                    } else {
                        fragmentRef.get().sendVcodeButton.setText(String.format(fragmentRef.get().getString(R.string.count_down_format_text), msg.arg1));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
