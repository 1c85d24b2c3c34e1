/*
 * Shows an order's payment choices, which are usable account gold ("balance") and online payment
 * through an alipay or wx option. It keeps the pay button, the password field and the amount-due
 * notice in step with those choices, and hands payment to PayPresenter, which reports back through
 * the PayView callbacks here. Order data comes from intent extras, or, when opened from buy
 * history, is fetched by the presenter and delivered to onOrderLoaded. A dialog built by
 * showPwdDialog runs a small step machine in dialogStep for setting or resetting the pay password
 * and changing the bound phone, with an SMS-code countdown driven by a Timer. Alipay results come
 * back as PayHandler messages, and a local broadcast receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.evvifen.student.activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvifen.student.R;
import com.evvifen.student.beans.OrderInfo;
import com.evvifen.student.beans.PayOrderBean;
import com.evvifen.student.dialog.ConfirmDialog;
import com.evvifen.student.pay.PayResult;
import com.evvifen.student.presenter.PayPresenter;
import com.evvifen.student.utils.NetworkUtils;
import com.evvifen.student.utils.PayUtils;
import com.evvifen.student.utils.ToastUtils;
import com.evvifen.student.views.CustomEditView;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.ToolbarHelper;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * The activity is its own click listener, checked-change listener, toolbar listener and the
 * PayView the presenter calls back. Every dialog field (phoneEdit, firstPwdEdit, repeatPwdEdit,
 * vcodeEdit, sendVcodeButton, forgotPhoneView, dialog) stays null until showPwdDialog runs the
 * first time.
 */
public class PayCenterActivity extends CommonCompatActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, PayView,
        ToolbarHelper.ToolbarListener {

    /**
     * These are dialog steps stored in dialogStep. SET_PASSWORD and RESET_PASSWORD come from
     * showPwdDialog, and CHANGE_PHONE is entered from the forgot-phone link inside the open
     * dialog.
     */
    private static final int STEP_SET_PASSWORD = 1;

    private static final int STEP_RESET_PASSWORD = 2;

    private static final int STEP_CHANGE_PHONE = 3;

    /**
     * This step is only entered in onVcodeCheckResult after the change-phone code is accepted.
     * updateDialogForStep has no case for it, so the dialog keeps the layout CHANGE_PHONE left,
     * apart from what onVcodeCheckResult resets.
     */
    private static final int STEP_VERIFY_PHONE = 4;

    /**
     * setResult receives this code before finish on each success path here: Alipay status in
     * PayHandler, onPaySuccess and onPayResult.
     */
    public static final int RESULT_PAY_SUCCESS = 0x101;

    public static final int RESULT_PAY_SUCCESS_ALT = 0x102;

    public static final int RESULT_PAY_CANCEL = 0x104;

    /**
     * Read from the intent in onCreate before loadOrder. When true, the order is fetched through
     * the presenter instead of taken from the intent, and the cancel-pay dialog becomes
     * non-cancelable.
     */
    private boolean fromBuyHistory = false;

    private TextView accountNameView;

    private TextView blockGoldView;

    private TextView balanceView;

    private TextView usefulBalanceView;

    /**
     * Checked automatically in showOrderInfo when usable gold is above zero. Its state decides the
     * pay button label, the password field visibility and whether getPayPassword returns any text.
     */
    private AppCompatCheckBox balanceCheckBox;

    private View onlineContainer;

    private TextView onlineNoticeView;

    /**
     * Master switch for the alipay/wx pair. Checking either option checks this box, and unchecking
     * this box clears both options (see onCheckedChanged).
     */
    private AppCompatCheckBox onlineCheckBox;

    private View alipayContainer;

    /**
     * A radio button in spite of the field name. Its exclusivity with wxCheckBox is enforced by
     * hand in onCheckedChanged.
     */
    private AppCompatRadioButton alipayCheckBox;

    private TextView alipayCheckText;

    private ImageView alipaySuggestIv;

    private View wxContainer;

    private AppCompatRadioButton wxCheckBox;

    private TextView wxCheckText;

    private ImageView wxSuggestIv;

    private TextView forgotPwdView;

    private EditText payPwdEdit;

    private SwipeRefreshLayout refreshLayout;

    private LoadingView loadingView;

    /**
     * Enabled state and label are set only in refreshPayButtonState.
     */
    AppCompatButton payConfirmButton;

    /**
     * Lives inside the password dialog, so it is null until showPwdDialog runs; stopCountDown
     * checks for null before touching it.
     */
    private AppCompatButton sendVcodeButton;

    /**
     * Comes from the intent extra or is replaced by onOrderLoaded. It is mutated in place when a
     * password is set or the phone is changed.
     */
    OrderInfo orderInfo;

    private String courseName;

    private String courseDesc;

    /**
     * Read from the intent in loadOrder and handed to the presenter through getHistoryOrderId.
     */
    private String historyOrderId;

    String courseType;

    /**
     * Built at field initialisation with this activity as the view, so presenter callbacks land on
     * the PayView methods below.
     */
    final PayPresenter presenter = new PayPresenter(this);

    // 修改支付密码，忘记手机号的view
    private View forgotPhoneView;

    // 修改支付密码对话框
    AlertDialog dialog;

    // 支付密码输入框
    private CustomEditView firstPwdEdit;

    // 重复支付密码输入框
    private CustomEditView repeatPwdEdit;

    // 手机号输入框
    private CustomEditView phoneEdit;

    // 短信验证码输入框
    private EditText vcodeEdit;

    /**
     * The positive dialog button reads this value at click time, not when the dialog is built.
     * Moving the step (forgot phone, successful code check) therefore changes what the same button
     * does.
     */
    int dialogStep;

    // 输入校验是否通过，可以发送验证码
    private boolean vcodeSent;

    // 输入校验通过且已填写验证码时可以提交
    private boolean canSubmit;

    /**
     * Created in onCreate and passed to PayUtils.startAlipay. onDestroy clears its queue and nulls
     * it.
     */
    PayHandler payHandler;

    /** 倒计时60秒 */
    private Timer countDownTimer;

    /** 倒计时定时器 */
    private TimerTask countDownTask;

    /**
     * Static nested handler that holds the activity only through a WeakReference, so queued
     * messages do not keep a finished activity strongly reachable. It handles what 1 (an Alipay
     * result string) and COUNT_DOWN_WHAT (a countdown tick).
     */
    static class PayHandler extends Handler {

        /**
         * Set once in the constructor and dereferenced with get() on each use.
         */
        private WeakReference<PayCenterActivity> activityRef;

        /** 倒计时 */
        public static final int COUNT_DOWN_WHAT = 3;

        public PayHandler(PayCenterActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    try {
                        // msg.obj must be the raw result String. A cast or parse failure falls
                        // into the catch below and is only printed.
                        PayResult payResult = new PayResult((String) msg.obj);
                        String resultInfo = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultInfo, "9000")) {
                            // Success shows a toast, sets RESULT_PAY_SUCCESS and closes the
                            // activity so the caller receives the result.
                            Toast.makeText(activityRef.get(), R.string.pay_success, Toast.LENGTH_SHORT).show();
                            activityRef.get().setResult(RESULT_PAY_SUCCESS);
                            activityRef.get().finish();
                        } else {
                            // Status "8000" gets its own message resource. Every other status
                            // counts as failure, and in both cases the activity stays open.
                            if (TextUtils.equals(resultInfo, "8000")) {
                                Toast.makeText(activityRef.get(), R.string.pay_result_8000, Toast.LENGTH_SHORT).show();
                            } else {
                                // 其他值视为支付失败
                                Toast.makeText(activityRef.get(), R.string.pay_failure, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // arg1 is the remaining count. With a positive value such as 45 the button shows
                // count_down_format_text filled with 45. With zero or less the button text and
                // enabled state are restored and stopCountDown cancels the timer.
                case COUNT_DOWN_WHAT: {
                    if (msg.arg1 > 0) {
                        activityRef.get().sendVcodeButton.setText(String.format(
                                activityRef.get().getString(R.string.count_down_format_text), msg.arg1));
                    } else {
                        activityRef.get().sendVcodeButton.setText(R.string.get_text);
                        activityRef.get().sendVcodeButton.setEnabled(true);
                        activityRef.get().stopCountDown();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * The order of steps matters: the flag is read before the back handlers and loadOrder use it,
     * and every view is bound before loadOrder, because showOrderInfo writes into those views.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_center);
        // Must be read before loadOrder, because it picks the intent path or the presenter path.
        fromBuyHistory = getIntent().getBooleanExtra("pay_from_buy_history_key", false);
        ToolbarHelper helper = new ToolbarHelper((Toolbar) findViewById(R.id.toolbar_common), this);
        helper.setTitle(R.string.pay_order);

        // Creates refreshLayout, which the finally block in loadOrder and the Snackbar in
        // showBalanceNotEnough both need.
        onBindListeners();
        // Assigns loadingView, which showLoadState and showContentView switch against
        // refreshLayout.
        onInitData();
        initBalanceViews();
        initPayMethodViews();
        initPwdViews();
        setupFaqText();

        payHandler = new PayHandler(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("wechat_pay_cast_action");
        // Registered on the application context's LocalBroadcastManager. onDestroy unregisters
        // this same receiver instance.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(payResultReceiver, filter);

        // true means the first load shows the loading dialog when online, or the load-state view
        // when offline, instead of a toast.
        loadOrder(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestPv(this);
    }

    /**
     * The HTML is fixed text. LinkMovementMethod is needed so the tel: anchor in it reacts to taps
     * rather than showing as plain styled text.
     */
    private void setupFaqText() {
        TextView faqView = (TextView) findViewById(R.id.paycenter_user_faq_text);
        faqView.setText(Html.fromHtml("<h4>支付遇到问题？</h4>\n<strong>1.银行转账方式：</strong>\n</p><p>\n"
                + "汇款至示例平台的官方银行账户，并联系客服，客服确认收款后为您充值金币。</p><p>\n"
                + "帐&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;户：演示样例集团<br>\n"
                + "开&nbsp;&nbsp;户&nbsp;&nbsp;行：示例银行示例支行<br>\n"
                + "银行帐号：00000000000000000000\n</p><p>\n"
                + "<strong>2.联系学院客服：</strong>\n</p><p>\n"
                + "电话：<a href=\"tel:400-000-0000\">400-000-0000</a> （工作日9:00-18:00）"));
        faqView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Binds the pay password field and the confirm button, both outside the dialog. The IME action
     * label reuses the pay button's text.
     */
    private void initPwdViews() {
        payPwdEdit = (EditText) findViewById(R.id.paycenter_pay_pwd_et);
        payPwdEdit.addTextChangedListener(new AccountEditorActionListener(this));
        payPwdEdit.setImeActionLabel(getString(R.string.pay_order_btn_text), 66);
        payPwdEdit.setOnEditorActionListener(new PasswordEditorActionListener(this));
        forgotPwdView = (TextView) findViewById(R.id.paycenter_forgot_pwd);
        forgotPwdView.setOnClickListener(this);
        payConfirmButton = (AppCompatButton) findViewById(R.id.paycenter_pay_confirm_btn);
        payConfirmButton.setOnClickListener(this);
    }

    /**
     * Truth table with balance checked: password set gives a "pay" button enabled only while the
     * password field is non-empty; no password but gold payment allowed gives a "set password"
     * button that is always enabled; otherwise the button is disabled. The password field and
     * forgot link show only when a password is set and gold payment is allowed. With balance
     * unchecked, the button is enabled only when online is checked and one option is chosen. Needs
     * orderInfo with its pwd and gold parts loaded.
     */
    private void refreshPayButtonState() {
        boolean isSetPwd = orderInfo.getPwd().isIs_set_pwd();
        if (balanceCheckBox.isChecked()) {
            if (isSetPwd) {
                payConfirmButton.setEnabled(!TextUtils.isEmpty(payPwdEdit.getText().toString()));
                payConfirmButton.setText(R.string.pay_order_btn_text);
            } else if (orderInfo.getGold().isIsGoldToPay()) {
                payConfirmButton.setText(R.string.set_pay_pwd_text);
                payConfirmButton.setEnabled(true);
            } else {
                payConfirmButton.setText(R.string.pay_order_btn_text);
                payConfirmButton.setEnabled(false);
            }
            boolean show = isSetPwd && orderInfo.getGold().isIsGoldToPay();
            setViewVisible(payPwdEdit, show);
            setViewVisible(forgotPwdView, show);
        } else {
            payConfirmButton.setText(R.string.pay_order_btn_text);
            if (onlineCheckBox.isChecked() && (wxCheckBox.isChecked() || alipayCheckBox.isChecked())) {
                payConfirmButton.setEnabled(true);
            } else {
                payConfirmButton.setEnabled(false);
            }
            setViewVisible(payPwdEdit, false);
            setViewVisible(forgotPwdView, false);
        }
    }

    /**
     * Each row container is clickable, so a tap anywhere on a row toggles its box (see onClick).
     * The suggest icons are toggled by showAlipayChecked and showWxChecked.
     */
    private void initPayMethodViews() {
        onlineContainer = findViewById(R.id.paycenter_pay_online_container);
        onlineContainer.setOnClickListener(this);
        onlineCheckBox = (AppCompatCheckBox) findViewById(R.id.paycenter_pay_online);
        onlineCheckBox.setOnCheckedChangeListener(this);
        onlineNoticeView = (TextView) findViewById(R.id.paycenter_pay_online_notice);
        alipayContainer = findViewById(R.id.paycenter_alipay_container);
        alipayContainer.setOnClickListener(this);
        alipayCheckBox = (AppCompatRadioButton) findViewById(R.id.paycenter_alipay_cb);
        alipayCheckBox.setOnCheckedChangeListener(this);
        alipayCheckText = (TextView) findViewById(R.id.paycenter_alipay_cb_text);
        alipaySuggestIv = (ImageView) findViewById(R.id.paycenter_alipay_cb_suggest_iv);
        wxContainer = findViewById(R.id.paycenter_wx_container);
        wxContainer.setOnClickListener(this);
        wxCheckBox = (AppCompatRadioButton) findViewById(R.id.paycenter_wx_cb);
        wxCheckBox.setOnCheckedChangeListener(this);
        wxCheckText = (TextView) findViewById(R.id.paycenter_wx_cb_text);
        wxSuggestIv = (ImageView) findViewById(R.id.paycenter_wx_cb_suggest_iv);
    }

    /**
     * Reads every extra again on each call, so a refresh on the intent path shows whatever
     * orderInfo the intent now holds; onSetPwdSuccess writes updated data back there for this
     * reason. On the history path, an online load goes to presenter.loadHistoryOrder(courseType)
     * and finishes in onOrderLoaded or onOrderLoadFailed. Offline, the first load shows the
     * load-state view, while a pull-to-refresh only toasts and stops the spinner.
     */
    private void loadOrder(boolean showLoadDialog) {
        try {
            Intent intent = getIntent();
            orderInfo = intent.getParcelableExtra("order_info_key");
            courseName = intent.getStringExtra("course_name_key");
            courseDesc = intent.getStringExtra("course_desc_key");
            historyOrderId = intent.getStringExtra("pay_history_order_id_key");
            courseType = intent.getStringExtra("course_type_key");

            if (!fromBuyHistory) {
                showOrderInfo();
            } else if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
                if (showLoadDialog) {
                    showLoadingDialog();
                }
                presenter.loadHistoryOrder(courseType);
            } else {
                if (showLoadDialog) {
                    showLoadState(loadingView, refreshLayout);
                } else {
                    ToastUtils.showToast(getApplicationContext(), R.string.network_not_connected);
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a bad extra or a number that will not parse inside
            // showOrderInfo, only dismisses the loading dialog and leaves the views as they were.
            dismissDialog(loadingDialog);
        } finally {
            // On the intent path the spinner stops here. On the history path it keeps running
            // until a presenter callback stops it.
            if (refreshLayout != null && !fromBuyHistory) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Fills the account lines by wrapping each value in a coloured font tag and passing it through
     * a format string and Html.fromHtml.
     */
    private void showOrderInfo() {
        presenter.showOrder(orderInfo);

        // 余额信息，可使用金额信息
        accountNameView.setText(Html.fromHtml(
                String.format(getString(R.string.account_name_format_text),
                        "<font color=#212121>" + orderInfo.getGold().getUsername() + "</font>")));
        balanceView.setText(Html.fromHtml(
                String.format(getString(R.string.course_cur_price_format_text),
                        "<font color=#212121>" + orderInfo.getGold().getSelfGold() + "</font>")));
        blockGoldView.setText(Html.fromHtml(
                String.format(getString(R.string.account_block_gold_format_text),
                        "<font color=#212121>" + orderInfo.getGold().getFreezeGold() + "</font>")));

        // Usable gold arrives as a String and is parsed with Integer.parseInt here and elsewhere.
        // A non-numeric value throws and skips the rest of this method.
        String pGold = orderInfo.getGold().getPGold();
        usefulBalanceView.setText(Html.fromHtml(
                String.format(getString(R.string.course_cur_price_format_text),
                        "<font color=#212121>" + pGold + "</font>")));

        // setChecked fires onCheckedChanged only when the state really changes. With pGold "0" the
        // box stays unchecked and no callback runs, so the button and notice are refreshed
        // explicitly below.
        balanceCheckBox.setChecked(Integer.parseInt(pGold) > 0);
        boolean isBalanceChecked = balanceCheckBox.isChecked();
        refreshPayButtonState();
        updateOnlineNotice(pGold, isBalanceChecked);
    }

    /**
     * The online amount due is pRmb minus usable gold when balance is used, clamped at 0, and
     * otherwise the full pRmb. For example, pRmb 100 with gold 30 shows ¥70. With gold 120 the
     * difference is -20, so it shows ¥0 and online is unchecked, which in turn clears both options
     * through onCheckedChanged.
     */
    private void updateOnlineNotice(String pGold, boolean isBalanceChecked) {
        if (isBalanceChecked) {
            int diff = Integer.parseInt(orderInfo.getPRmb()) - Integer.parseInt(pGold);
            onlineNoticeView.setText(Html.fromHtml(
                    String.format(getString(R.string.pay_online_notice),
                            "<font color=#de1414>￥" + (diff > 0 ? diff : 0) + "</font>")));
            if (diff <= 0) {
                onlineCheckBox.setChecked(false);
            }
        } else {
            int diff = Integer.parseInt(orderInfo.getPRmb()) + 0;
            onlineNoticeView.setText(Html.fromHtml(
                    String.format(getString(R.string.pay_online_notice),
                            "<font color=#de1414>￥" + (diff > 0 ? diff : 0) + "</font>")));
        }
    }

    private void initBalanceViews() {
        balanceCheckBox = (AppCompatCheckBox) findViewById(R.id.paycenter_pay_balance);
        balanceCheckBox.setOnCheckedChangeListener(this);
        accountNameView = (TextView) findViewById(R.id.paycenter_account_name_tv);
        blockGoldView = (TextView) findViewById(R.id.paycenter_block_gold_tv);
        balanceView = (TextView) findViewById(R.id.paycenter_account_balance_tv);
        usefulBalanceView = (TextView) findViewById(R.id.paycenter_account_balance_usful_tv);
    }

    /**
     * Acts only when the pay password field has focus; any failure is printed and ignored.
     */
    final void hideKeyboard() {
        try {
            if (payPwdEdit.isFocused()) {
                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(payPwdEdit.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Showing animates alpha to 1 over 300 ms and hands the view to ShowAnimatorListener. Hiding
     * is immediate, with alpha 0 and GONE, so a later show starts from fully transparent. A null
     * view is ignored, which lets these calls run before the dialog views exist.
     */
    @Override
    protected void setViewVisible(View view, boolean visible) {
        if (view != null) {
            if (visible) {
                view.animate().alpha(1.0f).setDuration(300).setListener(new ShowAnimatorListener(this, view));
            } else {
                view.setAlpha(0);
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onInitData() {
        loadingView = (LoadingView) findViewById(R.id.LoadingView);
        try {
            // Wrapped so that a failure while attaching the click listener does not stop onCreate.
            loadingView.setClickListener(new HideAnimatorListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onBindListeners() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.paycenter_refresh_layout);
        refreshLayout.setColorSchemeResources(colorSchemeColors);
        // Uses the shared colorSchemeColors from the base activity for the refresh spinner.
        refreshLayout.setOnRefreshListener(new LoginCallback(this));
    }

    /**
     * Both the system back key and the toolbar back go through the same confirmation dialog. It
     * can be dismissed only when the activity was not opened from buy history.
     */
    @Override
    public void onBackPressed() {
        showCancelPayDialog(!fromBuyHistory);
    }

    @Override
    public void onBackRequested() {
        showCancelPayDialog(!fromBuyHistory);
    }

    private void showCancelPayDialog(boolean cancelable) {
        new ConfirmDialog(this, getString(R.string.cancel_pay_notice), cancelable, null,
                getString(R.string.confirm), getString(R.string.not_abandon_text), new CancelPayListener(this)).show();
    }

    @Override
    public void onPayStart() {

    }

    @Override
    public void onPayStop() {
    }

    @Override
    public void onPayRetry() {
    }

    @Override
    public boolean isBalanceChecked() {
        return balanceCheckBox.isChecked();
    }

    /**
     * True only when the master switch and one of the two options are both checked; the master
     * switch alone does not count.
     */
    @Override
    public boolean isOnlinePayChecked() {
        return onlineCheckBox.isChecked() && (alipayCheckBox.isChecked() || wxCheckBox.isChecked());
    }

    /**
     * Maps alipay to "100" and wx to "101", and gives null when neither is chosen. alipay is
     * tested first. "100" is the same value that getSuggestPay is compared with in
     * onCheckedChanged.
     */
    @Override
    public String getOnlinePayType() {
        return alipayCheckBox.isChecked() ? "100"
                : (wxCheckBox.isChecked() ? "101" : null);
    }

    /**
     * An empty string when balance is not used, so a payment that is entirely online sends no
     * password text.
     */
    @Override
    public String getPayPassword() {
        return balanceCheckBox.isChecked() ? payPwdEdit.getText().toString() : "";
    }

    /**
     * Dialog fields: these getters only work after showPwdDialog has created the views.
     */
    @Override
    public String getFirstPassword() {
        return firstPwdEdit.getInputString();
    }

    @Override
    public String getRepeatPassword() {
        return repeatPwdEdit.getInputString();
    }

    /**
     * Returns null in the reset step, where the phone field holds the bound phone and is disabled.
     * In other steps it returns getInputSmall, not getInputString as getPhoneForSetPwd does.
     */
    @Override
    public String getPhoneForSmall() {
        return dialogStep == STEP_RESET_PASSWORD ? null : phoneEdit.getInputSmall();
    }

    /**
     * 获取短信验证码
     */
    @Override
    public String getVcode() {
        return vcodeEdit.getText().toString();
    }

    /**
     * vcodeValid gates the submit methods. A code counts as usable only between this start and
     * onVcodeCountdownEnd.
     */
    @Override
    public void onVcodeCountdownStart() {
        startCountDown();
        vcodeValid = true;
    }

    /**
     * After this, submitting shows notice_get_correct_vcode until a new code is requested.
     */
    @Override
    public void onVcodeCountdownEnd() {
        sendVcodeButton.setText(R.string.get_text);
        sendVcodeButton.setEnabled(true);
        stopCountDown();
        vcodeValid = false;
    }

    /**
     * Saves the new phone into orderInfo, restores the password fields and forgot link that the
     * change-phone step hid, unlocks the phone field, and stops the countdown. dialog.cancel also
     * fires the cancel listener set in showPwdDialog.
     */
    @Override
    public void onResetPhoneSuccess() {
        ToastUtils.showToast(getApplicationContext(), R.string.reset_phone_success);
        orderInfo.getPwd().setBind_phone(phoneEdit.getInputString());
        setViewVisible(firstPwdEdit, true);
        setViewVisible(repeatPwdEdit, true);
        setViewVisible(forgotPhoneView, true);
        phoneEdit.setEditEnabled(true, true);
        stopCountDown();
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        refreshDialogStep();
    }

    /**
     * Passes false to resetPwdFields, so typed passwords are kept and only their errors are
     * cleared.
     */
    @Override
    public void onResetPwdCancel() {
        if (phoneEdit != null) {
            phoneEdit.setError(null);
            phoneEdit.setEditEnabled(true, true);
        }
        if (vcodeEdit != null) {
            vcodeEdit.setText("");
            vcodeEdit.setError(null);
        }
        resetPwdFields(false);
        setViewVisible(forgotPhoneView, false);
    }

    /**
     * Marks the password as set and stores the phone. It writes orderInfo back into the intent
     * extra so a later loadOrder re-read keeps the change, then refreshes the button from "set
     * password" to "pay".
     */
    @Override
    public void onSetPwdSuccess(String message) {
        if (message != null) {
            ToastUtils.showToast(getApplicationContext(), message);
        }
        stopCountDown();
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        orderInfo.getPwd().setIs_set_pwd(true);
        orderInfo.getPwd().setBind_phone(phoneEdit.getInputString());
        getIntent().putExtra("order_info_key", orderInfo);
        refreshPayButtonState();
    }

    @Override
    public void onAlipayOrder(PayOrderBean orderBean) {
        // The loading dialog is dismissed before the hand-off. payHandler later receives the
        // outcome as a what 1 message.
        dismissDialog(loadingDialog);
        PayUtils.startAlipay(this, orderBean.getOrderCode(), orderBean.getResult().getUrl(),courseName, courseDesc, orderBean.getDueMoney(), payHandler);
    }

    @Override
    public void onWxOrder(PayOrderBean orderBean) {
        dismissDialog(loadingDialog);
        // No handler is passed on this path; a missing app only shows warning_install_wx and no
        // payment starts.
        if (PayUtils.isWxInstalled(this)) {
            PayUtils.startWxPay(this, orderBean);
        } else {
            ToastUtils.showToast(getApplicationContext(), getString(R.string.warning_install_wx));
        }
    }

    @Override
    public void onSendVcodeResult(String message, boolean success) {
        if (message != null) {
            ToastUtils.showToast(getApplicationContext(), message);
        }
        dismissDialog(loadingDialog);
    }

    /**
     * Returns null in the reset step, like getPhoneForSmall, so the bound phone is not sent again.
     */
    @Override
    public String getPhoneForSetPwd() {
        return dialogStep == STEP_RESET_PASSWORD ? null : phoneEdit.getInputString();
    }

    /**
     * One listener serves four buttons, and the setChecked calls inside re-enter this method for
     * their target. Checking wx, for example, unchecks alipay (its branch does nothing when
     * unchecked) and checks online (its branch then finds an option already chosen, compares gold
     * with price and refreshes). Any exception, such as a null orderInfo before data loads or a
     * number that will not parse, is printed and skips the rest.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            int ctId = buttonView.getId();
            // Read before the switch, so with no order loaded every branch fails here while the
            // box itself still changes state.
            String pGold = orderInfo.getGold().getPGold();
            switch (ctId) {
                case R.id.paycenter_wx_cb: {
                    if (isChecked) {
                        alipayCheckBox.setChecked(false);
                        if (!onlineCheckBox.isChecked()) {
                            onlineCheckBox.setChecked(true);
                        }
                    }
                    break;
                }
                case R.id.paycenter_alipay_cb: {
                    if (isChecked) {
                        wxCheckBox.setChecked(false);
                        if (!onlineCheckBox.isChecked()) {
                            onlineCheckBox.setChecked(true);
                        }
                    }
                    break;
                }
                // Recomputes the button and the amount due with the new balance state, and warns
                // when the box was checked with no gold or with gold payment disallowed.
                case R.id.paycenter_pay_balance: {
                    refreshPayButtonState();
                    updateOnlineNotice(pGold, isChecked);
                    showBalanceNotEnough(buttonView, isChecked, pGold);
                    break;
                }
                case R.id.paycenter_pay_online: {
                    if (isChecked) {
                        if (!alipayCheckBox.isChecked() && !wxCheckBox.isChecked()) {
                            // With neither option chosen, the order's suggestion picks alipay for
                            // "100" and wx for any other value.
                            if (TextUtils.equals(orderInfo.getSuggestPay(), "100")) {
                                alipayCheckBox.setChecked(true);
                            } else {
                                wxCheckBox.setChecked(true);
                            }
                        }
                        // Example: pRmb 50 with gold 80 unchecks balance, since gold alone would
                        // cover the price. Gold 30 keeps both checked for a split payment.
                        int pRmb = Integer.parseInt(orderInfo.getPRmb());
                        int vgold = Integer.parseInt(pGold);
                        if (vgold >= pRmb) {
                            // 可用金币足以支付时，选择在线支付则取消余额支付
                            balanceCheckBox.setChecked(false);
                        }
                    } else {
                        // Unchecking the master switch clears both options, so isOnlinePayChecked
                        // and the pay button both turn false.
                        wxCheckBox.setChecked(false);
                        alipayCheckBox.setChecked(false);
                    }
                    // Uses the balance state after the possible uncheck above, not the state this
                    // call started with.
                    updateOnlineNotice(pGold, balanceCheckBox.isChecked());
                    refreshPayButtonState();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Warns only while the box is being checked. The message prefers balance_not_enough whenever
     * usable gold is 0 or less, and otherwise shows not_support_gold_pay. The shake animation runs
     * on the usable balance line.
     */
    private void showBalanceNotEnough(CompoundButton buttonView, boolean isChecked, String pGold) {
        boolean isGoldNotEnough = Integer.parseInt(pGold) <= 0;
        boolean isNotSupportPay = !orderInfo.getGold().isIsGoldToPay();
        if ((isGoldNotEnough || isNotSupportPay) && isChecked) {
            // 余额不足或不支持金币支付
            usefulBalanceView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake));
            int msgId = isGoldNotEnough ? R.string.balance_not_enough : (isNotSupportPay ?
                    R.string.not_support_gold_pay : R.string.balance_not_enough);
            final Snackbar snackbar = Snackbar.make(refreshLayout, msgId, Snackbar.LENGTH_SHORT);
            snackbar.setAction(R.string.i_known, new SnackbarActionListener(this, snackbar));
            snackbar.a(new SnackbarDismissListener(this, buttonView));
            snackbar.c();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Validates the current step first, which sets vcodeSent and canSubmit. Only when
            // validation passes is the button disabled and the step's presenter call made: a code
            // request for set or reset, submitChangePhone for CHANGE_PHONE and submitResetPwd for
            // VERIFY_PHONE.
            case R.id.set_pwd_send_vcode_btn: {
                handleVcodeButton(dialogStep);
                if (vcodeSent) {
                    sendVcodeButton.setText(R.string.get_text);
                    sendVcodeButton.setEnabled(false);
                    if (dialogStep == STEP_SET_PASSWORD || dialogStep == STEP_RESET_PASSWORD) {
                        presenter.sendVcode();
                    } else if (dialogStep == STEP_CHANGE_PHONE) {
                        presenter.submitChangePhone();
                    } else if (dialogStep == STEP_VERIFY_PHONE) {
                        presenter.submitResetPwd();
                    }
                }
                break;
            }
            case R.id.set_pwd_phone_forgot_tv: {
                showForgotPhoneDialog();
                break;
            }
            // With balance and a password set, payment starts. With balance but no password, the
            // set-password dialog opens instead of paying. Without balance, payment starts
            // directly. refreshPayButtonState already keeps the button disabled when no valid
            // choice exists.
            case R.id.paycenter_pay_confirm_btn: {
                if (balanceCheckBox.isChecked()) {
                    if (orderInfo.getPwd().isIs_set_pwd()) {
                        showLoadingDialog();
                        presenter.submitPay();
                    } else {
                        try {
                            showPwdDialog(STEP_SET_PASSWORD);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    showLoadingDialog();
                    presenter.submitPay();
                }
                break;
            }
            // The row toggles the master box, and its checked-change branch then picks a suggested
            // option or clears both.
            case R.id.paycenter_pay_online_container: {
                onlineCheckBox.setChecked(!onlineCheckBox.isChecked());
                break;
            }
            case R.id.paycenter_forgot_pwd: {
                try {
                    showPwdDialog(STEP_RESET_PASSWORD);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // A row click only ever checks its option; unchecking the other option happens in
            // onCheckedChanged.
            case R.id.paycenter_wx_container: {
                wxCheckBox.setChecked(true);
                break;
            }
            case R.id.paycenter_alipay_container: {
                alipayCheckBox.setChecked(true);
                break;
            }
            default:
                break;
        }
    }

    /**
     * The one-element array gives CountDownTask a shared, mutable count that starts at 60. The
     * task runs at once and then every 1000 ms on the Timer's own background thread, so button
     * text changes belong on the main thread, as in PayHandler's COUNT_DOWN_WHAT branch.
     */
    private void startCountDown() {
        try {
            final int[] countDown = {60};
            countDownTask = new CountDownTask(this, countDown);
            countDownTimer = new Timer();
            countDownTimer.scheduleAtFixedRate(countDownTask, 0, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the timer and the task and nulls both, so the next startCountDown builds fresh ones;
     * calling it twice is harmless. It always restores the send button when the dialog exists.
     */
    final void stopCountDown() {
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
        if (sendVcodeButton != null) {
            sendVcodeButton.setEnabled(true);
            sendVcodeButton.setText(R.string.get_text);
        }
    }

    /**
     * The CHANGE_PHONE step skips field validation because its phone field is locked and
     * prefilled. In every step canSubmit also needs a non-empty code.
     */
    private void handleVcodeButton(int type) {
        switch (type) {
            case STEP_SET_PASSWORD: { // 设置密码
                validatePwdInputs(true);
                break;
            }
            case STEP_RESET_PASSWORD: { // 忘记密码
                validatePwdInputs(false);
                break;
            }
            case STEP_CHANGE_PHONE: { // 更换手机号
                vcodeSent = true;
                canSubmit = !TextUtils.isEmpty(vcodeEdit.getText().toString());
                break;
            }
            case STEP_VERIFY_PHONE: { // 完成上一步的手机号更换，第二步验证短信
                checkPhoneAndVcode();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * The phone field's error state is the validation result: a null getError means the number
     * passed.
     */
    private void checkPhoneAndVcode() {
        String phone = phoneEdit.getInputString();
        if (TextUtils.isEmpty(phone)) {
            phoneEdit.setError(getString(R.string.phone_empty_notice));
        } else if (!NetworkUtils.isPhoneNumber(phone)) {
            phoneEdit.setError(getString(R.string.phone_format_error_notice));
        } else {
            phoneEdit.setError(null);
        }

        if (phoneEdit.getError() == null) {
            vcodeSent = true;
            canSubmit = !TextUtils.isEmpty(vcodeEdit.getText().toString());
        } else {
            vcodeSent = false;
            canSubmit = false;
        }
    }

    /**
     * The outcome is read back from the fields' error states, so it passes only when every checked
     * field ends with a null error. The phone is checked only when setting a password; a reset
     * uses the locked bound phone.
     */
    private void validatePwdInputs(boolean isSetPwdAction) {
        String password = firstPwdEdit.getInputString();
        String repeatPwd = repeatPwdEdit.getInputString();

        if (TextUtils.isEmpty(password)) {
            firstPwdEdit.setError(getString(R.string.pay_pwd_empty_notice));
            checkRepeatPwd(password, repeatPwd);
        } else {
            checkRepeatPwd(password, repeatPwd);
        }

        if (isSetPwdAction) {
            String phone = phoneEdit.getInputString();
            if (TextUtils.isEmpty(phone)) {
                phoneEdit.setError(getString(R.string.phone_empty_notice));
            } else if (!NetworkUtils.isPhoneNumber(phone)) {
                phoneEdit.setError(getString(R.string.phone_format_error_notice));
            } else {
                phoneEdit.setError(null);
            }
        }

        if (isSetPwdAction) {
            if (firstPwdEdit.getError() == null && repeatPwdEdit.getError() == null && phoneEdit.getError() == null) {
                vcodeSent = true;
                canSubmit = !TextUtils.isEmpty(vcodeEdit.getText().toString());
            } else {
                vcodeSent = false;
                canSubmit = false;
            }
        } else {
            if (firstPwdEdit.getError() == null && repeatPwdEdit.getError() == null) {
                vcodeSent = true;
                canSubmit = !TextUtils.isEmpty(vcodeEdit.getText().toString());
            } else {
                vcodeSent = false;
                canSubmit = false;
            }
        }
    }

    /**
     * The password must be 8 to 16 letters or digits and not all digits or all letters. For
     * example, "abcd1234" passes, while "12345678", "abcdefgh" and "abc123" (too short) fail, and
     * a failure marks both fields. An empty or mismatched repeat marks only the repeat field.
     */
    private void checkRepeatPwd(String password, String repeatPwd) {
        if (TextUtils.isEmpty(repeatPwd)) {
            repeatPwdEdit.setError(getString(R.string.pay_pwd_repeat_empty_notice));
        } else if (!password.equals(repeatPwd)) {
            repeatPwdEdit.setError(getString(R.string.pay_pwd_repeat_match_notice));
        } else {
            String regex = "^(?!^[0-9]*$)(?!^[a-zA-Z]*$)^([a-zA-Z0-9]{8,16})$";
            if (!Pattern.compile(regex).matcher(password).matches()) {
                firstPwdEdit.setError(getString(R.string.input_pay_pwd_hint_text));
                repeatPwdEdit.setError(getString(R.string.input_pay_pwd_hint_text));
            } else {
                repeatPwdEdit.setError(null);
                firstPwdEdit.setError(null);
            }
        }
    }

    /**
     * Switches the open dialog to the change-phone step in place: it hides the password fields and
     * link, locks the phone field, and relabels the title and positive button. Because the
     * positive button reads dialogStep at click time, its next click runs the CHANGE_PHONE branch.
     */
    private void showForgotPhoneDialog() {
        try {
            dialogStep = STEP_CHANGE_PHONE;
            setViewVisible(firstPwdEdit, false);
            setViewVisible(repeatPwdEdit, false);
            phoneEdit.setEditEnabled(false, false);
            setViewVisible(forgotPhoneView, false);
            dialog.setTitle(R.string.change_phone);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(R.string.next_step);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new dialog and rebinds every dialog field on each call. The positive button gets a
     * null listener and is overridden after show(), because getButton returns null before show and
     * the default listener would close the dialog on every click, hiding validation errors.
     * updateDialogForStep then resets the fields for the step.
     */
    private void showPwdDialog(int step) throws Exception {
        dialogStep = step;
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        View contentView = LayoutInflater.from(this).inflate(R.layout.set_pwd_dialog_layout, null);
        phoneEdit = (CustomEditView) contentView.findViewById(R.id.set_pwd_phone_number);
        firstPwdEdit = (CustomEditView) contentView.findViewById(R.id.set_pwd_first);
        firstPwdEdit.setEditInputType(4);
        repeatPwdEdit = (CustomEditView) contentView.findViewById(R.id.set_pwd_repeat);
        repeatPwdEdit.setEditInputType(4);
        vcodeEdit = (EditText) contentView.findViewById(R.id.set_pwd_vcode_et);
        sendVcodeButton = (AppCompatButton) contentView.findViewById(R.id.set_pwd_send_vcode_btn);
        sendVcodeButton.setOnClickListener(this);
        forgotPhoneView = contentView.findViewById(R.id.set_pwd_phone_forgot_tv);
        forgotPhoneView.setOnClickListener(this);
        builder.setView(contentView);

        DismissListener listener = new DismissListener(this);
        builder.setPositiveButton(R.string.sure_text, null);
        builder.setNegativeButton(R.string.dismiss_text, listener);

        switch (step) {
            case STEP_SET_PASSWORD: {
                builder.setTitle(R.string.set_password);
                break;
            }
            case STEP_RESET_PASSWORD: {
                builder.setTitle(R.string.reset_password);
                break;
            }
            case STEP_CHANGE_PHONE: {
                builder.setTitle(R.string.change_phone);
                break;
            }
            default:
                break;
        }
        dialog = builder.create();
        dialog.setOnCancelListener(new RecordActions(this));
        dialog.setOnShowListener(new PasswordFocusListener(this));
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleDialogAction(dialogStep);
            }
        });
        updateDialogForStep(step);
    }

    /**
     * Each branch validates first, setting canSubmit, and then submits. Set and reset share
     * submitVcodeForSetPwd.
     */
    private void handleDialogAction(int step) {
        switch (step) {
            case STEP_SET_PASSWORD:
            case STEP_RESET_PASSWORD: {
                handleVcodeButton(step);
                submitVcodeForSetPwd();
                break;
            }
            case STEP_CHANGE_PHONE: {
                handleVcodeButton(step);
                submitVcodeAction(true);
                break;
            }
            case STEP_VERIFY_PHONE: {
                handleVcodeButton(step);
                submitVcodeAction(false);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Error precedence: an empty code is flagged first, then overwritten by
     * notice_get_correct_vcode whenever no countdown is live. For example, a code typed after the
     * countdown ended sends nothing and shows that notice.
     */
    private void submitVcodeAction(boolean forChangePhone) {
        if (TextUtils.isEmpty(vcodeEdit.getText().toString())) {
            vcodeEdit.setError(getString(R.string.input_vcode_hint_text));
        } else {
            vcodeEdit.setError(null);
        }
        if (vcodeValid) {
            if (canSubmit) {
                if (forChangePhone) {
                    // 更换手机号，确认提交
                    presenter.submitChangePhoneVcode();
                } else {
                    // 忘记手机号，验证修改密码
                    presenter.submitResetPwdVcode();
                }
            }
        } else {
            vcodeEdit.setError(getString(R.string.notice_get_correct_vcode));
        }
    }

    /**
     * Serves both set and reset; in reset getPhoneForSetPwd returns null, so no phone is sent with
     * the new password.
     */
    private void submitVcodeForSetPwd() {
        if (TextUtils.isEmpty(vcodeEdit.getText().toString())) {
            vcodeEdit.setError(getString(R.string.input_vcode_hint_text));
        } else {
            vcodeEdit.setError(null);
        }
        if (vcodeValid) {
            if (canSubmit) {
                presenter.submitSetPwd();
            }
        } else {
            vcodeEdit.setError(getString(R.string.notice_get_correct_vcode));
        }
    }

    // 验证码已发送，倒计时进行中
    private boolean vcodeValid = false;

    /**
     * Re-applies the layout for whatever step dialogStep holds now.
     */
    final void refreshDialogStep() {
        updateDialogForStep(dialogStep);
    }

    private void setDialogButtonEnabled(boolean enabled) {
        if (dialog != null && dialog.isShowing()) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(enabled);
        }
    }

    /**
     * CHANGE_PHONE hides the password fields and link, clears every error and locks the phone
     * field. VERIFY_PHONE has no case here.
     */
    private void updateDialogForStep(int step) {
        switch (step) {
            case STEP_SET_PASSWORD: {
                // 设置密码
                showSetPwdState();
                break;
            }
            case STEP_RESET_PASSWORD: {
                // 重置密码
                showResetPwdState();
                break;
            }
            case STEP_CHANGE_PHONE: {
                // 手机号找回
                firstPwdEdit.setError(null);
                repeatPwdEdit.setError(null);
                setViewVisible(firstPwdEdit, false);
                setViewVisible(repeatPwdEdit, false);
                setViewVisible(forgotPhoneView, false);
                dialog.setTitle(R.string.change_phone);
                phoneEdit.setEditEnabled(false, false);
                phoneEdit.setError(null);
                vcodeEdit.setError(null);
                break;
            }
            default:
                break;
        }
    }

    /**
     * The set step starts with an empty, editable phone and cleared password fields.
     */
    private void showSetPwdState() {
        if (phoneEdit != null) {
            phoneEdit.setEditContentWithFilter("", false);
            phoneEdit.setError(null);
            phoneEdit.setEditEnabled(true, true);
        }
        if (vcodeEdit != null) {
            vcodeEdit.setText("");
            vcodeEdit.setError(null);
        }
        dialog.setTitle(R.string.set_password);
        resetPwdFields(true);
        setViewVisible(forgotPhoneView, false);
    }

    /**
     * Visibility is set directly with no animation. Passing clear=false keeps typed text and
     * clears only the errors.
     */
    private void resetPwdFields(boolean clear) {
        if (firstPwdEdit != null) {
            firstPwdEdit.setError(null);
            if (clear) {
                firstPwdEdit.setEditContent("");
            }
            firstPwdEdit.setVisibility(View.VISIBLE);
        }
        if (repeatPwdEdit != null) {
            repeatPwdEdit.setError(null);
            if (clear) {
                repeatPwdEdit.setEditContent("");
            }
            repeatPwdEdit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The reset step prefills and locks the bound phone, and shows the forgot link so the user can
     * move to the change-phone step.
     */
    private void showResetPwdState() {
        if (phoneEdit != null) {
            phoneEdit.setEditContentWithFilter(orderInfo.getPwd().getBind_phone(), true);
            phoneEdit.setEditEnabled(false, false);
            phoneEdit.setError(null);
        }
        if (vcodeEdit != null) {
            vcodeEdit.setError(null);
            vcodeEdit.setText("");
        }
        dialog.setTitle(R.string.reset_password);
        resetPwdFields(true);
        setViewVisible(forgotPhoneView, true);
    }

    private void setViewEnabled(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    @Override
    public void onPaySuccess() {
        dismissDialog(loadingDialog);
        Toast.makeText(getApplicationContext(), R.string.pay_success, Toast.LENGTH_SHORT).show();
        setResult(RESULT_PAY_SUCCESS);
        finish();
    }

    /**
     * On success the phone field is cleared and unlocked for the new number, the countdown stops,
     * and the step becomes VERIFY_PHONE, so the next positive click validates the new phone and
     * calls submitResetPwdVcode. On failure the server message is shown, or
     * notice_get_correct_vcode when the message is empty.
     */
    @Override
    public void onVcodeCheckResult(boolean success, String message) {
        if (success) {
            if (phoneEdit != null) {
                phoneEdit.setEditContent("");
                phoneEdit.setEditEnabled(true, true);
            }
            if (vcodeEdit != null) {
                vcodeEdit.setText("");
            }
            stopCountDown();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(R.string.sure_text);
            dialogStep = STEP_VERIFY_PHONE;
        } else {
            if (TextUtils.isEmpty(message)) {
                ToastUtils.showToast(getApplicationContext(), R.string.notice_get_correct_vcode);
            } else {
                ToastUtils.showToast(getApplicationContext(), message);
            }
        }
    }

    /**
     * Field initialisers run before onCreate's body, so the receiver already exists when it is
     * registered there. onDestroy nulls it.
     */
    private BroadcastReceiver payResultReceiver = new PayReceiver(this);

    @Override
    public String getHistoryOrderId() {
        return historyOrderId;
    }

    /**
     * A null order keeps the previous data on screen. The spinner, content view and loading dialog
     * are handled either way.
     */
    @Override
    public void onOrderLoaded(OrderInfo order) {
        if (order != null) {
            this.orderInfo = order;
            showOrderInfo();
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        showContentView(loadingView, refreshLayout);
        dismissDialog(loadingDialog);
    }

    /**
     * Falls back to faile_try_again_later when there is no message, and switches to the load-state
     * view.
     */
    @Override
    public void onOrderLoadFailed(String message) {
        if (message != null) {
            ToastUtils.showToast(getApplicationContext(), message);
        } else {
            ToastUtils.showToast(getApplicationContext(), R.string.faile_try_again_later);
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        showLoadState(loadingView, refreshLayout);
        dismissDialog(loadingDialog);
    }

    @Override
    public void showAlipayChecked() {
        setViewVisible(alipaySuggestIv, true);
        setViewVisible(wxSuggestIv, false);
    }

    @Override
    public void showWxChecked() {
        setViewVisible(alipaySuggestIv, false);
        setViewVisible(wxSuggestIv, true);
    }

    @Override
    public void onPayResult(boolean success, String message) {
        dismissDialog(loadingDialog);
        if (success) {
            Toast.makeText(getApplicationContext(), R.string.pay_success, Toast.LENGTH_SHORT).show();
            setResult(RESULT_PAY_SUCCESS);
            finish();
        } else {
            ToastUtils.showToast(getApplicationContext(), message);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * stopCountDown ends the Timer thread. removeCallbacksAndMessages(null) drops every queued
     * message, so no tick or payment result reaches the activity after destroy. Unregistering is
     * wrapped so a failure there still lets the receiver reference be cleared.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopCountDown();
        if (payHandler != null) {
            payHandler.removeCallbacksAndMessages(null);
            payHandler = null;
        }
        try {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(payResultReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            payResultReceiver = null;
        }
    }
}
