/*
 * Recovers a password by email. The address is checked locally, a loading dialog is shown, and the
 * presenter is asked to submit. On success, the form is replaced by an HTML notice whose link
 * points at a mail host derived from the address. The presenter is created in onCreate with this
 * fragment as its view, and it reports back through onBusinessFailed, showResult or onCodeSent;
 * each of these dismisses the loading dialog. The phone and code getters return null because this
 * page only handles email.
 */
package com.evvifen.student.personal.account.find_pwd;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.views.text.TextInputLayoutTextWatcher;
import com.google.android.material.textfield.TextInputLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;

public class FindPwdEmailFragment extends BaseFragment implements FindPwdContract.View, View.OnClickListener {
    private static final String PAGE_NAME = FindPwdEmailFragment.class.getSimpleName();
    private FindPwdContract.Presenter presenter;

    private EditText emailEdit;
    private TextInputLayout emailLayout;
    private View commitButton;
    private TextView sendNoticeView;

    public static FindPwdEmailFragment newInstance() {
        return new FindPwdEmailFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new FindPwdPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_find_pwd_email, container, false);

        sendNoticeView = rootView.findViewById(R.id.find_pwd_email_send_notice);
        commitButton = rootView.findViewById(R.id.find_pwd_commit_btn);
        commitButton.setOnClickListener(this);
        emailEdit = rootView.findViewById(R.id.find_pwd_email_et);

        emailLayout = rootView.findViewById(R.id.find_pwd_email_tl);
        emailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Puts the cursor after the existing text on focus, so typing appends instead
                    // of inserting where the field was tapped.
                    emailEdit.setSelection(emailEdit.getText().length());
                }
            }
        });

        emailEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the layout's custom action id and the standard Done action submit.
                // Returning true marks the action as handled; any other action falls through to
                // the default handling.
                if (actionId == R.id.find_pwd_email_ime_action || actionId == EditorInfo.IME_ACTION_DONE) {
                    attemptSubmit();
                    return true;
                }
                return false;
            }
        });
        emailEdit.addTextChangedListener(new TextInputLayoutTextWatcher(emailLayout));

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears any error still shown on the layout when the fragment is destroyed.
        if (emailLayout != null) {
            emailLayout.setError(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page session started in onResume, so each visible period is timed as
        // one page view.
        MobclickAgent.onPageEnd(PAGE_NAME);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PAGE_NAME);
    }

    @Override
    public void onBusinessFailed(String msg, String code) {
        cancelLoadingDialog(mLoadingDialog);
        // Codes that isAuthError accepts get no toast here, and a null message shows nothing. In
        // both cases the dialog has already been dismissed.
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
        return "email";
    }

    @Override
    public String getEmail() {
        return emailEdit.getText().toString();
    }

    @Override
    public String getVcode() {
        return null;
    }

    @Override
    public String getPhone() {
        return null;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_pwd_commit_btn:
                attemptSubmit();
                break;
            default:
                break;
        }
        // Tracking runs for every click, including ids the switch does not match.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void attemptSubmit() {
        // The loading dialog is shown only when a request is actually sent, so each dismiss in the
        // callbacks pairs with one show.
        if (presenter != null && validateEmail()) {
            showLoadingDialog();
            presenter.submit();
        }
    }

    /**
     * There are three outcomes: empty text sets the empty-field error, bad format sets the format
     * error, and a valid address returns true without touching the error.
     */
    private boolean validateEmail() {
        String email = emailEdit.getText().toString();
        if (TextUtils.isEmpty(email)) {
            emailLayout.setError(getString(R.string.email_cannot_empty));
        } else if (CheckUtils.isValidEmail(email)) {
            return true;
        } else {
            emailLayout.setError(getString(R.string.email_format_error));
        }
        return false;
    }

    @Override
    public void showResult(String field) {
        cancelLoadingDialog(mLoadingDialog);
        // The address is read before the field is hidden, for use in the notice.
        final String email = emailEdit.getText().toString();
        commitButton.setVisibility(View.GONE);
        emailEdit.setVisibility(View.GONE);
        emailLayout.setVisibility(View.GONE);
        sendNoticeView.setVisibility(View.VISIBLE);
        // Takes the part after the first '@' and prefixes it with "mail.", so name@site gives
        // mail.site. Empty text gives null, which String.format writes as the text "null".
        String emailHost = !TextUtils.isEmpty(email) ? "mail." + email.split("@")[1] : null;
        String noticeFormat = "新密码设置链接已发送到您的邮箱<p>\n"
                + "%s请<strong><a href=\"http://%s\">登录邮箱</a></strong>查收。</p>\n"
                + "\n"
                + "<br /><br /><br /><p>我收不到邮件怎么办？</p>\n"
                + "\n"
                + "<p>请将service@company.example加入您的邮箱白名单中。</p>";
        // The first %s receives the full address and the second receives the host placed inside
        // the http link.
        String messageFormat = String.format(noticeFormat, email, emailHost);
        sendNoticeView.setText(Html.fromHtml(messageFormat));
        // Without LinkMovementMethod the anchor would render as styled text but would not respond
        // to taps.
        sendNoticeView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onCodeSent() {
        // Only dismisses the dialog, because this page calls only submit, never requestCode.
        cancelLoadingDialog(mLoadingDialog);
    }

}
