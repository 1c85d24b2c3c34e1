/*
 * Lets a user request a password-reset email. The address is checked locally, then a
 * FindPwdPresenterImpl is asked to send it, and the FindPwdCallback getters report an email
 * account type and the typed address. A loading dialog is shown while the request runs, and the
 * finish, error and success callbacks each dismiss it. On success the input and button are hidden
 * and an HTML notice linking to a mail host derived from the address takes their place.
 */
package com.evvifen.student.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evvifen.student.R;
import com.evvifen.student.presenter.FindPwdPresenter;
import com.evvifen.student.presenter.FindPwdPresenterImpl;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.views.ErrorClearWatcher;
import com.umeng.analytics.MobclickAgent;

/**
 * A simple {@link Fragment} subclass.
 * 找回密码 邮箱发送
 */
public class FindPwdEmailFrag extends CommonFragment implements View.OnClickListener, FindPwdCallback {

    private static final String TAG = FindPwdEmailFrag.class.getSimpleName();
    EditText emailInput;

    private TextView sendNoticeView;
    private View commitButton;
    private TextInputLayout emailLayout;
    private FindPwdPresenter presenter;

    public static FindPwdEmailFrag newInstance() {
        return new FindPwdEmailFrag();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new FindPwdPresenterImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_find_pwd_email, container, false);
        sendNoticeView = (TextView) view.findViewById(R.id.find_pwd_email_send_notice);
        commitButton = view.findViewById(R.id.find_pwd_commit_btn);
        commitButton.setOnClickListener(this);
        emailInput = (EditText) view.findViewById(R.id.find_pwd_email_et);
        emailLayout = (TextInputLayout) view.findViewById(R.id.find_pwd_email_tl);
        // The focus and editor-action listeners are bound to this fragment; the watcher is given
        // the layout that shows validation errors.
        emailInput.setOnFocusChangeListener(new EmailFocusListener(this));
        emailInput.setOnEditorActionListener(new EmailEditorActionListener(this));
        emailInput.addTextChangedListener(new ErrorClearWatcher(emailLayout));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page-view report and analytics timing start on every resume and are paired with
        // onPageEnd in onPause.
        requestPv(getContext());
        MobclickAgent.onPageStart(TAG);//统计页面
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onClick(View v) {
        // Only the commit button is handled; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.find_pwd_commit_btn:
                submit();
                break;

        }
    }

    /**
     * Validation runs before the dialog, so an invalid address shows a field error without opening
     * the loading dialog or sending anything.
     */
    final void submit() {
        if (presenter != null && validateEmail()) {
            showLoadingDialog();
            presenter.submitEmail();
        }
    }

    /**
     * An empty field sets the empty-address error, and a non-empty one that CheckUtils rejects
     * sets the format error; both return false. For instance, "abc" fails the format check, so
     * only an address CheckUtils accepts returns true.
     */
    private boolean validateEmail() {
        String email = emailInput.getText().toString();
        if (TextUtils.isEmpty(email)) {
            emailLayout.setError(getString(R.string.email_cannot_empty));
        } else {
            boolean emailValid = CheckUtils.isEmail(email);
            if (emailValid) {
                return true;
            } else {
                emailLayout.setError(getString(R.string.email_format_error));
            }
        }
        return false;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears any error left on the layout when the fragment is destroyed.
        if (emailLayout != null) {
            emailLayout.setError(null);
        }
    }

    @Override
    public String getAccountType() {
        // Marks the request as email-based; the phone and verify-code getters return null because
        // this screen has no such fields.
        return "email";
    }

    @Override
    public String getPhoneNumber() {
        return null;
    }

    @Override
    public String getEmail() {
        return emailInput.getText().toString();
    }

    @Override
    public String getVerifyCode() {
        return null;
    }

    @Override
    public void onRequestFinished() {
        dismissDialog(loadingDialog);
    }

    @Override
    public void onRequestError(int message) {
        dismissDialog(loadingDialog);
        showToast(R.string.faile_try_again_later, null);
    }

    @Override
    public void onRequestError(String errMessage) {
        dismissDialog(loadingDialog);
        // A null message closes the dialog without any toast.
        if (errMessage != null) {
            showToast(-1, errMessage);
        }
    }

    @Override
    public void onSendSuccess(String email) {
        dismissDialog(loadingDialog);
        String s = emailInput.getText().toString();
        commitButton.setVisibility(View.GONE);
        emailInput.setVisibility(View.GONE);
        sendNoticeView.setVisibility(View.VISIBLE);
        String host = null;
        if (!TextUtils.isEmpty(s)) {
            String[] split = s.split("@");
            host = "mail." + split[1];
        }
        String htmlStr = "新密码设置链接已发送到您的邮箱<p>\n" + s + "请<strong>" +
                "<a href=\"http://" + host + "\">登录邮箱</a></strong>查收。</p>";

        // The text is parsed as HTML, and LinkMovementMethod makes its link clickable.
        sendNoticeView.setText(Html.fromHtml(htmlStr));
        sendNoticeView.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
