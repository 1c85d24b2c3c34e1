/*
 * Drives a checkout screen where an order is paid from the account's gold balance, online through
 * WeChat or Alipay, or both. Order data comes from the launching intent, or from the presenter
 * when the screen is opened from purchase history. `bindOrderInfo` then fills the labels and sets
 * the initial check boxes. Check-box changes cascade through `onCheckedChanged`, which keeps the
 * balance box, the online box and the two channel radios consistent, and `refreshPayButton`
 * recomputes the confirm button. A second flow uses one dialog, switched among four modes, to set
 * or reset a pay password or change the bound phone, with a countdown on the code button.
 * Presenter results come back through the view callbacks, and payment results come back through a
 * local broadcast or the handler.
 */
package com.evvifen.student.paycenter.paycenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.paycenter.checkout.OrderInfo;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.net.PayUtil;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.ToolbarCommonOperatorImpl;
import com.evvifen.student.views.dialog.ConfirmDialog;
import com.evvifen.student.views.text.CustomEditView;
import com.google.android.material.snackbar.Snackbar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class PayCenterActivity extends BaseCompatActivity implements
        ToolbarCommonOperatorImpl.CommonToolbarCallback, PayCenterContract.View<OrderInfo>,
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Read from the intent in `onCreate`. When true, order details are fetched through the
     * presenter instead of bound straight from the intent, and leaving the screen calls
     * `showGiveUpDialog(false)` instead of `true`.
     */
    private boolean fromBuyHistory = false;
    private LoadingView loadingView;
    private SwipeRefreshLayout refreshLayout;

    private TextView accountNameTv, blockGoldTv, accountBalanceTv, onlineNoticeTv, balanceUsefulTv;
    private AppCompatButton payConfirmBtn, sendVcodeBtn;

    private AppCompatCheckBox balanceCb, onlineCb;
    private AppCompatRadioButton alipayCb, wxCb;

    private ImageView wxSuggestIv, alipaySuggestIv;

    private EditText payPwdEt;
    private TextView forgotPwdTv;

    /**
     * Current order, replaced by `onBusinessSuccess` and written back into the intent by
     * `showToast`. Most handlers dereference it and its gold and pwd parts without null checks, so
     * they rely on it having been bound first.
     */
    private OrderInfo orderInfo;
    private String courseName;
    private String payHistoryOrderId;

    private String courseType;

    /**
     * Created in `onCreate` and cleared in `onDestroy`. It receives both the Alipay result message
     * and the countdown ticks posted from the timer thread.
     */
    private PayHandler payHandler;

    /**
     * Built at field-initialisation time with this activity as its view, so it exists before
     * `onCreate` runs any of the init methods that may call it.
     */
    private final PayCenterContract.Presenter presenter = new PayCenterPresenter(this);


    private View forgotPhoneTv;
    private AlertDialog setPwdDialog;

    /**
     * Dialog modes: 1 sets a new password with a phone, 2 resets the password for the bound phone,
     * 3 changes the phone, and 4 verifies the code for the new phone. `validateStep` switches on
     * the raw values 1 to 4, so these numbers must stay as they are.
     */
    private final static int MODE_SET_PWD = 1;
    private final static int MODE_RESET_PWD = 2;
    private final static int MODE_CHANGE_PHONE = 3;
    private final static int MODE_VERIFY_VCODE = 4;
    /**
     * Current dialog mode, set by `showSetPwdDialog`, `switchToChangePhone` and
     * `showWeixinResult`. It is read each time the positive button or the code button is pressed.
     */
    private int dialogMode;

    private CustomEditView phoneEt;
    private CustomEditView pwdFirstView;
    private CustomEditView pwdRepeatView;
    private EditText vcodeEt;


    /**
     * Written by the `validate*` methods. `canSubmit` gates sending a code, and `canSubmitVcode`
     * additionally needs a non-empty code field before a code submission is made.
     */
    private boolean canSubmit;
    private boolean canSubmitVcode;

    /**
     * The timer and its task are kept so that `stopCountDown` can cancel both and null them, and
     * so a fresh pair is made on each `startCountDown`.
     */
    private Timer countDownTimer;
    private TimerTask countDownTask;

    /**
     * Set by `dismissDialog()` once a code has been requested and cleared by `refreshOrder`. Both
     * submit paths refuse to call the presenter while it is false and show a notice to get a
     * correct code.
     */
    private boolean vcodeSent = false;
    /**
     * Result codes returned to the caller: success after any completed payment, aborted when the
     * user confirms giving up.
     */
    public static final int RESULT_SUCCESS = 0x101;
    public static final int RESULT_ABORTED = 0x104;

    /**
     * Listens, through `LocalBroadcastManager`, for the WeChat pay outcome. A true state flag
     * re-queries the order from the server to confirm payment. Otherwise only result code -2 gives
     * a failure toast, and a missing code defaults to -3, which shows nothing.
     */
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Analytics hook for the broadcast. It runs before any branching, so every received
            // intent is recorded.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            try {
                if (intent.getBooleanExtra("wechat_pay_result_state_key", false)) {
                    showLoading2();
                    presenter.queryOrder(courseType);
                } else {
                    int code = intent.getIntExtra("wechat_pay_result_code_key", -3);
                    if(code == -2){
                        ViewUtils.showResToast(getApplicationContext(), R.string.pay_failure);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If anything in the handling throws, the loading dialog shown by `showLoading2`
                // is closed so the screen is not left blocked.
                dismissDialog(loadingDialog);
            }

        }
    };

    /**
     * True when the order's pwd part reports free-pwd value "0". In that case a balance payment
     * needs no password, and the field and the forgot link stay hidden.
     */
    private boolean isFreePwd = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back is intercepted so the user must confirm abandoning the payment. The flag passed is
        // the inverse of `fromBuyHistory`.
        showGiveUpDialog(!fromBuyHistory);
    }

    @Override
    public void onBusinessFailed(String content, String errorCode) {
        // A null message skips the toast, but the loading dialog is still dismissed so the screen
        // becomes usable again.
        if (content != null) {
            ViewUtils.showTextToast(getApplicationContext(), content);
        }
        dismissDialog(loadingDialog);
    }

    @Override
    public void onBusinessSuccess(OrderInfo info) {
        // A null result keeps the current order. Either way the refresh spinner stops and the
        // loading view is swapped for the content.
        if (info != null) {
            orderInfo = info;
            bindOrderInfo();
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        showContentView(loadingView, new View[]{refreshLayout});
        dismissDialog(loadingDialog);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_center);

        // Must be read before `loadOrderInfo`, which branches on it.
        fromBuyHistory = getIntent().getBooleanExtra("pay_from_buy_history_key", false);
        ToolbarCommonOperatorImpl operator = new ToolbarCommonOperatorImpl((Toolbar) findViewById(R.id.toolbar_common), this);
        operator.setTitleRes(R.string.pay_order);

        // Despite its name, this call finds the swipe-refresh layout and wires pull-to-refresh. It
        // has to run before `loadOrderInfo`, which uses that layout.
        unregisterReceivers();
        // Despite its name, this call finds the loading view and wires its retry click to
        // `loadOrderInfo(false)`.
        initListeners();
        // The view-lookup steps run before any binding, because `bindOrderInfo` and
        // `refreshPayButton` dereference these fields.
        initBalanceViews();
        initPayOnlineViews();
        initPwdViews();
        initFaqText();

        payHandler = new PayHandler(this);
        // The receiver is registered before the order loads, so a WeChat result arriving later in
        // the activity's life is still caught. `onDestroy` unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("wechat_pay_cast_action");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(payResultReceiver, filter);

        // `true` makes the first load show the loading dialog, or the network-state view when
        // offline, rather than a toast.
        loadOrderInfo(true);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // All branches read `orderInfo` and parse amounts. Any exception is printed and swallowed,
        // and analytics tracking still runs afterwards.
        try {
            int id = buttonView.getId();
            // Spendable gold as a decimal string, used by every branch below.
            String pGold = orderInfo.getGold().getPGold();
            switch (id) {
                // Balance box toggled: recompute the button and the online notice, then reject the
                // choice with a snackbar if the balance is zero or gold payment is not allowed.
                case R.id.paycenter_pay_balance:
                    refreshPayButton();
                    updatePayOnlineNotice(pGold, isChecked);
                    checkBalanceEnough(buttonView, isChecked, pGold);
                    break;
                case R.id.paycenter_pay_online:
                    // The `setChecked` calls below re-enter this method with the other button's
                    // id. For example, checking WeChat here re-enters the WeChat case, which
                    // unchecks Alipay.
                    if (isChecked) { // 在线支付被选中
                        if (!alipayCb.isChecked() && !wxCb.isChecked()) {
                            // 检查是否选择了支付方式
                            if (TextUtils.equals(orderInfo.getSuggestPay(), "100")) {
                                alipayCb.setChecked(true);
                            } else {
                                wxCb.setChecked(true);
                            }
                        }

                        // When the spendable balance already covers the price, the balance box is
                        // cleared so online pays the whole order. For example, price 50 and
                        // balance 80 gives 80 >= 50, so the balance box is unchecked.
                        float rmb = Float.parseFloat(orderInfo.getPRmb());
                        float balance = Float.parseFloat(pGold);
                        if (balance >= rmb) {
                            balanceCb.setChecked(false);
                        }
                    } else {
                        // Turning online off clears both channel radios, so `getPayType` then
                        // returns null.
                        wxCb.setChecked(false);
                        alipayCb.setChecked(false);
                    }
                    // The notice is recomputed with the balance box's current state, which the
                    // step above may have just changed.
                    updatePayOnlineNotice(pGold, balanceCb.isChecked());
                    refreshPayButton();
                    break;
                case R.id.paycenter_wx_cb:
                    // Choosing a channel unchecks the other one and forces online on. That
                    // re-enters the online case with `isChecked` true, and a channel is already
                    // chosen, so it keeps this one.
                    if (isChecked) {
                        alipayCb.setChecked(false);
                        if (!onlineCb.isChecked()) {
                            onlineCb.setChecked(true);
                        }
                    }
                    break;
                case R.id.paycenter_alipay_cb:
                    if (isChecked) {
                        wxCb.setChecked(false);
                        if (!onlineCb.isChecked()) {
                            onlineCb.setChecked(true);
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    @Override
    public void onBackClick() {
        showGiveUpDialog(!fromBuyHistory);
    }

    @Override
    public void onTitleClick() {

    }

    @Override
    public void onRightImgClick() {

    }

    @Override
    public void onRightTextClick() {

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        // Container rows forward their taps to the check boxes, so the logic in `onCheckedChanged`
        // runs the same way as a direct tap.
        switch (v.getId()) {
            case R.id.paycenter_pay_online_container:
                onlineCb.setChecked(!onlineCb.isChecked());
                break;
            case R.id.paycenter_wx_container:
                wxCb.setChecked(true);
                break;
            case R.id.paycenter_alipay_container:
                alipayCb.setChecked(true);
                break;
            case R.id.paycenter_forgot_pwd:
                try {
                    showSetPwdDialog(MODE_RESET_PWD);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.paycenter_pay_confirm_btn:
                // With balance in use, a password or free-pwd status is needed first. Without one,
                // the set-password dialog opens instead of the order verification.
                if (balanceCb.isChecked()) { // 使用余额
                    if (isFreePwd || orderInfo.getPwd().isSetPwd()) {       // 免密或已设置密码
                        showLoading2();
                        presenter.verifyWeixinOrder(courseName);
                    } else {    // 余额支付，未设置密码，弹出设置密码弹窗
                        try {
                            showSetPwdDialog(MODE_SET_PWD);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {     // 不用余额
                    showLoading2();
                    presenter.verifyWeixinOrder(courseName);
                }
                break;
            case R.id.set_pwd_phone_forgot_tv:
                switchToChangePhone();
                break;
            case R.id.set_pwd_send_vcode_btn:
                // Validates the current mode's inputs before asking for a code. The button is then
                // disabled, and shows the get text, until the countdown or `refreshOrder`
                // re-enables it.
                validateStep(dialogMode);
                if (canSubmit) {
                    sendVcodeBtn.setText(R.string.get_text);
                    sendVcodeBtn.setEnabled(false);
                    // The presenter call depends on the mode: 1 and 2 call `checkPayStatus`, 3
                    // calls `cancelPayment`, and 4 calls `refreshWeixinStatus`.
                    if (dialogMode == MODE_SET_PWD || dialogMode == MODE_RESET_PWD) {
                        presenter.checkPayStatus();
                    } else if (dialogMode == MODE_CHANGE_PHONE) {
                        presenter.cancelPayment();
                    } else if (dialogMode == MODE_VERIFY_VCODE) {
                        presenter.refreshWeixinStatus();
                    }
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Recomputes the confirm button's label, enabled state and password-field visibility from the
     * balance box, the free-pwd flag, the order's password status and its gold-pay permission.
     */
    private void refreshPayButton() {
        boolean setPwd = orderInfo.getPwd().isSetPwd();
        boolean useGoldToPay = balanceCb.isChecked();
        if (useGoldToPay) {
            // Free-pwd balance payment: nothing to type, so the button is always enabled.
            if (isFreePwd) {
                setVisible(payPwdEt, false);
                setVisible(forgotPwdTv, false);
                payConfirmBtn.setText(R.string.pay_order_btn_text);
                payConfirmBtn.setEnabled(true);
            } else {
                // With a password set, the button stays disabled until the field has text. The
                // text watcher then refines this with the format check.
                if (setPwd) {
                    payConfirmBtn.setEnabled(!TextUtils.isEmpty(payPwdEt.getText().toString()));
                    payConfirmBtn.setText(R.string.pay_order_btn_text);
                } else {
                    // No password yet: if gold payment is allowed, the button becomes a
                    // set-password button that opens the dialog from `onClick`.
                    if (orderInfo.getGold().isIsGoldToPay()) {
                        payConfirmBtn.setText(R.string.set_pay_pwd_text);
                        payConfirmBtn.setEnabled(true);
                    } else {
                        payConfirmBtn.setText(R.string.pay_order_btn_text);
                        payConfirmBtn.setEnabled(false);
                    }
                }
                // The password field and the forgot link show only when a password exists and gold
                // payment is allowed.
                boolean visible = setPwd && orderInfo.getGold().isIsGoldToPay();
                setVisible(payPwdEt, visible);
                setVisible(forgotPwdTv, visible);
            }
        } else {
            payConfirmBtn.setText(R.string.pay_order_btn_text);
            // Without balance, paying needs online checked and one channel chosen.
            if (onlineCb.isChecked() && (wxCb.isChecked() || alipayCb.isChecked())) {
                payConfirmBtn.setEnabled(true);
            } else {
                payConfirmBtn.setEnabled(false);
            }
            setVisible(payPwdEt, false);
            setVisible(forgotPwdTv, false);
        }
    }

    private void initPwdViews() {
        payPwdEt = findViewById(R.id.paycenter_pay_pwd_et);
        payPwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The pay password must be 8 to 16 ASCII letters or digits and not entirely digits
                // or entirely letters. For example, "abcd1234" passes, "12345678" fails. Even a
                // valid password leaves the button disabled when spendable gold is 0 or less.
                if (s != null && s.length() > 0 && Pattern.matches("^(?!^[0-9]*$)(?!^[a-zA-Z]*$)^([a-zA-Z0-9]{8,16})$", s)) {
                    float balance = Float.parseFloat(orderInfo.getGold().getPGold());
                    payConfirmBtn.setEnabled(balance > 0);
                } else {
                    payConfirmBtn.setEnabled(false);
                }
            }
        });
        payPwdEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the IME done action or a hardware Enter hides the keyboard. Returning
                // false lets the default editor handling continue.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    hideKeyboard();
                }
                return false;
            }
        });
        forgotPwdTv = findViewById(R.id.paycenter_forgot_pwd);
        forgotPwdTv.setOnClickListener(this);

        payConfirmBtn = findViewById(R.id.paycenter_pay_confirm_btn);
        payConfirmBtn.setOnClickListener(this);

    }

    private void initPayOnlineViews() {
        findViewById(R.id.paycenter_pay_online_container).setOnClickListener(this);
        onlineCb = findViewById(R.id.paycenter_pay_online);
        onlineCb.setOnCheckedChangeListener(this);
        onlineNoticeTv = findViewById(R.id.paycenter_pay_online_notice);

        findViewById(R.id.paycenter_alipay_container).setOnClickListener(this);
        alipayCb = findViewById(R.id.paycenter_alipay_cb);
        alipayCb.setOnCheckedChangeListener(this);
        alipaySuggestIv = findViewById(R.id.paycenter_alipay_cb_suggest_iv);
        findViewById(R.id.paycenter_wx_container).setOnClickListener(this);
        wxCb = findViewById(R.id.paycenter_wx_cb);
        wxCb.setOnCheckedChangeListener(this);
        wxSuggestIv = findViewById(R.id.paycenter_wx_cb_suggest_iv);
    }

    private void initBalanceViews() {
        balanceCb = findViewById(R.id.paycenter_pay_balance);
        balanceCb.setOnCheckedChangeListener(this);

        accountNameTv = findViewById(R.id.paycenter_account_name_tv);
        blockGoldTv = findViewById(R.id.paycenter_block_gold_tv);
        accountBalanceTv = findViewById(R.id.paycenter_account_balance_tv);
        balanceUsefulTv = findViewById(R.id.paycenter_account_balance_usful_tv);
    }

    /**
     * Builds the help block from inline HTML with bank-transfer and phone-support details. The
     * link movement method makes its tel link tappable.
     */
    private void initFaqText() {
        TextView tv = findViewById(R.id.paycenter_user_faq_text);
        tv.setText(Html.fromHtml("<h4>支付遇到问题？</h4>\n" +
                "<strong>1.银行转账方式：</strong>\n" +
                "</p><p>\n" +
                "汇款至示例学堂的官方银行账户，并联系客服，客服确认收款后为您充值金币。</p><p>\n" +
                "帐&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;户：示例企业<br>\n" +
                "开&nbsp;&nbsp;户&nbsp;&nbsp;行：示例银行示例支行<br>\n" +
                "银行帐号：00000000000000000000\n" +
                "</p><p>\n" +
                "<strong>2.联系示例学堂客服：</strong>\n" +
                "</p><p>\n" +
                "电话：<a href=\"tel:400-000-0000\">400-000-0000</a> （工作日9:00-18:00）"));
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Errors are checked in order: an empty repeat field, then a mismatch, then the format rule.
     * Only the first failing check sets an error. When the format fails, both fields get the hint
     * as their error. When everything passes, both errors are cleared.
     */
    private void validatePwd(String pwd, String repeatPwd) {
        if (TextUtils.isEmpty(repeatPwd)) {
            pwdRepeatView.setError(getString(R.string.pay_pwd_repeat_empty_notice));
        } else {
            if (!pwd.equals(repeatPwd)) {
                pwdRepeatView.setError(getString(R.string.pay_pwd_repeat_match_notice));
            } else {
                if (!Pattern.compile("^(?!^[0-9]*$)(?!^[a-zA-Z]*$)^([a-zA-Z0-9]{8,16})$").matcher(pwd).matches()) {
                    pwdFirstView.setError(getString(R.string.input_pay_pwd_hint_text));
                    pwdRepeatView.setError(getString(R.string.input_pay_pwd_hint_text));
                } else {
                    pwdRepeatView.setError(null);
                    pwdFirstView.setError(null);
                }
            }
        }
    }

    /**
     * Re-reads the order extras from the intent on every call, including retry and
     * pull-to-refresh. Because of this, `showToast` writes the updated order back into the intent.
     * `showLoading` decides whether offline is shown as the network-state view or only as a toast.
     */
    private void loadOrderInfo(boolean showLoading) {
        try {
            Intent intent = getIntent();
            orderInfo = intent.getParcelableExtra("order_info_key");
            courseName = intent.getStringExtra("course_name_key");
            payHistoryOrderId = intent.getStringExtra("pay_history_order_id_key");
            courseType = intent.getStringExtra("course_type_key");

            if (!fromBuyHistory) {
                bindOrderInfo();
            } else {
                // Purchase-history orders are fetched from the server. When the result arrives,
                // `onBusinessSuccess` or `showError` stops the spinner and closes the loading
                // dialog.
                if (CheckUtils.isNetworkAvailable(getApplicationContext())) {
                    if (showLoading) {
                        showLoading2();
                    }
                    presenter.selectPayType(courseType);
                } else {
                    if (showLoading) {
                        showNetStateView(loadingView, refreshLayout);
                    } else {
                        ViewUtils.showResToast(getApplicationContext(), R.string.network_not_connected);
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            dismissDialog(loadingDialog);
        } finally {
            // Only the direct-bind path stops the spinner here. The history path leaves it running
            // until its presenter callback arrives.
            if (refreshLayout != null && !fromBuyHistory) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    private void setViewEnabled(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    /**
     * Showing fades the view in from its current alpha to 1 over 300 ms and sets it visible when
     * the fade starts. Hiding snaps alpha to 0 and sets GONE at once, so the next show always
     * fades in from transparent.
     */
    @Override
    protected void setVisible(View view, boolean visible) {
        if (view != null) {
            if (visible) {
                view.animate()
                        .alpha(1f)
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                view.setVisibility(View.VISIBLE);
                            }
                        });
            } else {
                view.setAlpha(0f);
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Static handler holding the activity weakly, so pending countdown or payment messages do not
     * keep a destroyed activity alive. `onDestroy` also removes all of its queued messages.
     */
    private static class PayHandler extends Handler {

        public final static int MSG_COUNTDOWN = 3;
        private WeakReference<PayCenterActivity> activityRef;

        public PayHandler(PayCenterActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message type 1 carries a Map of result fields. Only status "9000" counts as
                // success and finishes with `RESULT_SUCCESS`. Any other status shows the memo, or
                // a generic failure text when the memo is empty.
                case 1: {
                    try {
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        String resultInfo = payResult.getResultStatus();

                        Logger.log(Logger.Level.DEBUG, "resultStatus:" + resultInfo + "--payResult:" + payResult);

                        if (TextUtils.equals(resultInfo, "9000")) {
                            Toast.makeText(activityRef.get(), R.string.pay_success, Toast.LENGTH_SHORT).show();
                            activityRef.get().setResult(RESULT_SUCCESS);
                            activityRef.get().finish();
                        } else {
                            // 判断resultStatus 为非"9000"则代表可能支付失败
                            String memo = payResult.getMemo();
                            if (TextUtils.isEmpty(memo)) {
                                Toast.makeText(activityRef.get(), R.string.pay_failure, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activityRef.get(), memo, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // The countdown arg is seconds remaining. Above zero it is formatted into the
                // button text. At zero or below, the button is restored and the timer is stopped.
                case MSG_COUNTDOWN:
                    if (msg.arg1 > 0) {
                        activityRef.get().sendVcodeBtn.setText(String.format(activityRef.get().getString(R.string.count_down_format_text), msg.arg1));
                    } else {
                        activityRef.get().sendVcodeBtn.setText(R.string.get_text);
                        activityRef.get().sendVcodeBtn.setEnabled(true);
                        activityRef.get().stopCountDown();
                    }
                    break;
            }
        }
    }

    /**
     * Result holder filled from a key/value map. Only the keys "resultStatus", "result" and "memo"
     * are copied, other keys are ignored, and a null map leaves all three fields null.
     */
    public static class PayResult {
        private String resultStatus;
        private String result;
        private String memo;

        public PayResult(Map<String, String> rawResult) {

            if (rawResult == null) {
                return;
            }

            for (String key : rawResult.keySet()) {
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = rawResult.get(key);
                } else if (TextUtils.equals(key, "result")) {
                    result = rawResult.get(key);
                } else if (TextUtils.equals(key, "memo")) {
                    memo = rawResult.get(key);
                }
            }
        }

        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};memo={" + memo
                    + "};result={" + result + "}";
        }

        public String getMemo() {
            return memo;
        }

        public String getResult() {
            return result;
        }

        public String getResultStatus() {
            return resultStatus;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown timer before the handler is dropped, so a later tick is not posted
        // to a null handler.
        stopCountDown();
        if (payHandler != null) {
            payHandler.removeCallbacksAndMessages(null);
            payHandler = null;
        }
        try {
            LocalBroadcastManager.getInstance(getApplicationContext())
                    .unregisterReceiver(payResultReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The receiver is nulled even if unregistering throws.
            payResultReceiver = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Raw values 1 to 4 are the `MODE_*` constants. Set-password validates the passwords and the
     * phone, reset validates only the passwords, change-phone only needs a code for submission,
     * and verify validates the new phone.
     */
    private void validateStep(int mode) {
        switch (mode) {
            case 1:
                validateSetPwdInputs(true);
                break;
            case 2:
                validateSetPwdInputs(false);
                break;
            case 3:
                canSubmit = true;
                canSubmitVcode = !TextUtils.isEmpty(vcodeEt.getText().toString());
                break;
            case 4:
                validatePhone();
                break;
        }
    }

    // Validates the dialog inputs of the given mode, then submits the verification code
    private void onDialogConfirm(int mode) {
        // Each mode re-validates before submitting. The set and reset modes go through
        // `submitVcode`, while the two phone modes go through `verifyVcode`, with `true` for the
        // change step and `false` for the verify step.
        switch (mode) {
            case MODE_SET_PWD:
                validateStep(mode);
                submitVcode();
                break;
            case MODE_RESET_PWD:
                validateStep(mode);
                submitVcode();
                break;
            case MODE_CHANGE_PHONE:
                validateStep(mode);
                verifyVcode(true);
                break;
            case MODE_VERIFY_VCODE:
                validateStep(mode);
                verifyVcode(false);
                break;
        }
    }

    /**
     * `canGoBack` is not read in this method. Both confirmation paths end the activity with
     * `RESULT_ABORTED`.
     */
    private void showGiveUpDialog(boolean canGoBack) {
        try {
            new ConfirmDialog(this, getString(R.string.cancel_pay_notice), false, null,
                    getString(R.string.confirm), getString(R.string.not_abandon_text),
                    new ConfirmDialog.PayGiveupCallback() {
                        @Override
                        public void onClickOKButton() {
                            PayCenterActivity.this.setResult(RESULT_ABORTED);
                            PayCenterActivity.this.finish();
                        }

                        @Override
                        public void onClickCancelButton() {

                        }

                        // The reason index is sent one-based, for example reason 4 is sent as "5".
                        // Only reason 4 carries the user's free-text description, and every other
                        // reason sends null.
                        @Override
                        public void onReasonConfirmed(int reason, String desc) {
                            String description = null;
                            if (reason == 4) {
                                description = desc;
                            }
                            presenter.submitFeedback(orderInfo.getDid(), courseType, String.valueOf(reason + 1), description);
                            PayCenterActivity.this.setResult(RESULT_ABORTED);
                            PayCenterActivity.this.finish();
                        }
                    }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Applies the field state for a mode. Set and reset rebuild their forms. Change-phone clears
     * the previous errors, hides the password fields and locks the phone field. Verify mode leaves
     * the fields as they are.
     */
    private void setDialogMode(int mode) {
        switch (mode) {
            case MODE_SET_PWD:
                showSetPwdUi();
                break;
            case MODE_RESET_PWD:
                showResetPwdUi();
                break;
            case MODE_CHANGE_PHONE:
                //清除上一步错误提示
                pwdFirstView.setError(null);
                pwdRepeatView.setError(null);
                //隐藏密码框
                setVisible(pwdFirstView, false);
                setVisible(pwdRepeatView, false);
                setVisible(forgotPhoneTv, false);
                //修改弹窗title
                setPwdDialog.setTitle(R.string.change_phone);
                phoneEt.setEditEnabled(false, false);
                //清除手机号输入框错误
                phoneEt.setError(null);
                vcodeEt.setError(null);
                break;
            case MODE_VERIFY_VCODE:
                break;
        }

    }

    /**
     * Used when the dialog is cancelled, dismissed or finished, to put the fields back into the
     * state of the current `dialogMode`.
     */
    private void refreshDialogMode() {
        setDialogMode(dialogMode);
    }

    private void showSetPwdUi() {
        if (phoneEt != null) {
            // Set mode starts with an empty, editable phone field, because the user enters the
            // phone to bind.
            phoneEt.setEditContentWithMask("", false);
            phoneEt.setError(null);
            phoneEt.setEditEnabled(true, true);
        }
        if (vcodeEt != null) {
            vcodeEt.setText("");
            vcodeEt.setError(null);
        }
        setPwdDialog.setTitle(R.string.set_password);
        resetPwdFields(true);
        setVisible(forgotPhoneTv, false);

    }

    private void showResetPwdUi() {
        if (phoneEt != null) {
            // Reset mode shows the bound phone masked and read-only, and offers the change-phone
            // link.
            phoneEt.setEditContentWithMask(orderInfo.getPwd().getBindPhone(), true);
            phoneEt.setEditEnabled(false, false);
            phoneEt.setError(null);
        }
        if (vcodeEt != null) {
            vcodeEt.setError(null);
            vcodeEt.setText("");
        }
        setPwdDialog.setTitle(R.string.reset_password);
        resetPwdFields(true);
        setVisible(forgotPhoneTv, true);
    }

    /**
     * `clear` decides whether the typed passwords are also wiped. Both fields are always made
     * visible again and their errors removed.
     */
    private void resetPwdFields(boolean clear) {
        if (pwdFirstView != null) {
            pwdFirstView.setError(null);
            if (clear) {
                pwdFirstView.setEditContent("");
            }
            pwdFirstView.setVisibility(View.VISIBLE);
        }
        if (pwdRepeatView != null) {
            pwdRepeatView.setError(null);
            if (clear) {
                pwdRepeatView.setEditContent("");
            }
            pwdRepeatView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches the open dialog to the change-phone step without rebuilding it: the code field is
     * cleared, the password fields are hidden, and the positive button becomes next.
     */
    private void switchToChangePhone() {
        try {
            vcodeEt.setText("");
            dialogMode = MODE_CHANGE_PHONE;
            //隐藏密码框
            setVisible(pwdFirstView, false);
            setVisible(pwdRepeatView, false);
            phoneEt.setEditEnabled(false, false);
            setVisible(forgotPhoneTv, false);
            setPwdDialog.setTitle(R.string.change_phone);
            setPwdDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.next_step);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts a 60-second countdown with ticks every second from now, each posting the remaining
     * seconds to the handler. For example, the first tick posts 59 and the sixtieth posts 0, and
     * the handler then stops the timer. The bounds check ignores values outside 0 to 60, so a tick
     * after 0 posts -1 once and then stops posting.
     */
    private void startCountDown() {
        try {
            final int[] num = {60};
            countDownTask = new TimerTask() {
                @Override
                public void run() {
                    if (num[0] < 0 || num[0] > 60) {
                        return;
                    }
                    num[0]--;
                    payHandler.sendMessage(payHandler.obtainMessage(PayHandler.MSG_COUNTDOWN, num[0], 0));
                }
            };
            countDownTimer = new Timer();
            countDownTimer.scheduleAtFixedRate(countDownTask, 0, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Safe to call repeatedly. After cancelling, the code button is always re-enabled with its get
     * text, even when no timer was running.
     */
    private void stopCountDown() {
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            if (countDownTask != null) {
                countDownTask.cancel();
            }
            countDownTimer = null;
            countDownTask = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sendVcodeBtn != null) {
            sendVcodeBtn.setEnabled(true);
            sendVcodeBtn.setText(R.string.get_text);
        }
    }

    /**
     * `validPhone` is true only in set mode. The final flags require that the checked fields carry
     * no error, and `canSubmitVcode` also needs a typed code.
     */
    private void validateSetPwdInputs(boolean validPhone) {
        String pwd = pwdFirstView.getInputString();
        String repeatPwd = pwdRepeatView.getInputString();

        // Both branches call `validatePwd`, which may overwrite or clear the empty-password error
        // on the first field when the repeat field is filled and matches.
        if (TextUtils.isEmpty(pwd)) {
            pwdFirstView.setError(getString(R.string.pay_pwd_empty_notice));
            validatePwd(pwd, repeatPwd);
        } else {
            validatePwd(pwd, repeatPwd);
        }

        if (validPhone) {
            String phone = phoneEt.getInputString();
            if (TextUtils.isEmpty(phone)) {
                phoneEt.setError(getString(R.string.phone_empty_notice));
            } else {
                if (!CheckUtils.isValidPhoneNumber(phone)) {
                    phoneEt.setError(getString(R.string.phone_format_error_notice));
                } else {
                    phoneEt.setError(null);
                }
            }
        }

        if (validPhone) {
            if (pwdFirstView.getError() == null && pwdRepeatView.getError() == null && phoneEt.getError() == null) {
                canSubmit = true;
                canSubmitVcode = !TextUtils.isEmpty(vcodeEt.getText().toString());
            } else {
                canSubmit = false;
                canSubmitVcode = false;
            }
        } else {
            if (pwdFirstView.getError() == null && pwdRepeatView.getError() == null) {
                canSubmit = true;
                canSubmitVcode = !TextUtils.isEmpty(vcodeEt.getText().toString());
            } else {
                canSubmit = false;
                canSubmitVcode = false;
            }
        }
    }

    /**
     * Validates the phone field alone for verify mode, first for empty and then for format, then
     * derives the two submit flags from its error state.
     */
    private void validatePhone() {
        String phone = phoneEt.getInputString();
        if (TextUtils.isEmpty(phone)) {
            phoneEt.setError(getString(R.string.phone_empty_notice));
        } else {
            if (!CheckUtils.isValidPhoneNumber(phone)) {
                phoneEt.setError(getString(R.string.phone_format_error_notice));
            } else {
                phoneEt.setError(null);
            }
        }
        if (phoneEt.getError() == null) {
            canSubmit = true;
            canSubmitVcode = !TextUtils.isEmpty(vcodeEt.getText().toString());
        } else {
            canSubmit = false;
            canSubmitVcode = false;
        }
    }

    /**
     * Does nothing unless the dialog exists and is showing, because the button is only available
     * after the dialog is shown.
     */
    private void setConfirmEnabled(boolean enabled) {
        if (setPwdDialog == null || !setPwdDialog.isShowing()) {
            return;
        }
        setPwdDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(enabled);
    }

    /**
     * The empty-code error is set first, but it is overwritten with the get-code notice whenever
     * no code has been sent yet.
     */
    private void submitVcode() {
        if (TextUtils.isEmpty(vcodeEt.getText().toString())) {
            vcodeEt.setError(getString(R.string.input_vcode_hint_text));
        } else {
            vcodeEt.setError(null);
        }
        if (vcodeSent) {
            if (canSubmitVcode) {
                presenter.loadPayInfo();
            }
        } else {
            vcodeEt.setError(getString(R.string.notice_get_correct_vcode));
        }
    }

    /**
     * `refresh` chooses the presenter call after a valid code: `submitPayment` in change-phone
     * mode, `releaseResources` in verify mode.
     */
    private void verifyVcode(boolean refresh) {
        if (TextUtils.isEmpty(vcodeEt.getText().toString())) {
            vcodeEt.setError(getString(R.string.input_vcode_hint_text));
        } else {
            vcodeEt.setError(null);
        }
        if (vcodeSent) {
            if (canSubmitVcode) {
                if (refresh) {
                    presenter.submitPayment();
                } else {
                    presenter.releaseResources();
                }
            }
        } else {
            vcodeEt.setError(getString(R.string.notice_get_correct_vcode));
        }
    }

    /**
     * Inflates a new dialog view on each call and rebinds every dialog field to it, so older views
     * are no longer referenced. Its exceptions reach the callers, which print them.
     */
    private void showSetPwdDialog(int mode) throws Exception {
        dialogMode = mode;
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.set_pwd_dialog_layout, null);
        phoneEt = view.findViewById(R.id.set_pwd_phone_number);
        pwdFirstView = view.findViewById(R.id.set_pwd_first);
        pwdFirstView.setEditInputType(4);
        pwdRepeatView = view.findViewById(R.id.set_pwd_repeat);
        pwdRepeatView.setEditInputType(4);
        vcodeEt = view.findViewById(R.id.set_pwd_vcode_et);
        sendVcodeBtn = view.findViewById(R.id.set_pwd_send_vcode_btn);
        sendVcodeBtn.setOnClickListener(this);
        forgotPhoneTv = view.findViewById(R.id.set_pwd_phone_forgot_tv);
        forgotPhoneTv.setOnClickListener(this);
        builder.setView(view);

        // The negative button stops the countdown and restores the mode's fields, and the dialog
        // then closes as usual.
        DialogInterface.OnClickListener negativeListener =
                new DialogInterface.OnClickListener() {

                    @SensorsDataInstrumented
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == AlertDialog.BUTTON_NEGATIVE) {
                            stopCountDown();
                            refreshDialogMode();
                        }
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                };
        // The positive button is given no listener here. Its real click handler is attached in
        // `onShow`, which keeps the dialog open when validation fails instead of closing on every
        // press.
        builder.setPositiveButton(R.string.sure_text, null);
        builder.setNegativeButton(R.string.dismiss_text, negativeListener);

        switch (mode) {
            case MODE_SET_PWD:
                builder.setTitle(R.string.set_password);
                break;
            case MODE_RESET_PWD:
                builder.setTitle(R.string.reset_password);
                break;
            case MODE_CHANGE_PHONE:
                builder.setTitle(R.string.change_phone);
                break;
        }

        setPwdDialog = builder.create();
        setPwdDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                stopCountDown();
                refreshDialogMode();
            }
        });
        setPwdDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                try {
                    // Reading `dialogMode` at click time means the same button serves every mode
                    // the dialog switches through.
                    Button btn = setPwdDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {

                            onDialogConfirm(dialogMode);

                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        setPwdDialog.show();
        // Outside touches do not close the dialog, so the countdown and mode state end only
        // through the buttons or a cancel.
        setPwdDialog.setCanceledOnTouchOutside(false);
        // Runs after `show()`, once the dialog's views are attached, to apply the starting mode's
        // field state.
        setDialogMode(mode);
    }

    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (payPwdEt.isFocused()) {
                imm.hideSoftInputFromWindow(payPwdEt.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the code request: re-enables the code button and clears `vcodeSent`, so a new code
     * must be requested before submitting.
     */
    @Override
    public void refreshOrder() {
        sendVcodeBtn.setText(R.string.get_text);
        sendVcodeBtn.setEnabled(true);
        stopCountDown();
        vcodeSent = false;
    }

    @Override
    public void showError(String errMsg, String errCode) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        dismissDialog(loadingDialog);
        // 有的错误码要特殊处理
        if (isSpecialErrorCode(errCode)) {
            PayCenterActivity.this.setResult(272);
            PayCenterActivity.this.finish();
            return;
        }

        if (errMsg != null) {
            ViewUtils.showTextToast(getApplicationContext(), errMsg);
        } else {
            ViewUtils.showResToast(getApplicationContext(), R.string.faile_try_again_later);
        }
        showNetStateView(loadingView, refreshLayout);
    }

    /**
     * Handles the password-set result: after toasting, the dialog closes, the order is marked as
     * having a password with the typed phone, and the order is saved back into the intent so a
     * later reload keeps this state.
     */
    @Override
    public void showToast(String toast) {
        if (toast != null) {
            ViewUtils.showTextToast(getApplicationContext(), toast);
        }
        stopCountDown();
        if (setPwdDialog != null && setPwdDialog.isShowing()) {
            setPwdDialog.cancel();
        }
        orderInfo.getPwd().setSetPwd(true);
        orderInfo.getPwd().setBindPhone(phoneEt.getInputString());
        getIntent().putExtra("order_info_key", orderInfo);
        refreshPayButton();
    }

    /**
     * Handles a completed phone change: the new phone is stored, the password fields and the
     * forgot link are restored, and the dialog is cancelled. The cancel listener also runs
     * `refreshDialogMode`.
     */
    @Override
    public void showPayDialog() {
        ViewUtils.showResToast(getApplicationContext(), R.string.reset_phone_success);
        orderInfo.getPwd().setBindPhone(phoneEt.getInputString());
        setVisible(pwdFirstView, true);
        setVisible(pwdRepeatView, true);
        setVisible(forgotPhoneTv, true);
        phoneEt.setEditEnabled(true, true);
        stopCountDown();
        if (setPwdDialog != null && setPwdDialog.isShowing()) {
            setPwdDialog.cancel();
        }
        refreshDialogMode();
    }

    /**
     * Starts the countdown and marks a code as sent, which unlocks the submit paths.
     */
    @Override
    public void dismissDialog() {
        startCountDown();
        vcodeSent = true;
    }

    /**
     * Resets the dialog fields while keeping the typed passwords: the phone becomes editable, the
     * code is cleared and the change-phone link is hidden.
     */
    @Override
    public void showPaySuccess() {

        if (phoneEt != null) {
            phoneEt.setError(null);
            phoneEt.setEditEnabled(true, true);
        }
        if (vcodeEt != null) {
            vcodeEt.setText("");
            vcodeEt.setError(null);
        }
        resetPwdFields(false);
        setVisible(forgotPhoneTv, false);
    }

    @Override
    public void showResult(boolean isSuccess, String reason) {
        dismissDialog(loadingDialog);

        if (isSuccess) {
            Toast.makeText(getApplicationContext(), R.string.pay_success, Toast.LENGTH_SHORT).show();
            setResult(RESULT_SUCCESS);
            finish();
        } else {
            ViewUtils.showTextToast(getApplicationContext(), reason);
        }
    }

    /**
     * Reports payment success and ends the screen the same way as the success branch of
     * `showResult`.
     */
    @Override
    public void showPasswordInput() {
        dismissDialog(loadingDialog);
        Toast.makeText(getApplicationContext(), R.string.pay_success, Toast.LENGTH_SHORT).show();
        setResult(RESULT_SUCCESS);
        finish();
    }

    @Override
    public void showPayOrder(PayOrder payOrder) {
        dismissDialog(loadingDialog);
        // The WeChat pay request is started only when the app is installed. Its result later
        // arrives through the local broadcast receiver.
        if (PayUtil.isWechatInstalled(this)) {
            PayUtil.payWithWechat(this, payOrder);
        } else {
            ViewUtils.showTextToast(getApplicationContext(), getString(R.string.warning_install_wx));
        }
    }

    @Override
    public void showOrderDetail(PayOrder payOrder) {
        dismissDialog(loadingDialog);
        // Passes the handler to the Alipay call, so the result map can come back as a message of
        // type 1.
        PayUtil.payWithAlipay(this, payOrder.getResult().getOrder_info_string(),
                payOrder.getResult().getOrder_info_sign(), payHandler);
    }

    @Override
    public void showWeixinResult(boolean isSuccess, String message) {
        // On success, the dialog moves to verify mode: the phone field is emptied and editable for
        // the new number, the countdown stops, and the positive button reverts to its confirm
        // label.
        if (isSuccess) {
            if (phoneEt != null) {
                phoneEt.setEditContent("");
                phoneEt.setEditEnabled(true, true);
            }
            if (vcodeEt != null) {
                vcodeEt.setText("");
            }
            stopCountDown();
            setPwdDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.sure_text);
            dialogMode = MODE_VERIFY_VCODE;
        } else {
            if (TextUtils.isEmpty(message)) {
                ViewUtils.showResToast(getApplicationContext(), R.string.notice_get_correct_vcode);
            } else {
                ViewUtils.showTextToast(getApplicationContext(), message);
            }
        }
    }

    @Override
    public void showLoading() {
        // These two callbacks only swap which suggestion icon is visible: `showLoading` shows the
        // WeChat one and `hideLoading` shows the Alipay one.
        setVisible(alipaySuggestIv, false);
        setVisible(wxSuggestIv, true);
    }

    @Override
    public void hideLoading() {
        setVisible(alipaySuggestIv, true);
        setVisible(wxSuggestIv, false);
    }

    @Override
    public void showOrderStatus(String status, boolean canPay) {
        if (status != null) {
            ViewUtils.showTextToast(getApplicationContext(), status);
        }
        dismissDialog(loadingDialog);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Enough here means spendable gold above zero, not enough to cover the price. When the box is
     * checked without that, or gold payment is not allowed, the row shakes and a snackbar explains
     * why. Dismissing the snackbar in any way unchecks the box again.
     */
    private void checkBalanceEnough(final CompoundButton buttonView, boolean isChecked, String pGold) {
        boolean pGoldIsEnough = Float.parseFloat(pGold) > 0;
        boolean isGoldToPay = orderInfo.getGold().isIsGoldToPay();
        if ((!pGoldIsEnough || !isGoldToPay) && isChecked) {
            balanceUsefulTv.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake));
            int res;
            // The zero-balance message takes priority over the not-supported message when both
            // apply.
            if (!pGoldIsEnough) {
                res = R.string.balance_not_enough;
            } else {
                if (!isGoldToPay) {
                    res = R.string.not_support_gold_pay;
                } else {
                    res = R.string.balance_not_enough;
                }
            }
            final Snackbar snackbar = Snackbar.make(refreshLayout, res, Snackbar.LENGTH_SHORT);
            snackbar.setAction(R.string.i_known, new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }).setCallback(new Snackbar.Callback() {

                @Override
                public void onDismissed(Snackbar snackbar, int event) {
                    super.onDismissed(snackbar, event);
                    buttonView.setChecked(false);
                }
            }).show();
        }
    }

    /**
     * Shows how much online payment must cover. With the balance in use that is price minus
     * spendable gold, never shown below 0. For example, price "99.00" with gold "30.5" shows
     * 68.50, while gold "120" gives -21.00, shows 0 and turns online off. Without the balance, the
     * full price is shown.
     */
    private void updatePayOnlineNotice(String pGold, boolean isPayBalance) {
        if (isPayBalance) {
            String rmb = orderInfo.getPRmb();
            // `BigDecimal` gives an exact difference for display. Only the sign check goes through
            // float.
            String ay = new BigDecimal(rmb).subtract(new BigDecimal(pGold)).toPlainString();
            onlineNoticeTv.setText(Html.fromHtml(String.format(getString(R.string.pay_online_notice),
                    "<font color=#de1414>￥" + (Float.parseFloat(ay) > 0 ? ay : 0) + "</font>")));

            if (Float.parseFloat(ay) <= 0) {
                onlineCb.setChecked(false);
            }
        } else {
            String rmb = orderInfo.getPRmb();
            String ay = new BigDecimal(rmb).subtract(new BigDecimal("0")).toPlainString();
            onlineNoticeTv.setText(Html.fromHtml(String.format(getString(R.string.pay_online_notice),
                    "<font color=#de1414>￥" + (Float.parseFloat(ay) > 0 ? ay : 0) + "</font>")));
        }
    }

    /**
     * Tells the presenter about the order first, then derives the free-pwd flag, fills the account
     * labels and checks online. Checking online runs the online case of `onCheckedChanged`, which
     * may choose a channel or clear the balance box. The button and the notice are computed
     * afterwards from that result.
     */
    private void bindOrderInfo() {
        presenter.startPayment(orderInfo);
        try {
            // A missing pwd part is printed and ignored here, leaving `isFreePwd` at its previous
            // value.
            isFreePwd = "0".equals(orderInfo.getPwd().getFreePwd());
        } catch (Exception e) {
            e.printStackTrace();
        }

        accountNameTv.setText(Html.fromHtml(String.format(getString(R.string.account_name_format_text),
                "<font color=#212121>" + orderInfo.getGold().getUsername() + "</font>")));

        accountBalanceTv.setText(Html.fromHtml(String.format(getString(R.string.paycenter_price_format_text),
                "<font color=#212121>" + orderInfo.getGold().getSelfGold() + "</font>")));

        blockGoldTv.setText(Html.fromHtml(String.format(getString(R.string.account_block_gold_format_text),
                "<font color=#212121>" + orderInfo.getGold().getFreezeGold() + "</font>")));

        String pGold = orderInfo.getGold().getPGold();
        balanceUsefulTv.setText(Html.fromHtml(String.format(getString(R.string.paycenter_price_format_text),
                "<font color=#212121>" + pGold + "</font>")));

        onlineCb.setChecked(true);
        boolean payWithBalance = balanceCb.isChecked();
        refreshPayButton();
        updatePayOnlineNotice(pGold, payWithBalance);
    }

    @Override
    public String getPayPwd() {
        // The password is sent only when the balance box is checked. Otherwise an empty string is
        // sent.
        return balanceCb.isChecked() ? payPwdEt.getText().toString() : "";
    }

    /**
     * Returns the state of the balance check box.
     */
    @Override
    public boolean isAlipayInstalled() {
        return balanceCb.isChecked();
    }

    /**
     * Returns the free-pwd flag.
     */
    @Override
    public boolean isWeixinInstalled() {
        return isFreePwd;
    }

    /**
     * True only when online payment is on and a channel is chosen, the same condition that enables
     * the button without balance.
     */
    @Override
    public boolean isPaying() {
        return onlineCb.isChecked() && (alipayCb.isChecked() || wxCb.isChecked());
    }

    @Override
    public String getOrderNumber() {
        return payHistoryOrderId;
    }

    @Override
    public String getPayType() {
        // Alipay is checked first. When neither radio is checked the result is null.
        if (alipayCb.isChecked()) {
            return String.valueOf(Constant.zfbPayType);
        } else if (wxCb.isChecked()) {
            return String.valueOf(Constant.wxPayType);
        }
        return null;
    }

    /**
     * Returns the text of the dialog's code field.
     */
    @Override
    public String getPhoneNumber() {
        return vcodeEt.getText().toString();
    }

    /**
     * Returns the first password field's input.
     */
    @Override
    public String getVerifyCode() {
        return pwdFirstView.getInputString();
    }

    /**
     * Null in reset mode, where the phone is the already-bound one. Otherwise this reads the phone
     * field through `getInputSmall`.
     */
    @Override
    public String getPassword() {
        if (dialogMode == 2) {
            return null;
        }
        return phoneEt.getInputSmall();
    }

    /**
     * Returns the repeat-password field's input.
     */
    @Override
    public String getFeedback() {
        return pwdRepeatView.getInputString();
    }

    /**
     * Null in reset mode. Otherwise this returns the phone field's input string.
     */
    @Override
    public String getCourseIds() {
        if (dialogMode == 2) {
            return null;
        }
        return phoneEt.getInputString();
    }

    @Override
    protected void initListeners() {
        loadingView = findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // Retry from the loading view passes `false`, so when still offline it toasts
                    // instead of re-showing the network-state view.
                    loadOrderInfo(false);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void unregisterReceivers() {
        refreshLayout = findViewById(R.id.paycenter_refresh_layout);
        // `colorScheme` is inherited from the base activity.
        refreshLayout.setColorSchemeResources(colorScheme);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads through the same path as retry, so an offline refresh
                // only toasts and stops the spinner.
                loadOrderInfo(false);
            }
        });
    }
}
