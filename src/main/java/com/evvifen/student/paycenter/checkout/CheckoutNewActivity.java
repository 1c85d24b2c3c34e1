/*
 * Runs the checkout screen for one or more courses. It takes the course ids and flow flags from
 * the launching intent, asks a CheckoutNewPresenter built around this activity to load the order,
 * and receives the results through the CheckoutView callbacks it implements. Those callbacks write
 * shared price state: item prices, coupon amount, credit-score deduction, wallet balance and
 * deduction type. After each change the refresh methods recompute the payable, discount and
 * balance texts. The user picks WeChat, Alipay and/or wallet balance, and may need to set a pay
 * password or change phone through a dialog with a 60-second verification-code countdown. Alipay
 * results come back through PayHandler messages and WeChat results through a local broadcast, so
 * both must be set up in onCreate before any payment starts.
 */
package com.evvifen.student.paycenter.checkout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.NewTrainActivity;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.paycenter.paycenter.LecturerOffline;
import com.evvifen.student.paycenter.paycenter.PayOrder;
import com.evvifen.student.personal.UserInfoBean;
import com.evvifen.student.personal.coupon.Coupon;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.NoDoubleClickListener;
import com.evvifen.student.utils.UIUtils;
import com.evvifen.student.utils.event.RefreshDetailEvent;
import com.evvifen.student.utils.net.PayUtil;
import com.evvifen.student.utils.ui.ShareTool;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.ToolbarCommonOperatorImpl;
import com.evvifen.student.views.dialog.ConfirmDialog;
import com.evvifen.student.views.dialog.CtoDialogManager;
import com.evvifen.student.views.dialog.DialogCommonStyle;
import com.evvifen.student.views.dialog.LecturerOfflineDialog;
import com.evvifen.student.views.dialog.QuotaDialog;
import com.evvifen.student.views.dialog.ScoreInputDialog;
import com.evvifen.student.views.dialog.ScoreSelectDialogFragment;
import com.evvifen.student.views.dialog.SeckillShareDialog;
import com.evvifen.student.views.text.CustomNewEditView;
import com.sobot.chat.widget.LinkMovementClickMethod;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class CheckoutNewActivity extends BaseCompatActivity implements ScoreSelectDialogFragment.OnBtnClickListener, CompoundButton.OnCheckedChangeListener,
        CheckoutNewContract.CheckoutView<ArrayList<ICheckoutBean>>, DialogCommonStyle.OnButtonClickListener {

    /**
     * Shows the current credit deduction in yuan. showScoreInputDialog later reads this text back
     * and parses it into a score, so its format has to stay compatible with that parsing.
     */
    @BindView(R.id.tv_score)
    TextView tvScore;

    @BindView(R.id.tv_discount_price)
    TextView tvDiscountPrice;

    /**
     * Filled from the frozen amount in showCourseInfo; a positive frozen amount also shows the
     * help icon that explains it.
     */
    @BindView(R.id.tv_freeze_balance)
    TextView tvFreezeBalance;

    @BindView(R.id.tv_scroe_use_tip)
    TextView tvScoreUseTip;

    @BindView(R.id.cb_wx)
    AppCompatCheckBox cbWx;

    @BindView(R.id.cb_alipay)
    AppCompatCheckBox cbAlipay;

    @BindView(R.id.cb_balance)
    AppCompatCheckBox cbBalance;

    @BindView(R.id.toolbar_common)
    Toolbar toolbarCommon;

    @BindView(R.id.ll_balance)
    LinearLayout llBalance;

    /**
     * Commit button. Its enabled state is recomputed by updatePayPwdView whenever the payment
     * choice or the pay-password text changes.
     */
    @BindView(R.id.ll_commit_order)
    LinearLayout llCommitOrder;

    /**
     * Pay-password row. It is visible only when balance payment is checked, a password is required
     * and set, and balance use is enabled.
     */
    @BindView(R.id.ll_pay_pwd)
    LinearLayout llPayPwd;

    @BindView(R.id.ll_root)
    LinearLayout llRoot;

    @BindView(R.id.tv_forget_pwd)
    TextView tvForgetPwd;

    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;

    @BindView(R.id.rv_course)
    RecyclerView rvCourse;

    @BindView(R.id.tv_price)
    TextView tvPrice;

    @BindView(R.id.rl_reduction)
    RelativeLayout rlReduction;

    @BindView(R.id.tv_reduction_left)
    TextView tvReductionLeft;

    @BindView(R.id.tv_reduction)
    TextView tvReduction;

    @BindView(R.id.tv_reduction_right)
    TextView tvReductionRight;

    @BindView(R.id.tv_balance)
    TextView tvBalance;

    @BindView(R.id.et_pay_password)
    AppCompatEditText etPayPassword;

    /**
     * Coupon row. Its visibility decides whether getLecturerName returns the selected coupon id or
     * null.
     */
    @BindView(R.id.ll_coupon)
    LinearLayout llCoupon;

    @BindView(R.id.tv_coupon)
    TextView tvCoupon;

    /**
     * Score (credit deduction) row. getShareText returns a score only while this row is visible.
     */
    @BindView(R.id.ll_score)
    LinearLayout llScore;

    /**
     * Bottom banner for first-order offers. Its text is chosen in onBusinessSuccess.
     */
    @BindView(R.id.tv_tip)
    TextView tvBottomTips;

    @BindView(R.id.ll_alipay_payment)
    LinearLayout llAlipayPayment;

    @BindView(R.id.ll_wx_payment)
    LinearLayout llWxPayment;

    @BindView(R.id.LoadingView)
    LoadingView mLoadingView;

    @BindView(R.id.nsv_content)
    NestedScrollView svContent;

    @BindView(R.id.tv_desc)
    TextView mTvDesc;

    @BindView(R.id.tv_set_pay_pwd)
    TextView tvSetPayPwd;

    @BindView(R.id.tv_commit)
    TextView tvCommmit;

    @BindView(R.id.tv_available_balance)
    TextView tvAvailableBalance;

    @BindView(R.id.ic_help)
    ImageView icHelp;
    @BindView(R.id.view_container)
    RelativeLayout mContainer;//协议父控件
    @BindView(R.id.cb_contract)
    CheckBox mCb_contract;//协议开关
    @BindView(R.id.tv_contract_user)
    TextView tv_user_name;//用户名
    /**
     * Renders the checkout items. It is fed by onBusinessSuccess and queried for the first bean in
     * onRightClick.
     */
    private CheckoutNewAdapter checkoutAdapter;
    private ArrayList<ICheckoutBean> checkoutBeans;
    /**
     * Created at field initialisation with this activity as its view, so every presenter callback
     * below can run as soon as presenter.start() is called in onCreate.
     */
    private final CheckoutNewContract.CheckPresenter presenter = new CheckoutNewPresenter(this);
    /**
     * Order total in yuan, set from a price string in setCouponName; it is the base of every score
     * calculation.
     */
    private float totalPrice;
    private String couponText;
    /**
     * Comma-joined course ids collected from every item's buy list, such as "11,12". It is
     * replaced only when at least one id was found, and it is sent with each setDiscountCode call.
     */
    private String courseIdsJoined = "";
    /**
     * Set by setCreditChecked; together with a single one-cent item it hides the coupon row in
     * onBusinessSuccess.
     */
    private boolean isSeckillOrder;
    /**
     * Id of the chosen coupon, set by showCurrentPrice and showCoupon. It is cleared to null when
     * the coupon picker returns without a coupon.
     */
    private String selectedCouponId;
    /**
     * Upper cap on usable credit score, set by showCoursePrice. calcMaxScore, applyScoreDeduction
     * and the score dialog all clamp against it.
     */
    private int maxScore;
    /**
     * Score needed to reach the full deduction limit: totalPrice times deductionLimitPercent. A
     * price of 100 and a limit of 30 give 3000.
     */
    private int maxDeductionAmount;
    /**
     * Last score actually applied, after capping by maxScore in type-0 deduction.
     */
    private int usedScore;
    /**
     * Coupon value in yuan. It is subtracted from every payable figure and is zero when no coupon
     * is used.
     */
    private float couponAmount;
    /**
     * Credit deduction converted to yuan at 100 score per yuan, so a score of 350 gives 3.5.
     */
    private float couponDiscount;
    /**
     * Coupon weight in the score formulas: scorable price = totalPrice - couponAmount *
     * deductionRatio.
     */
    private float deductionRatio;
    /**
     * Deduction limit as a percentage, taken from CreditDeducation.getDiscount() * 100, so a
     * discount of 0.3 gives 30.
     */
    private float deductionLimitPercent;
    /**
     * Percentage multiplier for score use, parsed as an integer in showVipBadge; it falls back to
     * 0 when missing or not numeric.
     */
    private int maxScorePercent;
    /**
     * True once agreements were shown. While it is true, the commit click is refused until
     * mCb_contract is ticked.
     */
    private boolean hasContract = false;
    private boolean isCoursePackage;
    /**
     * Course ids from the intent. showOfflineLecturer can replace them before a reload.
     */
    private String[] courseIds;
    /**
     * Stays null until showAgreementTip runs, which stores the server value or "7" when it is
     * empty. It is parsed as a float in onBusinessSuccess and put into the first-order texts.
     */
    private String firstOrderPrice = null;
    /**
     * Only ever turned on: set once any discounted item on a first order has an actRate below
     * firstOrderPrice.
     */
    private boolean hasHighDiscount;
    private boolean isFirstOrder = false;
    /**
     * Returned by isPaymentEnabled. It is false for first orders and is updated from the
     * bind-phone result.
     */
    private boolean isCouponAvailable = true;
    /**
     * Created in onCreate on the main thread; it delivers payment results and countdown ticks. It
     * is nulled in onDestroy.
     */
    private PayHandler payHandler;
    private CreditDeducation creditDeducation;
    /**
     * Starts true and is only ever cleared, in onBusinessSuccess, when an item's pay price is
     * neither "1" nor "1.00". Once cleared it stays false for the life of the activity.
     */
    private boolean isAllOneCent = true;
    /**
     * True when the server's no-pay-password flag equals "0"; balance payments then skip the
     * password step.
     */
    private boolean hasNoPayPassword = false;
    private boolean isPhoneBound = false;
    private QuotaDialog quotaDialog;
    /**
     * Balance in yuan currently applied to the order, as a string. It is "0" when balance is not
     * checked, and it is subtracted in refreshPriceText.
     */
    private String usedBalance = "0";
    /**
     * Total reported by showDiscountTag. refreshPriceText and refreshBalanceText prefer it over
     * the sum of item prices whenever it is non-empty, and its initial value "0" counts as
     * non-empty.
     */
    private String payableTotal = "0";
    /**
     * Score after capping at maxScore in calcMaxScore; it decides whether the full-limit deduction
     * type applies.
     */
    private int creditScoreAmount = 0;
    private boolean isFromOneSeckill;
    private boolean isFromQuota;
    private DialogCommonStyle commonStyleDialog;
    /**
     * Whole-number score from CreditDeducation; it is passed into the score input dialog.
     */
    private int creditDeductionScore;
    /**
     * Set when a WeChat or Alipay order is created. Once it is non-empty, both the toolbar back
     * button and the hardware back key ask before leaving.
     */
    private String orderCode;
    private SeckillShareDialog seckillShareDialog;
    /**
     * Wallet balance string from showCourseInfo. It must be assigned before cbWx is checked there,
     * because the checkbox listener parses it.
     */
    private String balanceAmount;
    /**
     * Overwritten by setShareText and resubmitOrder.
     */
    private String resubmitParam;
    private boolean isPayStarted;
    /**
     * Receives the local broadcast registered in onCreate. On success it shows the loading dialog
     * and calls presenter.selectCoupon(null); on failure only the cancel code -2 leaves for the
     * order list, and any other code is ignored.
     */
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                boolean paySuccess = intent.getBooleanExtra("wechat_pay_result_state_key", false);
                Logger.log(Logger.Level.DEBUG, "onReceive::paySuccess=" + paySuccess);
                if (paySuccess) {
                    showLoading2();
                    presenter.selectCoupon(null);
                } else {
                    // -3 is the default when the extra is missing, so a missing code never matches
                    // the cancel branch.
                    int errCode = intent.getIntExtra("wechat_pay_result_code_key", -3);
                    if (errCode == -2) {
                        // 说明支付被取消了
                        gotoOrderList();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The loading dialog is only dismissed here, on an exception; the success path
                // leaves it showing.
                dismissDialog(loadingDialog);
            }
        }
    };
    /**
     * Agreement template ids, each followed by a comma, such as "12,34,". They are appended in
     * showContractText and sent with order and payment calls, and nothing here ever clears them.
     */
    private StringBuilder protocolIds = new StringBuilder();
    private int deductionType = 0;//0为积分不抵欠款，1为抵欠款
    private static final int MODE_SET_PASSWORD = 1;//设置支付密码
    private static final int MODE_RESET_PASSWORD = 2;//重置支付密码
    private static final int MODE_CHANGE_PHONE = 3;//修改手机号
    private static final int MODE_CONFIRM_PAY_PASSWORD = 4;//填写新手机号

    /**
     * Bound phone number. It is shown masked when resetting the password and updated after a phone
     * change or a password set.
     */
    private String phoneNumber;//手机号
    private AppCompatButton sendVcodeButton;//发送验证码按钮
    private EditText vcodeEdit;//验证码
    private CustomNewEditView phoneInput;//手机号
    private AlertDialog passwordDialog;
    /**
     * Current mode of the password dialog, one of the MODE_* constants. It decides both what the
     * confirm button does and which presenter call requestVerifyCode makes.
     */
    private int dialogMode;
    private CustomNewEditView newPwdInput;//第一次输入密码
    private CustomNewEditView repeatPwdInput;//重复输入密码
    private TextView dialogTitleView;
    private ImageView closeIcon;
    private AppCompatButton confirmButton;
    private TextView forgotPwdView;
    /**
     * True when the server's isCanSetWithdraw flag is "1". When it is false, checking balance is
     * undone by checkBalanceLimit.
     */
    private boolean isBalanceEnabled;
    /**
     * True when the server's isSetPwd flag is "1", and set true after a successful password setup
     * in showDiscountTip.
     */
    private boolean isPayPasswordSet;

    /**
     * 处理支付宝支付结果，必须在主线程初始化
     */
    private static class PayHandler extends Handler {
        /**
         * Message code for one countdown tick; arg1 holds the seconds left.
         */
        public static final int WHAT_COUNTDOWN = 0x3;
        //使用弱引用这种方式，防止handler内存泄漏
        private WeakReference<CheckoutNewActivity> activityRef;

        /**
         * The activity is held weakly, so a message queued after the screen is gone does not keep
         * it alive.
         */
        public PayHandler(CheckoutNewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A what of 1 is read as a String-to-String result map and wrapped in PayResult. Any
            // status other than the success status opens the order list and closes the checkout.
            switch (msg.what) {
                case 1:
                    PayResult payResult = null;
                    try {
                        @SuppressWarnings("unchecked") PayResult result = new PayResult((Map<String, String>) msg.obj);
                        payResult = result;
                        String resultStatus = payResult.getResultStatus();

                        Logger.log(Logger.Level.DEBUG, "resultStatus:" + resultStatus + "--payResult:" + payResult);
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            Toast.makeText(activityRef.get(), R.string.pay_success, Toast.LENGTH_SHORT).show();
                            // On success navigateAfterPay opens the success page with
                            // REQUEST_CODE_ORDER_LIST; the checkout stays open until that page
                            // returns.
                            activityRef.get().navigateAfterPay();
                        } else {
                            String memo = payResult.getMemo();
                            activityRef.get().gotoOrderList();
                        }
                    } catch (Exception e) {
                        // If the weak reference has been cleared, get() returns null and the
                        // resulting exception ends up here.
                        e.printStackTrace();
                    }
                    break;
                case WHAT_COUNTDOWN:
                    // Ticks arrive as 59, 58, …, 0. At 0 the button text and enabled state are
                    // restored and the timer is cancelled.
                    if (msg.arg1 > 0) {
                        activityRef.get().sendVcodeButton.setText(String.format(activityRef.get().getString(R.string.count_down_format_text), msg.arg1));
                    } else {
                        activityRef.get().sendVcodeButton.setText(R.string.get_text);
                        activityRef.get().sendVcodeButton.setEnabled(true);
                        activityRef.get().cancelCountDown();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Index-to-price map for the checkout items, rebuilt in onBusinessSuccess. Its keys run 0 to
     * n-1 without gaps, and sumItemPrices depends on that because it reads get(j) for j below
     * size().
     */
    final SparseArray<String> priceByIndexMap = new SparseArray<>();

    /**
     * 初始视图
     */
    private void initView() {

        // Toolbar back: with an unpaid order already created it asks before leaving, otherwise it
        // just closes.
        new ToolbarCommonOperatorImpl(toolbarCommon, new ToolbarCommonOperatorImpl.SimpleToolbarCallback() {
            @Override
            public void onBackClick() {
                super.onBackClick();
                if (!TextUtils.isEmpty(orderCode)) {
                    showGiveUpDialog();
                } else {
                    finish();
                }
            }
        }).setTitleRes(R.string.checkout_order_activity);

        // All three payment checkboxes share this activity's onCheckedChanged, which keeps them
        // mutually consistent.
        cbWx.setOnCheckedChangeListener(this);
        cbAlipay.setOnCheckedChangeListener(this);
        cbBalance.setOnCheckedChangeListener(this);
        rvCourse.setLayoutManager(new LinearLayoutManager(this));
        checkoutAdapter = new CheckoutNewAdapter(this);
        rvCourse.setAdapter(checkoutAdapter);
        //注册listener
        initListeners();
        // Course packages never show the coupon and score rows; showAgreementTip checks the same
        // flag so it does not show them again.
        if (isCoursePackage) setCouponRowVisible(false);
        //设置支付密码输入监听
        etPayPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluated on every keystroke, so with a password set the commit button is
                // enabled only while the password field is non-empty.
                updatePayPwdView(isPayPasswordSet, isBalanceEnabled);
            }
        });
        llCommitOrder.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Agreement gate: when agreements exist, the order cannot be committed until the
                // checkbox is ticked.
                if (hasContract && !mCb_contract.isChecked()) {
                    CtoApplication.getInstance().showCenterToast("请先勾选购买协议");
                    return;
                }
                onCommitClicked();
            }
        });
    }

    /**
     * Runs presenter.commitOrder only when isNetworkConnected() allows it; otherwise it does
     * nothing, without any message.
     */
    private void payIfEligible() {
        if (!isNetworkConnected()) return;
        presenter.commitOrder();
    }

    /**
     * Builds the share dialog from a price and a second string; onRightClick passes the first
     * item's pay price and title. Sharing dismisses the dialog first, then renders the chosen view
     * to a bitmap.
     */
    private void showSeckillShareDialog(String seckillPrice, String currentActivityId) {
        seckillShareDialog = SeckillShareDialog.newInstance(seckillPrice, currentActivityId);
        seckillShareDialog.setOnBtnClickListener(new SeckillShareDialog.OnBtnClickListener() {
            @Override
            public void onShare(View view, SHARE_MEDIA shareMedia) {
                seckillShareDialog.dismiss();
                Bitmap viewBitmap = UIUtils.getViewBitmap(view);
                shareBitmap(shareMedia, viewBitmap);
            }
        });
        seckillShareDialog.show(getSupportFragmentManager(), "SeckillShareDialog");
    }

    /**
     * With a null bitmap nothing happens. Otherwise a logged-in user's order goes through
     * payIfEligible before the image is shared, and all share callbacks are no-ops.
     */
    private void shareBitmap(SHARE_MEDIA shareMedia, Bitmap viewBitmap) {
        ShareTool tool = new ShareTool(this);
        if (viewBitmap != null) {
            if (Constant.isLogin()) {
                payIfEligible();
            }
            tool.shareImgToWxOrWxCircle(viewBitmap, shareMedia, new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                }
            });
        }
    }

    /**
     * Simple tip dialog sized to 64% of screen width with a transparent window background. It can
     * only be closed with its close icon because it is not cancelable.
     */
    private void showHelpTipDialog(String tip) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View root = LayoutInflater.from(this).inflate(R.layout.bg_help_tip, null);
        final TextView tvTip = (TextView) root.findViewById(R.id.tv_tip);
        ImageView iconClose = (ImageView) root.findViewById(R.id.iv_close);
        iconClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) dialog.dismiss();
            }
        });
        tvTip.setText(tip);
        dialog.setView(root);
        dialog.setCancelable(false);
        dialog.show();
        // Window attributes are changed after show(), once the dialog window exists.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        int width = ViewUtils.getScreenWidth(this);
        params.width = (int) (width * 0.64d);
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * 更新密码对话框
     */
    private void updatePasswordDialogForMode(int mode) {
        switch (mode) {
            case MODE_SET_PASSWORD:
                switchToSetPassword();
                break;
            case MODE_RESET_PASSWORD:
                switchToResetPassword();
                break;
            case MODE_CHANGE_PHONE:
                setVisible(newPwdInput, false);
                setVisible(repeatPwdInput, false);
                setVisible(forgotPwdView, false);
                dialogTitleView.setText(R.string.change_phone);
                // Locks the phone field in change-phone mode, so only the verification code is
                // entered for the current number.
                phoneInput.setEditEnabled(false, false);
                break;
        }
    }

    /**
     * 设置或者重置支付密码
     *
     * @param mode 1 设置；2 重置；3 更换手机号
     */
    private void showPasswordDialog(int mode) throws Exception {
        // Each call builds a new dialog and replaces every dialog view field, so those fields
        // always point at the most recent dialog. The getters the presenter uses (getPriceText,
        // getCourseTitle, getCouponCode and others) dereference them and need this method to have
        // run first.
        dialogMode = mode;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.set_pwd_dialog_new_layout, null);
        dialogTitleView = (TextView) view.findViewById(R.id.tv_title);
        closeIcon = (ImageView) view.findViewById(R.id.iv_close);
        confirmButton = (AppCompatButton) view.findViewById(R.id.btn_confirm);
        phoneInput = (CustomNewEditView) view.findViewById(R.id.set_pwd_phone_number);
        newPwdInput = (CustomNewEditView) view.findViewById(R.id.set_pwd_first);
        newPwdInput.setEditInputType(4);
        repeatPwdInput = (CustomNewEditView) view.findViewById(R.id.set_pwd_repeat);
        repeatPwdInput.setEditInputType(4);
        vcodeEdit = (EditText) view.findViewById(R.id.set_pwd_vcode_et);
        sendVcodeButton = (AppCompatButton) view.findViewById(R.id.set_pwd_send_vcode_btn);
        sendVcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerifyCode();
            }
        });
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordDialog != null) {
                    passwordDialog.cancel();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads dialogMode when clicked, not the mode passed in, so switches to
                // change-phone or confirm mode made later take effect.
                handleModeAction(dialogMode);
            }
        });
        forgotPwdView = (TextView) view.findViewById(R.id.set_pwd_phone_forgot_tv);
        forgotPwdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToChangePhoneMode();
            }
        });
        dialogBuilder.setView(view);

        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    cancelCountDown();
                    CheckoutNewActivity.this.restoreDialogMode();
                }
            }
        };
        // Sets the initial title. Mode 4 leaves the layout's own title, and
        // updatePasswordDialogForMode below sets it again for modes 1 to 3.
        switch (mode) {
            case MODE_SET_PASSWORD:
                dialogTitleView.setText(R.string.set_password);
                break;
            case MODE_RESET_PASSWORD:
                dialogTitleView.setText(R.string.reset_password);
                break;
            case MODE_CHANGE_PHONE:
                dialogTitleView.setText(R.string.change_phone);
                break;
        }
        passwordDialog = dialogBuilder.create();
        // 对话框取消的时候，将模式恢复到默认
        passwordDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelCountDown();
                CheckoutNewActivity.this.restoreDialogMode();
            }
        });
        passwordDialog.show();
        passwordDialog.setCanceledOnTouchOutside(false);
        Window window = passwordDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 85% of screen width, applied after show() like the help dialog.
        params.width = (int) (ViewUtils.getScreenWidth(this) * 0.85d);
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        updatePasswordDialogForMode(mode);
    }

    /**
     * 处理模式动作
     */
    private void handleModeAction(int mode) {
        // Confirm actions: modes 1 and 2 validate and save a password; mode 3 checks the code for
        // the current phone; mode 4 submits the new phone.
        switch (mode) {
            case MODE_SET_PASSWORD:
                verifySetPayPassword(true);
                break;
            case MODE_RESET_PASSWORD:
                verifySetPayPassword(false);
                break;
            // 转为可更换手机号
            case MODE_CHANGE_PHONE:
                submitVcodeForPhone(true);
                break;
            case MODE_CONFIRM_PAY_PASSWORD:
                submitVcodeForPhone(false);
                break;
        }
    }

    /**
     * For a positive score, the tip text depends on whether this is a first order; otherwise it
     * shows the score and its yuan value, so 250 reads "2.50". The score row is shown with the
     * yuan amount. Zero or a negative score resets the texts to zero and hides the row.
     */
    private void showScoreUseTip(int usedScore) {
        if (usedScore > 0) {
            if (isFirstOrder) {
                if (usedScore > 0) {
                    tvScoreUseTip.setText(String.format(getString(R.string.credit_value_first_new_fromat), usedScore));
                } else {
                    tvScoreUseTip.setText(getString(R.string.credit_deduction_first_order));
                }
            } else {
                if (usedScore > 0) {
                    DecimalFormat df = new DecimalFormat("0.00");
                    String s = df.format(usedScore / 100f);
                    tvScoreUseTip.setText(String.format(getString(R.string.credit_value_new_format_new), usedScore, s));
                } else {
                    tvScoreUseTip.setText(getString(R.string.credit_deduction));
                }
            }
            if (usedScore > 0) {
                setScoreVisible(true);
                DecimalFormat df = new DecimalFormat("0.00");
                String s = df.format(usedScore / 100f);
                tvScore.setText(String.format(getString(R.string.score_coupon_use_format), s));
            } else {
                setScoreVisible(false);
            }
        } else {
            tvScore.setText(String.format(getString(R.string.score_coupon_use_format), "0.00"));
            tvScoreUseTip.setText(String.format(getString(R.string.credit_value_new_format), usedScore, 0));
            setScoreVisible(false);
        }
    }

    /**
     * Turns a score string into couponDiscount: "350" gives 3.5, while "0" or text that is not a
     * number gives 0. The finally block refreshes the discount and total texts even when parsing
     * fails.
     */
    private void setCouponDiscountFromString(String usedScore) {
        try {
            int scoreInt = Integer.parseInt(usedScore);
            if (scoreInt != 0) {
                couponDiscount = scoreInt / 100f;
            } else {
                couponDiscount = 0;
            }
        } catch (Exception e) {
            couponDiscount = 0;
        } finally {
            refreshDiscountPrice();
            refreshPriceText();
        }
    }

    /**
     * Shows the loading dialog and asks the presenter to load the order with the score and the
     * agreement ids, or "" when there are none. Without a network it only shows a toast.
     */
    private void submitOrder(String creditScore) {
        if (CheckUtils.isNetworkAvailable(getApplicationContext())) {
            showLoading2();
            if (!TextUtils.isEmpty(protocolIds)) {
                presenter.loadCourseOrder(creditScore, protocolIds.toString());
            } else {
                presenter.loadCourseOrder(creditScore, "");
            }
        } else {
            showErrorToast(-1, getString(R.string.network_not_connected));
        }
    }

    /**
     * Original total as a decimal string, stored by showOriginalPrice when non-empty. Until then
     * calcPayableAmount throws, refreshDiscountPrice catches it, and the discount text stays
     * unchanged.
     */
    String originalTotal;

    /**
     * Joins courseIds with commas, so {"a","b"} becomes "a,b", and passes the result to
     * presenter.setPayType behind the loading dialog.
     */
    private void requestCouponList() {
        if (CheckUtils.isNetworkAvailable(getApplicationContext())) {
            showLoading2();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < courseIds.length; i++) {
                builder.append(courseIds[i]);
                if (i < courseIds.length - 1) builder.append(",");
            }
            presenter.setPayType(builder.toString());
        } else {
            ViewUtils.showMessageToast(getApplicationContext(), R.string.network_not_connected, null);
        }
    }

    /**
     * Set by showLoadingDialog when the countdown starts and cleared by resetCredit. Both dialog
     * submit paths refuse to continue while it is false.
     */
    private boolean isVcodeVerified = false;

    /**
     * Opened from the forgot link: hides the password fields, locks the phone field and turns the
     * confirm button into "next step". The next confirm then runs submitVcodeForPhone(true).
     */
    private void switchToChangePhoneMode() {
        try {
            vcodeEdit.setText("");
            dialogMode = MODE_CHANGE_PHONE;
            setVisible(newPwdInput, false);
            setVisible(repeatPwdInput, false);
            phoneInput.setEditEnabled(false, false);
            setVisible(forgotPwdView, false);
            dialogTitleView.setText(R.string.change_phone);
            confirmButton.setText(R.string.next_step);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Balance payment needs either the no-password flag or a set password; otherwise the
     * set-password dialog opens instead of paying. A first order with no bound phone and not all
     * one-cent items asks about binding first: its cancel button pays anyway, and its OK button
     * opens phone binding.
     */
    private void onCommitClicked() {
        if (cbBalance.isChecked()) {
            if (hasNoPayPassword || isPayPasswordSet) {
                if (isFirstOrder) {
                    if (isPhoneBound || isAllOneCent) {
                        doPay();
                    } else {
                        try {
                            new ConfirmDialog(this, String.format(getString(R.string.firs_pay_bind_phone_notice_format), firstOrderPrice), null, getString(R.string.to_bind_phone),
                                    getString(R.string.i_am_rich), new ConfirmDialog.Callback() {
                                @Override
                                public void onClickCancelButton() {
                                    doPay();
                                }

                                @Override
                                public void onClickOKButton() {
                                    // Binding is started with 1 and false; the result handled in
                                    // onActivityResult pays afterwards, whether or not binding
                                    // succeeded.
                                    IntentUtils.openBindPhone(CheckoutNewActivity.this, 1, null, false);
                                }
                            }).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    doPay();
                }
            } else {
                try {
                    showPasswordDialog(MODE_SET_PASSWORD);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (isFirstOrder) {
                if (isPhoneBound || isAllOneCent) {
                    doPay();
                } else {
                    try {
                        new ConfirmDialog(this, String.format(getString(R.string.firs_pay_bind_phone_notice_format), firstOrderPrice), null, getString(R.string.to_bind_phone),
                                getString(R.string.i_am_rich), new ConfirmDialog.Callback() {
                            @Override
                            public void onClickCancelButton() {
                                doPay();
                            }

                            @Override
                            public void onClickOKButton() {
                                IntentUtils.openBindPhone(CheckoutNewActivity.this, 1, null, false);
                            }
                        }).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                doPay();
            }
        }
    }

    /**
     * Reset mode shows the stored phone masked and locked, clears the code and password fields,
     * and offers the forgot link to switch to change-phone.
     */
    private void switchToResetPassword() {
        if (null != phoneInput) {
            phoneInput.setEditContentWithMask(phoneNumber, true);
            phoneInput.setEditEnabled(false, false);
        }
        if (null != vcodeEdit) {
            vcodeEdit.setText("");
        }
        dialogTitleView.setText(R.string.reset_password);
        resetInputFields(true);
        setVisible(forgotPwdView, true);
    }

    /**
     * Set mode starts with an empty, editable phone field and hides the forgot link.
     */
    private void switchToSetPassword() {
        if (null != phoneInput) {
            phoneInput.setEditContentWithMask("", false);
            phoneInput.setEditEnabled(true, true);
        }
        if (null != vcodeEdit) {
            vcodeEdit.setText("");
        }
        dialogTitleView.setText(R.string.set_password);
        resetInputFields(true);
        setVisible(forgotPwdView, false);

    }

    /**
     * Returns originalTotal + couponDiscount + couponAmount rounded to cents: "10", 2.5 and 5 give
     * "17.50". It also updates the score tip as a side effect, based on sub = item sum -
     * (couponDiscount + couponAmount).
     */
    private String calcPayableAmount() {
        // 价格=总价+积分抵扣额+优惠券金额
        BigDecimal bigDecimal = new BigDecimal(originalTotal).add(new BigDecimal(couponDiscount)).add(new BigDecimal(couponAmount));
        String payableAmount = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        // With an empty or all-zero item list the score tip is left alone.
        if (Float.parseFloat(sumItemPrices()) == 0) {
            return payableAmount;
        }

        float sub = Float.parseFloat(sumItemPrices()) - (new BigDecimal(payableAmount).subtract(new BigDecimal(originalTotal)).floatValue());

        // sub == 0 shows one yuan less than the deduction as score: couponDiscount 3 gives 200.
        if (sub == 0) {
            if (couponDiscount != 0) {
                showScoreUseTip((int) ((couponDiscount * 100) - 100));
            }

        } else if (sub < 0) {
            // 认为是积分抵扣欠款
            if (couponDiscount != 0) {
                float abs = Math.abs(sub);
                if (couponDiscount >= abs) {
                    showScoreUseTip((int) ((couponDiscount - ((int) abs)) * 100));
                }
            }
        }

        return payableAmount;
    }
    /**
     * Sums the prices stored in priceByIndexMap as BigDecimal and returns a plain string: "12.5"
     * and "7" give "19.5". An empty map returns "0".
     */
    private String sumItemPrices() {
        int count = priceByIndexMap.size();
        String sumPriceEmpty = "0";
        BigDecimal sumPrice = new BigDecimal(sumPriceEmpty);
        for (int j = 0; j < count; j++) {
            String s = priceByIndexMap.get(j);
            sumPrice = sumPrice.add(new BigDecimal(s));
        }
        return sumPrice.toPlainString();
    }


    /**
     * 跳转订单列表
     */
    private void gotoOrderList() {
        // Opens the main screen with the to_order_list flag and closes the checkout, so back does
        // not return here.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("to_order_list", true);
        startActivity(intent);
        finish();
    }

    /**
     * 支付成功之后，进行跳转到支付成功页面
     */
    private void navigateAfterPay() {
        // Opened with REQUEST_CODE_ORDER_LIST; when that page returns RESULT_CODE_CHECKOUT_DONE,
        // onActivityResult forwards the result and closes.
        IntentUtils.openPaySuccessPage(this, REQUEST_CODE_ORDER_LIST);
    }

    public static final int REQUEST_CODE_CHECKOUT = 100;
    /**
     * Paired with RESULT_CODE_CHECKOUT_DONE in onActivityResult to finish the checkout after the
     * success page.
     */
    public static final int REQUEST_CODE_ORDER_LIST = 0x201;
    public static final int RESULT_CODE_CHECKOUT_DONE = 0x101;

    private void requestVerifyCode() {
        // Picks the presenter call for "get code" by dialogMode: refreshPrice for set or reset,
        // queryCoupons for change-phone, and clearCoupon for the new-phone step.
        switch (dialogMode) {
            case MODE_SET_PASSWORD:
            case MODE_RESET_PASSWORD:
                presenter.refreshPrice();
                break;
            case MODE_CHANGE_PHONE:
                presenter.queryCoupons();
                break;
            case MODE_CONFIRM_PAY_PASSWORD:
                presenter.clearCoupon();
        }
    }

    /**
     * 计算最大可使用积分
     */
    private void calcMaxScore() {
        // Worked case: totalPrice 100, couponAmount 10, deductionRatio 1, maxScorePercent 20 give
        // (100-10)*20 = 1800, capped to maxScore 1000. Payable is 100-10-10 = 80. With a 30% limit
        // the minimum is 70, and maxDeductionAmount is 3000, which is above 1000, so deductionType
        // stays 0.
        try {
            int prepareUseScore = (int) ((totalPrice - couponAmount * deductionRatio) * maxScorePercent);
            if (prepareUseScore > maxScore) {
                creditScoreAmount = maxScore;
            } else {
                creditScoreAmount = prepareUseScore;
            }
            // Payable after the coupon and the capped score in yuan (score / 100).
            float payableAmount = totalPrice - couponAmount * deductionRatio - (creditScoreAmount / 100f);
            // Lowest amount that may remain after the limit percent: a 30% limit on 100 leaves 70.
            float miniPayableAmount = totalPrice * (1 - deductionLimitPercent / 100f);
            maxDeductionAmount = (int) (totalPrice * deductionLimitPercent);
            // deductionType becomes 1 only when the capped score leaves more than the minimum
            // payable and the full limit (maxDeductionAmount) fits within maxScore. Switching to 1
            // also zeroes the coupon through showPayMethod("0.00"). Every other case keeps type 0.
            if (payableAmount <= miniPayableAmount) {
                deductionType = 0;
            } else {
                if (maxDeductionAmount <= maxScore) {
                    deductionType = 1;
                    showPayMethod("0.00");
                } else {
                    deductionType = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 1 uses the full limit score, totalPrice * deductionLimitPercent, uncapped; type 0 uses
     * the scorable-price formula capped at maxScore. It returns 0 after resetting the tip, the
     * applied score when positive, and -1 when the formula goes negative (price 50, coupon 60,
     * percent 20 gives -200), leaving the current state untouched.
     */
    private int applyScoreDeduction() {
        int usedScore;
        if (deductionType == 1) {
            usedScore = (int) (totalPrice * deductionLimitPercent);
        } else {
            usedScore = (int) ((totalPrice - couponAmount * deductionRatio) * maxScorePercent);
        }
        if (usedScore == 0) {
            showScoreUseTip(0);
            return 0;
        } else if (usedScore > 0) {
            if (deductionType == 1) {
                this.usedScore = usedScore;
            } else {
                if (usedScore > maxScore) {
                    this.usedScore = maxScore;
                } else {
                    this.usedScore = usedScore;
                }
            }
            showScoreUseTip(this.usedScore);
            // Positive scores also update couponDiscount, which refreshes the discount and total
            // texts.
            setCouponDiscountFromString(String.valueOf(this.usedScore));
            return this.usedScore;
        }
        return -1;
    }

    /**
     * 刷新余额文本
     */
    private void refreshBalanceText() {
        try {
            String priceText = !TextUtils.isEmpty(payableTotal) ? payableTotal : sumItemPrices();
            String usableBalance = new BigDecimal(priceText).subtract(new BigDecimal(couponDiscount)).subtract(new BigDecimal(couponAmount)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
            String useablePriceString = new BigDecimal(usableBalance).subtract(new BigDecimal(balanceAmount)).toPlainString();
            if (cbBalance.isChecked()) {
                tvBalance.setVisibility(View.VISIBLE);
                if (Float.parseFloat(useablePriceString) < 0) {
                    tvBalance.setText(String.format(getString(R.string.score_coupon_use_format), usableBalance));
                } else {
                    tvBalance.setText(String.format(getString(R.string.score_coupon_use_format), balanceAmount));
                }

            } else {
                tvBalance.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新折扣价格文本实际意义为可抵价格
     */
    private void refreshDiscountPrice() {
        // Shows the calcPayableAmount figure only when it is above zero; a parse or arithmetic
        // failure leaves the view as it was.
        try {
            String discountPriceString = calcPayableAmount();
            if (Float.parseFloat(discountPriceString) > 0) {
                tvDiscountPrice.setText(String.format(getString(R.string.have_discount_format), discountPriceString));
                tvDiscountPrice.setVisibility(View.VISIBLE);
            } else {
                tvDiscountPrice.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置对话框模式
     */
    private void restoreDialogMode() {
        // Re-applies the layout of the current dialogMode; it runs after a cancel and after a
        // phone change.
        updatePasswordDialogForMode(dialogMode);
    }

    private void showGiveUpDialog() {
        // The dialog is created once and reused. Its listener is set again on each call: the right
        // button retries payment and the left button leaves for the order list.
        if (null == commonStyleDialog) {
            commonStyleDialog = new DialogCommonStyle(this, getString(R.string.give_up_the_payment_title),
                    getString(R.string.order_give_up_tip), getString(R.string.temporarily_abandon), getString(R.string.continue_to_pay));
        }
        commonStyleDialog.setOnButtonClickListener(new DialogCommonStyle.OnButtonClickListener() {
            @Override
            public void onRightClick() {
                doPay();
            }

            @Override
            public void onLeftClick() {
                gotoOrderList();
            }
        });
        commonStyleDialog.show();
    }


    private void showScoreInputDialog() {
        try {
            final int creditDeductionNum = creditDeductionScore;
            final float deductPercent = deductionLimitPercent;
            final boolean hasDeductPercent = deductPercent > 0;
            final boolean hasCouponApplied = couponAmount > 0;
            // Same scorable-price formula as calcMaxScore, capped at maxScore for the dialog's
            // upper bound.
            final int canUsedCredit = (int) ((totalPrice - couponAmount * deductionRatio) * maxScorePercent);
            final int usableCredit = canUsedCredit >= maxScore ? maxScore : canUsedCredit;
            // Reads the shown deduction back as a score. If tvScore shows "-¥3.50", the strip
            // gives "3.50" and the multiply gives 350; "-¥3.00" becomes "3" and then 300. Text
            // that cannot be parsed throws, and the dialog is not shown.
            String creditUsed = tvScore.getText().toString().replace("-¥", "").replace(".00", "");
            float usedCredit = Float.parseFloat(creditUsed);
            if (usedCredit == 0) usedCredit = 0;
            else usedCredit *= 100;
            ScoreInputDialog dialog = ScoreInputDialog.newInstance(usableCredit, usedCredit,
                    creditDeductionNum, deductPercent, hasDeductPercent, deductionType, hasCouponApplied, maxScore);
            final boolean hasDeduction = hasDeductPercent;
            dialog.setOnSendBtnClickListener(new ScoreInputDialog.OnSendBtnClickListener() {
                @Override
                public void onConfirm(String value, int deductionType) {
                    System.out.println("debug------bbb---");
                    // The dialog's chosen deduction type is passed on and replaces this activity's
                    // deductionType in onScoreEntered.
                    onScoreEntered(value, hasDeduction, deductionType);
                }
            });
            dialog.show(getSupportFragmentManager(), "ConvertSuccDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a deduction percent, a score above maxScorePercent of the total is refused: 2000
     * score is 20 yuan, and 20/80*100 = 25 > 20 shows the limit toast. Otherwise it updates the
     * score texts, stores the dialog's deduction type and applies the score to the prices and
     * balance text.
     */
    private void onScoreEntered(String score, boolean hasDeductionPercent, int deductType) {
        try {
            Logger.log(Logger.Level.DEBUG, "onBtnClick----score:" + score);
            double usableAmount = Integer.parseInt(score) / 100.0;
            if (!hasDeductionPercent && totalPrice > 0 && usableAmount / totalPrice * 100 > maxScorePercent) {
                ViewUtils.showTextToast(getApplicationContext(), String.format(getApplicationContext().getString(R.string.use_credit_pay_limit_percent_noitce_text), maxScorePercent));
            } else {
                int scoreInt = Integer.parseInt(score);
                DecimalFormat df = new DecimalFormat("0.00");
                double scoreYuan = scoreInt / 100f;
                tvScore.setText(String.format(getString(R.string.score_coupon_use_format), df.format(scoreYuan)));
                if (isFirstOrder) {
                    if (scoreInt > 0) {
                        tvScoreUseTip.setText(String.format(getString(R.string.credit_value_first_new_fromat), scoreInt));
                    } else {
                        tvScoreUseTip.setText(getString(R.string.credit_deduction_first_order));
                    }
                } else {
                    if (scoreInt > 0) {
                        String s = df.format(scoreYuan);
                        tvScoreUseTip.setText(String.format(getString(R.string.credit_value_new_format_new), scoreInt, s));
                    } else {
                        tvScoreUseTip.setText(getString(R.string.credit_deduction));
                    }
                }
                if (deductType == 1) {
                    this.deductionType = 1;
                } else {
                    this.deductionType = 0;
                }
                setCouponDiscountFromString(score);
                refreshBalanceText();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 验证码倒计时定时器
    private Timer countDownTimer;
    private TimerTask countDownTask;

    private void startCountDown() {
        try {
            // One-element array so the TimerTask can change the count. It starts at 60 and the
            // guard stops counting once it drops below 0.
            final int[] countDown = {60};
            countDownTask = new TimerTask() {

                @Override
                public void run() {
                    if (countDown[0] < 0 || countDown[0] > 60) {
                        return;
                    }
                    countDown[0]--;
                    // Ticks run on the Timer thread and are posted to payHandler, which updates
                    // the button on the main thread; payHandler must already exist.
                    payHandler.sendMessage(payHandler.obtainMessage(PayHandler.WHAT_COUNTDOWN, countDown[0], 0));
                }
            };
            countDownTimer = new Timer();
            // First tick at once, then every second, so the messages carry 59 down to 0 over about
            // 60 seconds.
            countDownTimer.scheduleAtFixedRate(countDownTask, 0, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and drops both the timer and the task, then restores the "get code" button. Each part
     * is null-checked, so calling it with no countdown running only resets the button, if there is
     * one.
     */
    private void cancelCountDown() {
        try {
            if (null != countDownTimer) {
                countDownTimer.cancel();
            }
            if (null != countDownTask) {
                countDownTask.cancel();
            }
            countDownTimer = null;
            countDownTask = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != sendVcodeButton) {
            sendVcodeButton.setEnabled(true);
            sendVcodeButton.setText(R.string.get_text);
        }
    }

    /**
     * 进行购买
     */
    private void doPay() {
        // Offline-quota flows call presenter.detach(); all other flows call setDiscountCode with
        // the agreement ids and the joined course ids. The loading dialog is shown first in both
        // cases.
        if (CheckUtils.isNetworkAvailable(getApplicationContext())) {
            showLoading2();
            if (isFromQuota) {
                presenter.detach();
            } else {
                if (!TextUtils.isEmpty(protocolIds)) {
                    presenter.setDiscountCode(protocolIds.toString(), courseIdsJoined);
                } else {
                    presenter.setDiscountCode("", courseIdsJoined);
                }
            }
        } else {
            showErrorToast(-1, getString(R.string.network_not_connected));
        }
    }

    /**
     * Restarts loading through presenter.start(), without the loading dialog; used by the retry
     * view, the quota dialog and the offline-course dialog.
     */
    private void reloadData() {
        if (CheckUtils.isNetworkAvailable(getApplicationContext())) {
            presenter.start();
        } else {
            ViewUtils.showMessageToast(getApplicationContext(), R.string.network_not_connected, null);
        }
    }

    @Override
    public boolean isCoursePackage() {
        return isCoursePackage;
    }

    /**
     * Wrapper for a payment result map. Only the resultStatus, result and memo keys are kept and
     * other keys are ignored; a null map leaves all three null.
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
            return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result
                    + "}";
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
        // Teardown order: stop the countdown, drop pending handler messages (including the
        // 10-second loading dismissals), then unregister the WeChat receiver.
        super.onDestroy();
        cancelCountDown();
        if (null != payHandler) {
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with an unpaid order asks before leaving and consumes the key; otherwise default
        // handling.
        if (KeyEvent.KEYCODE_BACK == keyCode && !TextUtils.isEmpty(orderCode)) {
            showGiveUpDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Right button of the -100 dialog from showCouponMessage; opens the share dialog for the first
     * item, if there is one.
     */
    @Override
    public void onRightClick() {
        if (null != checkoutAdapter.getFirstBean()) {
            showSeckillShareDialog(checkoutAdapter.getFirstBean().getPayPrice(), checkoutAdapter.getFirstBean().getCheckoutTitle());
        }
    }

    @Override
    public void onLeftClick() {
    }

    @Override
    public void onScoreSelected(String amount) {
    }

    /**
     * True when a third-party method, WeChat or Alipay, is chosen.
     */
    @Override
    public boolean isCreditEnabled() {
        return cbWx.isChecked() || cbAlipay.isChecked();
    }

    /**
     * Reports the wallet-balance checkbox.
     */
    @Override
    public boolean isAgreementChecked() {
        return cbBalance.isChecked();
    }

    @Override
    public CreditDeducation getCreditDeduction() {
        // Null until showCreditDeduction has stored a value.
        if (null != creditDeducation) {
            return creditDeducation;
        }
        return null;
    }

    @Override
    protected void showLoading2() {
        // Created lazily once, then only shown when it is not already visible.
        if (loadingDialog == null) {
            loadingDialog = CtoDialogManager.showLoading(this);
        } else if (loadingDialog.isShowing()) {

        }
        if (!loadingDialog.isShowing()) loadingDialog.show();
    }

    @Override
    public String getPayButtonText() {
        // The pay password is returned only while its row is visible; otherwise null.
        if (llPayPwd.getVisibility() == View.VISIBLE) {
            return etPayPassword.getText().toString();
        }
        return null;
    }

    /**
     * Payable = base - couponDiscount - couponAmount - usedBalance, rounded to cents, with base as
     * in refreshBalanceText. Base 30, discount 2, coupon 5 and balance 10 give 13.00; any result
     * at or below zero is shown as "0".
     */
    public void refreshPriceText() {
        try {
            String totalPrice = !TextUtils.isEmpty(payableTotal) ? payableTotal : sumItemPrices();
            // 价格=总价-积分抵扣额-优惠券金额-使用的余额
            String priceString = new BigDecimal(totalPrice).subtract(new BigDecimal(couponDiscount)).subtract(new BigDecimal(couponAmount)).subtract(new BigDecimal(usedBalance)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();

            if (Float.parseFloat(priceString) > 0) {
                tvPrice.setText(String.format(getString(R.string.course_cur_price_format_text), priceString));
            } else {
                tvPrice.setText(String.format(getString(R.string.course_cur_price_format_text), "0"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initListeners() {
        try {
            // The loading view's retry click reloads through the presenter.
            mLoadingView.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reloadData();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isOrderFree() {
        return isFromOneSeckill;
    }

    @Override
    public boolean isCouponApplied() {
        return deductionType == 1;
    }

    @Override
    public boolean isOfflineCourse() {
        return isFromQuota;
    }

    /**
     * The two payment rows only check their checkbox, and onCheckedChanged then unchecks the other
     * method. The coupon row joins the course ids and opens the coupon picker with flags that
     * depend on the state: (true,false) for full-limit deduction, (false,true) when a coupon is
     * applied, and (false,false) otherwise.
     */
    @OnClick({R.id.ll_alipay_payment, R.id.ll_wx_payment, R.id.tv_forget_pwd,
            R.id.ll_coupon, R.id.tv_reduction_right, R.id.ic_help, R.id.ll_score})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_alipay_payment:
                cbAlipay.setChecked(true);
                break;
            case R.id.ll_wx_payment:
                cbWx.setChecked(true);
                break;
            case R.id.tv_forget_pwd:
                try {
                    showPasswordDialog(MODE_RESET_PASSWORD);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_reduction_right:
                requestCouponList();
                break;
            case R.id.ll_coupon:

                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < courseIds.length; i++) {
                    builder.append(courseIds[i]);
                    if (i < courseIds.length - 1) builder.append(",");
                }

                if (deductionType == 1) {
                    // getLecturerName passes the selected coupon id, or null when the coupon row
                    // is hidden.
                    IntentUtils.openCouponLearnCode(this, 1, builder.toString(), -1, "", true, getLecturerName(), true, false);
                } else if (couponAmount > 0) {
                    IntentUtils.openCouponLearnCode(this, 1, builder.toString(), -1, "", true, getLecturerName(), false, true);
                } else {
                    IntentUtils.openCouponLearnCode(this, 1, builder.toString(), -1, "", true, getLecturerName(), false, false);
                }
                break;
            case R.id.ic_help:
                showHelpTipDialog(getResources().getString(R.string.freeze_banlance_tip));
                break;
            case R.id.ll_score:
                showScoreInputDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isPaymentEnabled() {
        return isCouponAvailable;
    }

    @Override
    public void showLoadingDialog() {
        // Starting the countdown is also what sets isVcodeVerified, which both dialog submit paths
        // require.
        startCountDown();
        sendVcodeButton.setEnabled(false);
        isVcodeVerified = true;
    }

    @Override
    public void showCouponMessage(String msg, String errCode) {
        try {
            dismissDialog(loadingDialog);
            // When isSpecialErrorCode matches, only the loading dialog is dismissed.
            if (isSpecialErrorCode(errCode)) {
                return;
            }
            if (TextUtils.equals("-100", errCode)) {
                // Code -100 shows a give-up/share dialog wired to this activity's onLeftClick and
                // onRightClick; any other code shows a toast.
                DialogCommonStyle dialogCommonStyle = new DialogCommonStyle(this, msg, getString(R.string.one_kill_buy_content_tip), getString(R.string.give_up), getString(R.string.share_to_wx));
                dialogCommonStyle.setOnButtonClickListener(this);
                dialogCommonStyle.show();
            } else {
                showErrorToast(-1, TextUtils.isEmpty(msg) ? getString(R.string.faile_try_again_later) : msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showCreditDialog() {
        ViewUtils.showResToast(getApplicationContext(), R.string.reset_phone_success);
        // Stores the newly entered phone, restores the password fields, then closes the dialog.
        // Both the cancel listener and the explicit call below re-apply the current mode.
        phoneNumber = phoneInput.getInputString();
        setVisible(newPwdInput, true);
        setVisible(repeatPwdInput, true);
        setVisible(forgotPwdView, true);
        phoneInput.setEditEnabled(true, true);
        cancelCountDown();
        if (passwordDialog != null && passwordDialog.isShowing()) {
            passwordDialog.cancel();
        }
        restoreDialogMode();
    }

    @Override
    public void hideCreditDialog() {
        dismissDialog(loadingDialog);
        showErrorToast(-1, getString(R.string.waiting_for_you_in_cart));
        // Opens navigation with "0" for all three arguments.
        IntentUtils.openRevisionNavigation(this, "0", "0", "0");
    }

    @Override
    public String[] getSaleTags() {
        return courseIds;
    }

    /**
     * Returns the first new-password field; it needs the password dialog to have been built.
     */
    @Override
    public String getPriceText() {
        return newPwdInput.getInputString();
    }

    @Override
    public String getDiscountText() {
        // 重置密码时不传手机号
        if (dialogMode == MODE_RESET_PASSWORD) {
            // Reset mode sends no phone; the other modes send getInputSmall() from the phone
            // field.
            return null;
        } else {
            return phoneInput.getInputSmall();
        }
    }

    /**
     * Returns the repeated-password field.
     */
    @Override
    public String getCourseTitle() {
        return repeatPwdInput.getInputString();
    }

    @Override
    public void showCurrentPrice(String couponAmount) {
        // Empty means no coupon: grey "no coupon" text. Otherwise the value is kept as the
        // selected coupon id and the text turns red.
        if (TextUtils.isEmpty(couponAmount)) {
            couponText = getString(R.string.has_not_useful_coupon_new);
            tvCoupon.setText(couponText);
            tvCoupon.setTextColor(getResources().getColor(R.color.secondary_text));
        } else {
            selectedCouponId = couponAmount;
            tvCoupon.setTextColor(getResources().getColor(R.color.color_CE323D));
        }
    }

    @Override
    public void showVipBadge(String discountPercent) {
        if (TextUtils.isEmpty(discountPercent)) {
            // A missing or non-numeric value sets the score percentage to 0, which makes every
            // score formula give 0.
            this.maxScorePercent = 0;
        } else {
            try {
                this.maxScorePercent = Integer.parseInt(discountPercent);
            } catch (Exception e) {
                this.maxScorePercent = 0;
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showOriginalPrice(String originalTotal) {
        try {
            if (!TextUtils.isEmpty(originalTotal)) {
                this.originalTotal = originalTotal;
            }
            // Runs even when the value is empty, so the discount text is recomputed with the
            // previous total.
            refreshDiscountPrice();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showContractLink(String msg, String errCode) {
        dismissDialog(loadingDialog);
        // Sets result code 272 and closes the screen when isSpecialErrorCode matches; otherwise
        // shows a toast, with a default message when msg is empty.
        if (isSpecialErrorCode(errCode)) {
            setResult(272);
            finish();
            return;
        }
        showErrorToast(-1, TextUtils.isEmpty(msg) ? getString(R.string.faile_try_again_later) : msg);
    }

    @Override
    public void setCreditInfo(String msg, String errCode) {
        dismissDialog(loadingDialog);
        // Same handling as showContractLink: result code 272 and close, or a toast.
        if (isSpecialErrorCode(errCode)) {
            setResult(272);
            finish();
            return;
        }
        showErrorToast(-1, TextUtils.isEmpty(msg) ? getString(R.string.faile_try_again_later) : msg);
    }

    @Override
    public void showDialogMessage(String param) {
        // Passes the value straight to submitOrder, which reloads the order with it.
        submitOrder(param);
    }

    @Override
    public void showShareDialog() {
        if (null != vcodeEdit) {
            vcodeEdit.setText("");
        }
        // Clears the code but only re-shows the password fields, keeping their content.
        resetInputFields(false);
    }

    /**
     * Keeps the id of the order being created, so it can be submitted again.
     */
    @Override
    public void setShareText(String shareText) {
        resubmitParam = shareText;
    }

    /**
     * Stores the value and submits the order again with it.
     */
    public void resubmitOrder(String param) {
        resubmitParam = param;
        submitOrder(param);
    }

    /**
     * 显示协议文本
     */
    private void showContractText(List<ContractBean.Result> data) {
        SpannableStringBuilder ss = new SpannableStringBuilder();
        ss.append("我已经阅读并确认签署 ");
        if (data != null && data.size() != 0) {
            for (final ContractBean.Result result : data) {
                String protocolTitle = "《" + result.getTemplate_name() + "》";
                ss.append(protocolTitle);
                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        //点击了协议
                        IntentUtils.openWebShowContractActivity(CheckoutNewActivity.this, result.getVersion_id(), result.getTemplate_name());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                }, ss.length() - protocolTitle.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                String protocolTemplateId = result.getProtocol_template_id();
                if (!TextUtils.isEmpty(protocolTemplateId)) {
                    protocolIds.append(protocolTemplateId + ",");
                }
            }
        }
        // The prefix is 11 characters, so the grey span starts right after it and covers the
        // titles. With no agreements it is empty.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#818181")), 11, ss.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mTvDesc.setText(ss);
        mTvDesc.setMovementMethod(LinkMovementClickMethod.getInstance());
        if (ss.length() == 0) {
            mTvDesc.setVisibility(View.GONE);
        } else {
            mTvDesc.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 提交手机号
     *
     * @param verifyOldPhone true 校验原手机号，false 提交新手机号
     */
    private void submitVcodeForPhone(boolean verifyOldPhone) {
        String vcode = vcodeEdit.getText().toString();
        String phone = phoneInput.getInputString();
        if (!verifyOldPhone) {
            if (TextUtils.isEmpty(phone)) {
                showErrorToast(-1, getString(R.string.phone_empty_notice));
                return;
            }
            if (!CheckUtils.isPhoneNumber(phone)) {
                showErrorToast(-1, getString(R.string.phone_format_error_notice));
                return;
            }
        }
        if (TextUtils.isEmpty(vcode)) {
            showErrorToast(-1, getString(R.string.input_vcode_hint_text));
            return;
        }
        if (!isVcodeVerified) {
            showErrorToast(-1, getString(R.string.notice_get_correct_vcode));
            return;
        }
        if (verifyOldPhone) {
            presenter.commitOrder();
        } else {
            presenter.cancelOrder();
        }
    }

    /**
     * Shows or hides the coupon and score rows together.
     */
    private void setCouponRowVisible(boolean visible) {
        llCoupon.setVisibility(visible ? View.VISIBLE : View.GONE);
        llScore.setVisibility(!visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Re-shows both password fields, clearing their content only when clear is true.
     */
    private void resetInputFields(boolean clear) {
        if (null != newPwdInput) {
            if (clear) {
                newPwdInput.setEditContent("");
            }
            newPwdInput.setVisibility(View.VISIBLE);
        }
        if (null != repeatPwdInput) {
            if (clear) {
                repeatPwdInput.setEditContent("");
            }
            repeatPwdInput.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置或重置支付密码
     *
     * @param setOrReset 设置true，否则重置
     */
    private void verifySetPayPassword(boolean setOrReset) {
        // Checks run in order and each failure stops with its own toast: empty, repeat empty,
        // mismatch, format; then the phone, when setting; then the code and isVcodeVerified. Only
        // then is presenter.applyCredit called.
        String password = newPwdInput.getInputString();
        String repeatPassword = repeatPwdInput.getInputString();
        String phone = phoneInput.getInputString();
        String vcode = vcodeEdit.getText().toString();
        if (TextUtils.isEmpty(password)) {
            showErrorToast(-1, getString(R.string.pay_pwd_empty_notice));
            return;
        }
        if (TextUtils.isEmpty(repeatPassword)) {
            showErrorToast(-1, getString(R.string.pay_pwd_repeat_empty_notice));
            return;
        }
        if (!password.equals(repeatPassword)) {
            showErrorToast(-1, getString(R.string.pay_pwd_repeat_match_notice));
            return;
        }
        // 8-16位字母和数字组合
        if (!Pattern.compile("^(?!^[0-9]*$)(?!^[a-zA-Z]*$)^([a-zA-Z0-9]{8,16})$").matcher(password).matches()) {
            showErrorToast(-1, getString(R.string.input_pay_pwd_hint_text));
            return;
        }
        if (setOrReset) {
            if (TextUtils.isEmpty(phone)) {
                showErrorToast(-1, getString(R.string.phone_empty_notice));
                return;
            }
            if (!CheckUtils.isPhoneNumber(phone)) {
                showErrorToast(-1, getString(R.string.phone_format_error_notice));
                return;
            }
        }
        if (TextUtils.isEmpty(vcode)) {
            showErrorToast(-1, getString(R.string.input_vcode_hint_text));
            return;
        }
        if (!isVcodeVerified) {
            showErrorToast(-1, getString(R.string.notice_get_correct_vcode));
            return;
        }
        presenter.applyCredit();
    }

    /**
     * Coupon row only; the score row is left alone.
     */
    private void setCouponVisible(boolean visible) {
        llCoupon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCouponName(String price) {
        if (!TextUtils.isEmpty(price)) {
            // An empty value keeps the previous total.
            totalPrice = new BigDecimal(price).floatValue();
        }
    }

    @Override
    public void setDiscountVisible(boolean flag) {
        // Stores the flag as isPhoneBound; it is checked before first-order payments.
        isPhoneBound = flag;
    }

    @Override
    public void showDiscountTag(String origalTotal) {
        // Stored value becomes the base for refreshPriceText and refreshBalanceText.
        payableTotal = origalTotal;
    }

    @Override
    public String getLecturerName() {
        // Coupon id only while the coupon row is visible, so hidden coupons are never sent.
        if (llCoupon.getVisibility() == View.VISIBLE) {
            return selectedCouponId;
        }
        return null;
    }

    @Override
    public void showToast(String msg) {
        quotaDialog = QuotaDialog.newInstance(msg);
        quotaDialog.setOnSendBtnClickListener(new QuotaDialog.OnSendBtnClickListener() {
            @Override
            public void onSendBtnClick() {
                // After the quota dialog, isFromQuota is cleared so doPay goes through
                // setDiscountCode instead of presenter.detach(); then the order is reloaded.
                isFromQuota = false;
                reloadData();
            }
        });
        quotaDialog.show(getSupportFragmentManager(), "QuotaDialog");
    }

    @Override
    public void finishPage() {
        // Success path: toast, success page, and a RefreshDetailEvent on the default EventBus.
        dismissDialog(loadingDialog);
        Toast.makeText(getApplicationContext(), R.string.pay_success, Toast.LENGTH_SHORT).show();
        navigateAfterPay();
        EventBus.getDefault().post(new RefreshDetailEvent());
    }

    @Override
    public void showCoursePrice(String plainString) {
        // Sets the cap and the applied score to the same value: "500" gives 5 yuan of deduction
        // and a visible score row. A non-numeric string throws NumberFormatException to the
        // caller.
        maxScore = Integer.parseInt(plainString);
        usedScore = Integer.parseInt(plainString);
        int score = usedScore;
        setCouponDiscountFromString("" + score);
        if (score <= 0) {
            llScore.setVisibility(View.GONE);
        } else {
            llScore.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getShareText() {
        // Returns the deduction as a float score string: couponDiscount 3.5 gives "350.0". Null
        // when the row is hidden or nothing is deducted.
        if (llScore.getVisibility() == View.VISIBLE) {
            if (couponDiscount <= 0) return null;
            else
                return String.valueOf(couponDiscount * 100);
        }
        return null;
    }

    @Override
    public void showPayTip(String discountRate) {
        if (!TextUtils.isEmpty(discountRate)) {
            // Empty keeps the previous ratio.
            deductionRatio = new BigDecimal(discountRate).floatValue();
        }
    }

    @Override
    public void clearCouponSelection() {
        // Same call as doPay's non-quota branch, with agreement ids or "".
        if (!TextUtils.isEmpty(protocolIds)) {
            presenter.setDiscountCode(protocolIds.toString(), courseIdsJoined);
        } else {
            presenter.setDiscountCode("", courseIdsJoined);
        }
    }

    @Override
    public void setCreditChecked(boolean isSecKillCourse) {
        // Records the flag and shows or hides both the coupon and score rows with it.
        isSeckillOrder = isSecKillCourse;
        setCouponVisible(isSecKillCourse);
        setScoreVisible(isSecKillCourse);
    }

    @Override
    public void showPayMethod(String payingMethod) {
        try {
            // Sets the coupon amount and text, then refreshes all three price texts. Callers pass
            // "0.00" to remove the coupon; empty input is ignored.
            if (!TextUtils.isEmpty(payingMethod)) {
                couponAmount = new BigDecimal(payingMethod).floatValue();
                couponText = String.format(getString(R.string.score_coupon_use_format), payingMethod);
                tvCoupon.setText(couponText);
                refreshDiscountPrice();
                refreshPriceText();
                refreshBalanceText();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showDiscountTip(String msg) {
        if (msg != null) {
            ViewUtils.showTextToast(getApplicationContext(), msg);
        }
        // After a password was saved: stop the countdown, close the dialog, mark the password as
        // set, keep the entered phone, and show the password row.
        cancelCountDown();
        if (passwordDialog != null && passwordDialog.isShowing()) {
            passwordDialog.cancel();
        }
        isPayPasswordSet = true;
        phoneNumber = phoneInput.getInputString();
        updatePayPwdView(isPayPasswordSet, isBalanceEnabled);
    }

    @Override
    public String getCouponName() {
        // 重置密码时不传手机号
        if (dialogMode == MODE_RESET_PASSWORD) {
            return null;
        } else {
            // Full phone string, unlike getDiscountText, which uses getInputSmall().
            return phoneInput.getInputString();
        }
    }

    @Override
    public void showErrorMessage(String msg, String errCode) {
        // Turns the agreement gate off and hides the agreement area, so committing no longer needs
        // the checkbox.
        hasContract = false;
        mContainer.setVisibility(View.GONE);
    }

    @Override
    public void onBusinessSuccess(ArrayList<ICheckoutBean> bean) {
        // Shows the content and the bottom bar in place of the loading view, for any result
        // including an empty list.
        showContentView(mLoadingView, new View[]{svContent});
        showContentView(mLoadingView, new View[]{llBottom});
        dismissDialog(loadingDialog);
        if (null != bean && bean.size() > 0) {
            this.checkoutBeans = bean;
            List<String> courseIdList = new ArrayList<>();
            priceByIndexMap.clear();
            int index = 0;
            for (ICheckoutBean item : checkoutBeans) {
                // Any item whose pay price is not exactly "1" or "1.00" clears the all-one-cent
                // flag for good.
                if (!(("1".equals(item.getPayPrice())) || ("1.00".equals(item.getPayPrice())))) {
                    isAllOneCent = false;
                }
                List<PackBean> buyList = item.getBuyList();
                if (null != buyList && !buyList.isEmpty()) {
                    for (PackBean data : buyList) {
                        courseIdList.add(data.getCourseId());
                    }
                }
                String actRate = item.getActRate();
                boolean isMobilePrivilege = ("1".equals(item.getIsMobilePrivilege()));
                boolean hasDiscount = !TextUtils.isEmpty(actRate) && !("0".equals(actRate));
                String payPrice = item.getPayPrice();
                String price = item.getPrice();
                // Price choice per item: a discount (actRate non-empty and not "0"), mobile
                // privilege or a package uses payPrice. Otherwise a seckill id or actRate "0" also
                // uses payPrice, and everything else uses the list price. For example, actRate ""
                // with no seckill id uses getPrice().
                if (hasDiscount || isMobilePrivilege || item.isCoursePackage()) {
                    // actRate "5" against a first-order price of "7" counts as a high discount for
                    // the banner.
                    if (isFirstOrder && !hasHighDiscount && !TextUtils.isEmpty(actRate) && (Float.parseFloat(actRate) < Float.parseFloat(firstOrderPrice))) {
                        hasHighDiscount = true;
                    }
                    priceByIndexMap.put(index, payPrice);
                } else {
                    //如果是秒杀，就显示支付价格
                    if (!TextUtils.isEmpty(item.getOneSecKillId())) {
                        priceByIndexMap.put(index, payPrice);
                    } else {
                        if ("0".equals(actRate)) {
                            priceByIndexMap.put(index, payPrice);
                        } else {
                            priceByIndexMap.put(index, price);
                        }
                    }
                }
                index++;
            }
            if (!courseIdList.isEmpty()) {
                courseIdsJoined = TextUtils.join(",", courseIdList);
            }
            // First-order banner: the one-cent text wins over the high-discount text, and the
            // banner is hidden for packages.
            if (isFirstOrder && (isAllOneCent || hasHighDiscount)) {
                if (isAllOneCent) {
                    tvBottomTips.setText(String.format(getString(R.string.first_order_1CNY_format), firstOrderPrice));
                } else if (hasHighDiscount) {
                    tvBottomTips.setText(String.format(getString(R.string.first_order_high_discount_format), firstOrderPrice, firstOrderPrice));
                }
                this.tvBottomTips.setVisibility(isCoursePackage ? View.GONE : View.VISIBLE);
                this.tvBottomTips.setSelected(true);
            }
            if (isSeckillOrder && bean.size() == 1) {
                if (isAllOneCent && TextUtils.isEmpty(selectedCouponId)) {
                    setCouponVisible(false);
                }
            }
            // calcMaxScore has to run before applyScoreDeduction because the latter reads the
            // deductionType it sets.
            calcMaxScore();
            checkoutAdapter.setUseVipDiscount(isFirstOrder);
            checkoutAdapter.setVipDiscountRate(firstOrderPrice);
            checkoutAdapter.setData(bean);
            applyScoreDeduction();
            refreshDiscountPrice();
            refreshPriceText();
        } else {
            showErrorToast(-1, getString(R.string.data_empty));
        }
    }

    @Override
    public void updatePayOrder(PayOrder order) {
        // 10秒后关闭加载框
        payHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissDialog(loadingDialog);
            }
        }, 10000L);
        // From here on, back asks before abandoning the order.
        orderCode = order.getOrderCode();
        // payHandler is handed over so the payment result can come back to PayHandler on the main
        // thread.
        PayUtil.payWithAlipay(this, order.getResult().getOrder_info_string(), order.getResult().getOrder_info_sign(), payHandler);
    }

    private void setScoreVisible(boolean visible) {
        llScore.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Resets the code button, stops the countdown and requires a new code before submitting.
     */
    @Override
    public void resetCredit() {
        sendVcodeButton.setText(R.string.get_text);
        sendVcodeButton.setEnabled(true);
        cancelCountDown();
        isVcodeVerified = false;
    }

    @Override
    public void showCouponState(boolean done, String message) {
        dismissDialog(loadingDialog);
        if (done) {
            Toast.makeText(getApplicationContext(), R.string.pay_success, Toast.LENGTH_SHORT).show();
            // Same success path as finishPage, without the EventBus event.
            navigateAfterPay();
        } else {
            ViewUtils.showTextToast(getApplicationContext(), message);
        }
    }

    @Override
    public String getCouponCode() {
        return vcodeEdit.getText().toString();
    }

    @Override
    public void showSubmitState(boolean done, String msg) {
        // After the current phone is verified, the phone field is cleared and unlocked and the
        // mode becomes MODE_CONFIRM_PAY_PASSWORD, so the next confirm submits a new phone. A
        // failure shows the message, or a default one.
        if (done) {
            if (null != phoneInput) {
                phoneInput.setEditContent("");
                phoneInput.setEditEnabled(true, true);
            }
            if (null != vcodeEdit) {
                vcodeEdit.setText("");
            }
            cancelCountDown();
            confirmButton.setText(R.string.sure_text);
            dialogMode = MODE_CONFIRM_PAY_PASSWORD;
        } else {
            if (TextUtils.isEmpty(msg)) {
                ViewUtils.showResToast(getApplicationContext(), R.string.notice_get_correct_vcode);
            } else {
                ViewUtils.showTextToast(getApplicationContext(), msg);
            }
        }
    }

    /**
     * The parameters shadow the fields of the same name, and callers pass those fields. With
     * balance checked: no password needed gives a plain enabled commit; a set password enables
     * commit only when the password is typed; an unset password offers "set password" only when
     * balance use is enabled. Without balance, commit needs WeChat or Alipay.
     */
    private void updatePayPwdView(boolean isPayPasswordSet, boolean isBalanceEnabled) {
        boolean cbBalanceChecked = cbBalance.isChecked();
        if (cbBalanceChecked) {
            if (hasNoPayPassword) {
                // 无需支付密码，直接提交订单
                setVisible(llPayPwd, false);
                tvCommmit.setText(R.string.commit_order);
                tvSetPayPwd.setVisibility(View.GONE);
                llCommitOrder.setEnabled(true);
            } else {
                if (isPayPasswordSet) {
                    llCommitOrder.setEnabled(!TextUtils.isEmpty(etPayPassword.getText().toString()));
                    tvCommmit.setText(R.string.commit_order);
                    tvSetPayPwd.setVisibility(View.GONE);
                } else {
                    // 显示设置支付密码
                    if (isBalanceEnabled) {
                        tvSetPayPwd.setVisibility(View.VISIBLE);
                        tvCommmit.setText(R.string.set_password);
                        llCommitOrder.setEnabled(true);
                    } else {
                        tvSetPayPwd.setVisibility(View.GONE);
                        tvCommmit.setText(R.string.commit_order);
                        llCommitOrder.setEnabled(false);
                    }
                }
                boolean isShowPayPwd = cbBalanceChecked && isPayPasswordSet && isBalanceEnabled;
                setVisible(llPayPwd, isShowPayPwd);
            }
        } else {
            // 钱包不选择
            tvSetPayPwd.setVisibility(View.GONE);
            tvCommmit.setText(R.string.commit_order);
            // 如果有支付方式则可以点击
            if (cbWx.isChecked() || cbAlipay.isChecked()) {
                llCommitOrder.setEnabled(true);
            } else {
                llCommitOrder.setEnabled(false);
            }
            setVisible(llPayPwd, false);
        }
    }

    @Override
    public String getOrderId() {
        // Alipay's type wins if both are checked. It returns null when only balance is used.
        if (cbAlipay.isChecked()) {
            return String.valueOf(Constant.zfbPayType);
        }
        if (cbWx.isChecked()) {
            return String.valueOf(Constant.wxPayType);
        }
        return null;
    }

    @Override
    public void showCourseList(ArrayList list) {
        // Loads with the first course id, or "" when there are none.
        if (null == courseIds || 0 == courseIds.length) {
            presenter.loadData("", list);
        } else {
            presenter.loadData(courseIds[0], list);
        }
    }

    @Override
    public void showCreditTip(String msg, String errCode) {
        Logger.log(Logger.Level.DEBUG, "addBuyNumFail--msg:" + msg);
    }

    /**
     * When balance is on, usedBalance becomes the whole balance and any third-party method is
     * unchecked once it covers the rest. Sum 20, discount 0, coupon 5 and balance 30 give -15, so
     * both boxes are cleared. refreshPriceText then shows 0 rather than a negative.
     */
    private void applyBalance(String balance, boolean flag) {
        if (flag) {
            String priceText = sumItemPrices();
            // String.valueOf(float) gives the shortest decimal form, so 0.1f is read as "0.1"
            // here, unlike the new BigDecimal(float) used elsewhere.
            String usableBalance = new BigDecimal(priceText).subtract(new BigDecimal(couponDiscount)).subtract(new BigDecimal(String.valueOf(couponAmount))).toPlainString();
            String useableBalanceString = new BigDecimal(usableBalance).subtract(new BigDecimal(balance)).toPlainString();
            // 余额可以覆盖支付金额时取消第三方支付
            if (Float.parseFloat(useableBalanceString) <= 0) {
                cbWx.setChecked(false);
                cbAlipay.setChecked(false);
            }
            this.usedBalance = balance;
        } else {
            this.usedBalance = "0";
        }
        refreshPriceText();
    }

    private void checkBalanceLimit(final CompoundButton compentButton, boolean flag, String balanceAmount) {
        //余额 <= 0，不可用
        boolean leZero = Float.parseFloat(balanceAmount) > 0 ? false : true;
        // Checking balance is undone when the balance is zero or less, or when balance use is not
        // enabled.
        boolean balanceable = (isBalanceEnabled == false);//不可用余额支付
        if ((leZero || balanceable) && flag) {
            tvAvailableBalance.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.shake));
            // A positive balance with balance use disabled shows the not-supported message; a zero
            // or negative balance shows not-enough.
            showErrorToast(!leZero ? balanceable ? R.string.not_support_gold_pay : R.string.balance_not_enough : R.string.balance_not_enough, null);

            // The uncheck is posted 100 ms later, so it runs after the current onCheckedChanged
            // call has returned.
            compentButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    compentButton.setChecked(false);
                }
            }, 100);
        }
    }

    @Override
    public void showCoupon(Coupon coupon) {
        try {
            dismissDialog(loadingDialog);
            // Stores the coupon, then re-applies the score against the new coupon amount. A result
            // of 0 resets couponDiscount to 0, and -1 leaves the previous deduction.
            selectedCouponId = coupon.getCouponId();
            couponText = String.format(getString(R.string.score_coupon_use_format), coupon.getPrice());
            tvCoupon.setText(couponText);
            if (!TextUtils.isEmpty(coupon.getPrice())) {
                couponAmount = new BigDecimal(coupon.getPrice()).floatValue();
            }
            int useScore = applyScoreDeduction();
            if (useScore != -1) {
                setCouponDiscountFromString(useScore + "");
            }
            refreshBalanceText();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showAgreementTip(boolean isFirstOrder, String firstOrderPrice) {
        this.isFirstOrder = isFirstOrder;
        // First orders turn coupons off and, unless a package, hide the coupon and score rows.
        this.isCouponAvailable = !this.isFirstOrder;
        if (TextUtils.isEmpty(firstOrderPrice)) {
            this.firstOrderPrice = "7";
        } else {
            this.firstOrderPrice = firstOrderPrice;
        }
        if (!isCoursePackage) setCouponRowVisible(!isFirstOrder);
    }

    @Override
    public void showShare(ShareInfo shareInfo) {
        IntentUtils.openFreeOrder(this, shareInfo);
    }

    @Override
    public void showCourseInfo(String balance, String freeze, String noPayPassword, String isSetPwd, String phone, String isCanSetWithdraw) {
        tvFreezeBalance.setText(String.format(getString(R.string.account_freeze_gold_format), freeze));
        tvAvailableBalance.setText(String.format(getString((R.string.account_balance_format)), balance));
        // A flag of "0" means no pay password is needed.
        hasNoPayPassword = TextUtils.equals("0", noPayPassword);
        // Assigned before cbWx is checked, because that triggers onCheckedChanged, which parses
        // balanceAmount.
        balanceAmount = balance;
        phoneNumber = phone;
        // Checking WeChat fires the shared listener while the password flags still hold their
        // previous values; the explicit updatePayPwdView below then runs with the new ones.
        cbWx.setChecked(true);
        boolean checked = cbBalance.isChecked();
        isPayPasswordSet = TextUtils.equals("1", isSetPwd);
        isBalanceEnabled = TextUtils.equals("1", isCanSetWithdraw);
        updatePayPwdView(isPayPasswordSet, isBalanceEnabled);
        applyBalance(balanceAmount, checked);
        // Hides the balance row when available plus frozen is zero or less; a positive frozen
        // amount also shows the help icon.
        if (Float.parseFloat(new BigDecimal(freeze).add(new BigDecimal(balanceAmount)).toPlainString()) <= 0) {
            // 若可用金币和冻结金币都为零则不显示余额
            llBalance.setVisibility(View.GONE);
        } else {
            llBalance.setVisibility(View.VISIBLE);
            if (Float.parseFloat(freeze) > 0) {
                // 如果冻结金币大于零则显示冻结金币帮助提示
                icHelp.setVisibility(View.VISIBLE);
            } else {
                icHelp.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setPriceVisible(String qutaLimitedTip, boolean qutaMsg) {
        // Shows the tip when present; the boolean is not used.
        if (null != qutaLimitedTip) {
            ViewUtils.showTextToast(getApplicationContext(), qutaLimitedTip);
        }
        dismissDialog(loadingDialog);
    }


    @Override
    public void showPayOrder(PayOrder order) {
        // 10秒后关闭加载框
        payHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissDialog(loadingDialog);
            }
        }, 10000L);
        orderCode = order.getOrderCode();
        // Without WeChat installed only a warning shows; orderCode is already set, so back still
        // asks before leaving.
        if (PayUtil.isWechatInstalled(this)) {
            PayUtil.payWithWechat(this, order);
        } else {
            ViewUtils.showTextToast(getApplicationContext(), getString(R.string.warning_install_wx));
        }
    }

    @Override
    public void showReduction(OrderReductionInfo orderReductionInfo) {
        // The reduction banner appears only when is_show is "1"; the right part is hidden when
        // empty.
        if (TextUtils.equals("1", orderReductionInfo.getIs_show())) {
            rlReduction.setVisibility(View.VISIBLE);
            tvReductionLeft.setText(orderReductionInfo.getLeft());
            tvReduction.setText(orderReductionInfo.getCenter());
            if (!TextUtils.isEmpty(orderReductionInfo.getRight())) {
                tvReductionRight.setText(orderReductionInfo.getRight());
                tvReductionRight.setVisibility(View.VISIBLE);
            } else {
                tvReductionRight.setVisibility(View.GONE);
            }
        } else {
            rlReduction.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCreditDeduction(CreditDeducation payOrder) {
        // Null is ignored. The score is truncated from a float string ("120.7" gives 120) and the
        // discount is scaled to a percentage (0.3 gives 30). A parse failure keeps the stored
        // object but leaves both numbers as they were.
        if (payOrder == null) {
            return;
        }
        try {
            creditDeducation = payOrder;
            creditDeductionScore = (int) Float.parseFloat(payOrder.getDeducation_score());
            deductionLimitPercent = payOrder.getDiscount() * 100;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showContract(ContractBean contractBean) {
        // No agreements hide the area and leave the gate off. Otherwise the gate is turned on, the
        // text is built and the current user name is shown when known.
        if (contractBean == null || contractBean.getResult() == null || contractBean.getResult().size() == 0) {
            mContainer.setVisibility(View.GONE);
        } else {
            hasContract = true;
            showContractText(contractBean.getResult());
            UserInfoBean userInfo = CtoApplication.getInstance().getUserInfo();
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserName())) {
                tv_user_name.setText("当前用户名:" + userInfo.getUserName());
            }
        }
    }


    @Override
    public void showOfflineLecturer(final LecturerOffline lecturer) {
        dismissDialog(loadingDialog);
        if (lecturer != null) {
            LecturerOfflineDialog lecturerOfflineDialog = LecturerOfflineDialog.newInstance(lecturer.getTipMsg(), null, lecturer.getBtn_text(), true);
            lecturerOfflineDialog.setOnSureListener(new LecturerOfflineDialog.OnSureListener() {
                @Override
                public void onSure() {
                }
            });
            lecturerOfflineDialog.setOnSelectListener(new LecturerOfflineDialog.OnSelectListener() {
                @Override
                public void onSelect() {
                    // When every course is offline, course_type 0 opens the navigation page and
                    // other types open NewTrainActivity; both use the pid, or "0" when it is
                    // empty.
                    if (1 == lecturer.getAll_course_offline()) {
                        if (lecturer.getCourse_type() == 0) {
                            IntentUtils.openRevisionNavigation(CheckoutNewActivity.this, !TextUtils.isEmpty(lecturer.getPid()) ? lecturer.getPid() : "0", "0", "0");
                        } else {
                            Intent intent = new Intent(CheckoutNewActivity.this, NewTrainActivity.class);
                            intent.putExtra("cateId", !TextUtils.isEmpty(lecturer.getPid()) ? lecturer.getPid() : "0");
                            intent.putExtra("nativePage", "2");
                            intent.putExtra("isFromOrder",true);
                            startActivity(intent);
                        }
                    } else {
                        // Otherwise the returned ids, such as "a,b", or a single id, replace
                        // courseIds when any are found, and the order is reloaded.
                        String courseIdsText = lecturer.getCourse_ids();
                        List<String> courseIdList=new ArrayList<>();
                        try {
                            if (!TextUtils.isEmpty(courseIdsText)){
                                if (courseIdsText.contains(",")) {
                                    courseIdList.addAll(Arrays.asList(courseIdsText.split(",")));
                                }else {
                                    courseIdList.add(courseIdsText);
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        if (!courseIdList.isEmpty()) {
                            courseIds = courseIdList.toArray(new String[0]);
                        }
                        reloadData();
                    }
                }
            });
            lecturerOfflineDialog.show(getSupportFragmentManager(), LecturerOfflineDialog.TAG);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Balance cannot be the only thing unchecked: with neither WeChat nor Alipay checked it is
        // re-checked, which runs this listener again. WeChat and Alipay exclude each other.
        // Checking one while balance covers the rest unchecks balance, and unchecking one
        // re-checks it unless the other is checked or balance covers the rest.
        switch (buttonView.getId()) {
            case R.id.cb_balance:
                if (!isChecked && !cbWx.isChecked() && !cbAlipay.isChecked()) {
                    cbBalance.setChecked(true);
                }
                updatePayPwdView(isPayPasswordSet, isBalanceEnabled);
                applyBalance(balanceAmount, cbBalance.isChecked());
                checkBalanceLimit(buttonView, cbBalance.isChecked(), balanceAmount);
                refreshBalanceText();
                break;
            case R.id.cb_wx:
                // Sum 20, no deductions and balance 50 give -30, so picking WeChat drops balance.
                if (isChecked) {
                    cbAlipay.setChecked(false);
                    if (cbBalance.isChecked()) {
                        String priceText = sumItemPrices();
                        //总价 - 积分抵扣 - 优惠券
                        String usableBalance = new BigDecimal(priceText).subtract(new BigDecimal(couponDiscount)).subtract(new BigDecimal(String.valueOf(couponAmount))).toPlainString();
                        String useableBalanceString = new BigDecimal(usableBalance).subtract(new BigDecimal(balanceAmount)).toPlainString();
                        // 如果是负数，说明钱可以覆盖

                        if (Float.parseFloat(useableBalanceString) <= 0) {
                            cbBalance.setChecked(false);
                        }
                    }
                } else {
                    String priceText = sumItemPrices();
                    String usableBalance = new BigDecimal(priceText).subtract(new BigDecimal(couponDiscount)).subtract(new BigDecimal(String.valueOf(couponAmount))).toPlainString();
                    String useableBalanceString = new BigDecimal(usableBalance).subtract(new BigDecimal(balanceAmount)).toPlainString();
                    if (cbBalance.isChecked()) {
                        //余额不足以支付总价
                        if (Float.parseFloat(useableBalanceString) > 0 && !cbAlipay.isChecked()) {
                            cbWx.setChecked(true);
                        }
                    } else {
                        if (!cbAlipay.isChecked()) {
                            cbWx.setChecked(true);
                        }
                    }
                }
                applyBalance(balanceAmount, cbBalance.isChecked());
                updatePayPwdView(isPayPasswordSet, isBalanceEnabled);
                break;
            case R.id.cb_alipay:
                if (isChecked) {
                    cbWx.setChecked(false);
                    if (cbBalance.isChecked()) {
                        String priceText = sumItemPrices();
                        //总价 - 积分抵扣 - 优惠券
                        String usableBalance = new BigDecimal(priceText).subtract(new BigDecimal(couponDiscount)).subtract(new BigDecimal(String.valueOf(couponAmount))).toPlainString();
                        String useableBalanceString = new BigDecimal(usableBalance).subtract(new BigDecimal(balanceAmount)).toPlainString();
                        // 如果是负数，说明钱可以覆盖
                        if (Float.parseFloat(useableBalanceString) <= 0) {
                            cbBalance.setChecked(false);
                        }
                    }
                } else {
                    String priceText = sumItemPrices();
                    String usableBalance = new BigDecimal(priceText).subtract(new BigDecimal(couponDiscount)).subtract(new BigDecimal(String.valueOf(couponAmount))).toPlainString();
                    String useableBalanceString = new BigDecimal(usableBalance).subtract(new BigDecimal(balanceAmount)).toPlainString();
                    if (cbBalance.isChecked()) {
                        //余额不足以支付总价
                        if (Float.parseFloat(useableBalanceString) > 0 && !cbWx.isChecked()) {
                            cbAlipay.setChecked(true);
                        }
                    } else {
                        if (!cbWx.isChecked()) {
                            cbAlipay.setChecked(true);
                        }
                    }
                }
                applyBalance(balanceAmount, cbBalance.isChecked());
                updatePayPwdView(isPayPasswordSet, isBalanceEnabled);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 绑定手机号返回
        if (requestCode == 261 && null != data) {
            boolean isOk = data.getBooleanExtra("result_ok_key", false);
            if (isOk) {
                isPhoneBound = true;
                isCouponAvailable = true;
            } else {
                isPhoneBound = false;
                isCouponAvailable = false;
                Toast.makeText(this, R.string.has_not_bind_phone, Toast.LENGTH_LONG).show();
            }
            doPay();
        }
        if (requestCode == REQUEST_CODE_ORDER_LIST && resultCode == RESULT_CODE_CHECKOUT_DONE) {
            setResult(resultCode, getIntent());
            finish();
        }
        // 选择优惠券返回
        if (resultCode == 262 && data != null) {
            try {
                Coupon coupon = data.getParcelableExtra("coupon_data");
                //选择了一个优惠券
                if (coupon != null) {
                    if (!TextUtils.isEmpty(coupon.getCouponId())) {
                        showLoading2();
                        presenter.submitOrder(courseIds, coupon.getCouponId(), coupon);
                    }
                } else {
                    if (data.getBooleanExtra("has_select_or_cancel", false)) {
                        //选择了不使用优惠券或没有优惠券直接返回的
                        showPayMethod("0.00");
                        selectedCouponId = null;
                        applyScoreDeduction();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Always forwarded to UMShareAPI, so share results are delivered whatever the other
            // branches did.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBusinessFailed(String msg, String errCode) {
        dismissDialog(loadingDialog);
        // Result code 272 and close when isSpecialErrorCode matches; otherwise the retry view
        // replaces the content and a toast explains.
        if (isSpecialErrorCode(errCode)) {
            setResult(272);
            finish();
            return;
        }
        showNetStateView(mLoadingView, new View[]{svContent});
        showNetStateView(mLoadingView, new View[]{llBottom});
        showErrorToast(-1, TextUtils.isEmpty(msg) ? getString(R.string.faile_try_again_later) : msg);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_new);
        // Views must be bound before initView touches them.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        courseIds = intent.getStringArrayExtra("course_ids");
        isCoursePackage = intent.getBooleanExtra("is_course_package", false);
        isFromOneSeckill = intent.getBooleanExtra("is_from_one_seckill", false);
        isFromQuota = intent.getBooleanExtra("is_from_one_qutoa", false);
        initView();
        // Created after initView but before presenter.start(), so countdown ticks and pay
        // callbacks find it; being built on the main thread, it delivers there.
        payHandler = new PayHandler(this);
        //注意广播名称要相同，否则会不进行接收消息
        IntentFilter filter = new IntentFilter();
        // The action must match the sender's; the receiver reads the result state and code extras
        // from it.
        filter.addAction("wechat_pay_cast_action");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(payResultReceiver, filter);
        if (CheckUtils.isNetworkAvailable(getApplicationContext())) {
            showLoading2();
            presenter.start();
        } else {
            // Without a network the retry view is shown instead of loading.
            showNetStateView(mLoadingView, new View[]{svContent});
            showNetStateView(mLoadingView, new View[]{llBottom});
        }
    }

    @Override
    protected void setVisible(final View renderView, final boolean visible) {
        if (null != renderView) {
            if (visible) {
                renderView.animate().alpha(1f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        renderView.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                renderView.setAlpha(0f);
                renderView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showSeckillAvailable() {
    }

    @Override
    public void showSeckillUnavailable(String message) {
        // Dismisses the loading dialog and shows the message only when it is non-empty.
        dismissDialog(loadingDialog);
        if (!TextUtils.isEmpty(message)) {
            showErrorToast(-1, message);
        }
    }

    @Override
    public void showPayTipDetail(String message, String statusCode) {
    }

    @Override
    public void showDeductionInfo(String text) {

    }

    @Override
    public void showCouponText(String couponText) {

    }

    @Override
    public void showOrderInfo(OrderInfo orderInfo) {

    }
}
