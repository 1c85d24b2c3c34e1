/*
 * Lets the user set their password in one of two modes picked by the "start_tag" extra. Mode 1,
 * the default, resets it using a secure code from the starting intent; any other value also shows
 * the original-password field and change-password labels. The commit button runs submit, which
 * checks the fields locally and marks problems on their TextInputLayouts. Only when every check
 * passes does it show the loading dialog and call presenter.modifyPassword. The SetPwdView getters
 * give the presenter the field values, the code and the mode, and each result callback dismisses
 * the loading dialog first.
 */
package com.evvifen.student.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evvifen.student.R;
import com.evvifen.student.presenter.SetPwdPresenter;
import com.evvifen.student.presenter.SetPwdPresenterImpl;
import com.evvifen.student.views.ErrorClearWatcher;
import com.evvifen.student.views.ShowHidePasswordEditText;
import com.evvifen.student.views.ToolbarHelper;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

/**
 * 设置用户密码
 */
public class SetPwdActivity extends CommonCompatActivity implements View.OnClickListener, SetPwdView, ToolbarHelper.ToolbarListener {

    EditText repeatPwdEdit;
    private EditText originPwdEdit;
    private ShowHidePasswordEditText firstPwdEdit;

    private TextInputLayout originPwdLayout;
    private TextInputLayout firstPwdLayout;
    private TextInputLayout repeatPwdLayout;

    private SetPwdPresenter presenter;
    /**
     * Read once from the "secure_code" extra in onCreate and only exposed through getSecureCode;
     * it stays null when the starter supplies no such extra.
     */
    private String secureCode;

    // 启动tag
    private int startTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pwd);
        // The presenter receives this activity as its SetPwdView, so it can read the inputs and
        // report results through the callbacks below.
        presenter = new SetPwdPresenterImpl(this);

        originPwdLayout = (TextInputLayout) findViewById(R.id.set_pwd_activity_origin_pwd_tl);
        originPwdEdit = (EditText) findViewById(R.id.set_pwd_activity_origin_pwd_tv);

        firstPwdEdit = (ShowHidePasswordEditText) findViewById(R.id.set_pwd_activity_first_tv);
        firstPwdLayout = (TextInputLayout) findViewById(R.id.set_pwd_activity_first_tl);

        repeatPwdEdit = (EditText) findViewById(R.id.set_pwd_activity_repeat_tv);
        repeatPwdLayout = (TextInputLayout) findViewById(R.id.set_pwd_activity_repeat_lt);

        findViewById(R.id.set_pwd_activity_commit_btn).setOnClickListener(this);

        Intent starter = getIntent();
        secureCode = starter.getStringExtra("secure_code");
        // A missing start_tag falls back to 1, the reset mode; submit validates only for tags 1
        // and 2.
        startTag = starter.getIntExtra("start_tag", 1);

        ToolbarHelper toolbarHelper = new ToolbarHelper((Toolbar) findViewById(R.id.toolbar_common), this);

        // Reset mode keeps the layout's own hints and only sets the title; change mode also makes
        // the original-password field visible and relabels the two new-password hints.
        if (startTag == 1) {
            toolbarHelper.setTitle(R.string.reset_user_pwd);
        } else {
            originPwdLayout.setHint(getString(R.string.origin_user_pwd));
            originPwdEdit.setVisibility(View.VISIBLE);
            firstPwdLayout.setHint(getString(R.string.new_pwd));
            repeatPwdLayout.setHint(getString(R.string.repeat_new_pwd));
            toolbarHelper.setTitle(R.string.change_user_pwd);
        }
        setListeners();
    }

    /**
     * Runs at the end of onCreate, once every field has been found, because each listener keeps a
     * reference to its field or layout.
     */
    private void setListeners() {
        firstPwdEdit.setOnFocusChangeListener(new CursorToEndListener(firstPwdEdit));
        repeatPwdEdit.setOnFocusChangeListener(new CursorToEndListener(repeatPwdEdit));

        firstPwdEdit.setOnEditorActionListener(new FirstPwdActionListener(this));
        repeatPwdEdit.setOnEditorActionListener(new RepeatPwdActionListener(this));
        originPwdEdit.addTextChangedListener(new ErrorClearWatcher(originPwdLayout));
        firstPwdEdit.addTextChangedListener(new ErrorClearWatcher(firstPwdLayout));
        repeatPwdEdit.addTextChangedListener(new ErrorClearWatcher(repeatPwdLayout));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page-view request and the analytics resume are paired with MobclickAgent.onPause in
        // onPause.
        requestPv(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    @Override protected void onDestroy() {
        super.onDestroy();

        // Clears any error messages still shown on the three layouts as the screen is destroyed.
        originPwdLayout.setError(null);
        firstPwdLayout.setError(null);
        repeatPwdLayout.setError(null);
    }



    @Override
    public void goBack() {
        finish();
    }

    @Override
    public void onStartLoading() {

    }

    @Override
    public void onMenuClick() {

    }

    @Override
    public void onReset() {

    }

    @Override
    public int getStartTag() {
        return this.startTag;
    }

    @Override
    public String getOriginPwd() {
        return originPwdEdit.getText().toString();
    }

    @Override
    public String getFirstPwd() {
        return firstPwdEdit.getText().toString();
    }

    @Override
    public String getRepeatPwd() {
        return repeatPwdEdit.getText().toString();
    }

    @Override
    public String getSecureCode() {
        return this.secureCode;
    }

    @Override
    public void onModifySuccess() {
        // Returns result code 1 with RESULT_KEY set to 1, so the caller can tell a successful
        // change from a plain back press.
        dismissDialog(loadingDialog);
        Toast.makeText(this, R.string.modify_success, Toast.LENGTH_SHORT).show();
        Intent data = new Intent();
        data.putExtra("RESULT_KEY", 1);
        setResult(1, data);
        finish();
    }

    @Override
    public void showMessage(String error) {
        // The dialog is always dismissed; the toast appears only for a non-empty message, so a
        // null or "" error just ends the loading state.
        dismissDialog(loadingDialog);
        if (!TextUtils.isEmpty(error)) {
            Toast.makeText(SetPwdActivity.this, error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showFailure(int code) {
        dismissDialog(loadingDialog);
        Toast.makeText(SetPwdActivity.this, R.string.faile_try_again_later, Toast.LENGTH_SHORT).show();
    }

    /**
     * In mode 2 an empty original password stops here with an error on that field, and the
     * new-password checks do not run until it is filled.
     */
    final void submit() {
        String origin = originPwdEdit.getText().toString();
        String first = firstPwdEdit.getText().toString();
        String repeat = repeatPwdEdit.getText().toString();
        final boolean repeatMatchFirst = first.equals(repeat);
        switch (startTag) {
            case 1:
                validateInputs(first, repeat, repeatMatchFirst);
                break;
            case 2:
                if (TextUtils.isEmpty(origin)) {
                    originPwdLayout.setError(getString(R.string.origin_pwd_not_be_empty));
                    return;
                } else {
                    validateInputs(first, repeat, repeatMatchFirst);
                }
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure. Example: first "abc12" fails the
     * 6-character minimum whatever the repeat holds, while first "abcdef" with an empty repeat
     * reaches the mismatch branch and shows the repeat-empty notice. When both fields are empty,
     * both layouts get an error at once.
     */
    private void validateInputs(String first, String repeat, boolean repeatMatchFirst) {
        if (TextUtils.isEmpty(first)) {
            if (TextUtils.isEmpty(repeat)) {
                repeatPwdLayout.setError(getString(R.string.pay_pwd_repeat_empty_notice));
            }
            firstPwdLayout.setError(getString(R.string.pwd_cannot_empty));
        } else if (firstPwdEdit.length() < 6) {
            // The minimum length 6 is passed into the format string and also used in the
            // comparison above, so the two must be changed together.
            firstPwdLayout.setError(String.format(getString(R.string.user_login_pwd_min_text), 6));
            firstPwdEdit.requestFocus();
        } else if (!repeatMatchFirst) {
            if (TextUtils.isEmpty(repeat)) {
                repeatPwdLayout.setError(getString(R.string.pay_pwd_repeat_empty_notice));
            } else {
                repeatPwdLayout.setError(getString(R.string.pay_pwd_repeat_match_notice));
            }
        } else {
            // The loading dialog appears only when a request is actually sent, which keeps it
            // matched with the dismissals in the result callbacks.
            if (presenter != null) {
                showLoadingDialog();
                presenter.modifyPassword();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_pwd_activity_commit_btn:
                submit();
                break;
        }
    }

    /**
     * When a field gains focus, moves its cursor to the end of the current text. It holds the
     * field through a WeakReference so that it does not keep the field alive, and skips the move
     * if the reference has been cleared. Any exception is printed instead of being thrown.
     */
    private static class CursorToEndListener implements View.OnFocusChangeListener {

        private final WeakReference<EditText> textRef;

        public CursorToEndListener(EditText text) {
            this.textRef = new WeakReference<EditText>(text);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            try {
                if (hasFocus && textRef.get() != null) {
                    textRef.get().setSelection(textRef.get().getText().length());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
