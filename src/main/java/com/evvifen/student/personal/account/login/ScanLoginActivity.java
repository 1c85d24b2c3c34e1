/*
 * Confirms a login requested by a scanned code. onCreate takes the scanned token from the intent,
 * and the confirm button checks connectivity, shows loading and calls
 * ScanLoginPresenter.scanLogin. The View contract's getTimestamp and getToken supply the timestamp
 * and the signed token. Success shows a toast and closes the screen; failure either logs the user
 * out for special error codes or shows an error toast.
 */
package com.evvifen.student.personal.account.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.foundation.encryption.function.impl.EncryFunctionOne;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.ToolbarCommonOperatorImpl;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ScanLoginActivity extends BaseCompatActivity implements ScanLoginContract.View {

    @BindView(R.id.btn_confirm)
    AppCompatButton btnConfirm;
    @BindView(R.id.toolbar_common)
    Toolbar toolbarCommon;
    @BindView(R.id.tv_cancle)
    TextView tvCancle;


    /**
     * Created at field initialisation with this as the view, before onCreate sets loginToken.
     */
    private ScanLoginContract.Presenter presenter = new ScanLoginPresenter(this);
    private String loginToken;
    private String timestamp;

    private void initView() {
        ToolbarCommonOperatorImpl impl = new ToolbarCommonOperatorImpl(toolbarCommon, new ToolbarCommonOperatorImpl.SimpleToolbarCallback() {
            @Override
            public void onBackClick() {
                super.onBackClick();
                finish();
            }
        });
        impl.setTitleRes(R.string.login_51cto_edu);
        impl.setTitleColor(ContextCompat.getColor(this, R.color.primary_text));
        impl.setBackImgRes(R.drawable.answer_close);
    }

    private void confirmLogin() {
        // Checks the network before showing the loading dialog, so an offline tap shows an error
        // toast and sends nothing.
        if (isNetworkConnected()) {
            showLoading2();
            presenter.scanLogin();
        } else {
            showErrorToast(-1, getString(R.string.network_not_connected));
        }
    }

    @Override
    public void onBusinessFailed(String msg, String code) {
        dismissDialog(loadingDialog);
        // Special error codes log the user out and return before any toast or fallback text.
        if (isSpecialErrorCode(code)) {
            logout2();
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            msg = getString(R.string.faile_try_again_later);
        }
        showErrorToast(-1, msg);
    }

    @Override
    public void onBusinessSuccess(Object o) {
        dismissDialog(loadingDialog);
        ViewUtils.showLoginPcSuccessToast(this);
        finish();
    }

    @OnClick({R.id.btn_confirm, R.id.tv_cancle})
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                confirmLogin();
                break;
            case R.id.tv_cancle:
                finish();
                break;
            default:
        }
        // Tracking runs after the switch for both buttons, including the cancel that finishes the
        // screen.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_login);
        ButterKnife.bind(this);
        loginToken = getIntent().getStringExtra("token");
        initView();
    }

    @Override
    public String getToken() {
        // Signs userId + "_" + loginToken with the timestamp field, e.g. user 42 and token abc
        // give 42_abc. The field is only set by getTimestamp, so getTimestamp must run first or
        // the timestamp is null.
        return new EncryFunctionOne().process(Constant.getUserId() + "_" + loginToken, timestamp, "SCAN_LOGIN_KEY_PLACEHOLDER", 2);
    }

    @Override
    public String getTimestamp() {
        // Seconds since the epoch, e.g. 1234567 ms becomes "1234"; each call overwrites the value
        // getToken signs with.
        timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        return timestamp;
    }

}
