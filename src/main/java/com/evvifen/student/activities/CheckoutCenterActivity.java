/*
 * Runs the checkout screen for one course. It loads the course through a CheckoutPresenter, either
 * from a StudentEnroll passed in the launch intent or by course id. It then shows prices, a VIP
 * note, a credits deduction and a coupon choice, and sends the order. The presenter calls back
 * through the CheckoutView methods here (bindCourseInfo, bindCreditsInfo, showCoupons,
 * onPriceChanged, onOrderSuccess, onPayResult). Those callbacks share state with the click
 * handlers: payPrice, fullPrice, the credits balances and the selected coupon code. Three radio
 * buttons (no coupon, coupon, credits) keep those two deductions mutually exclusive, and every
 * radio change resets payPrice to fullPrice first.
 */
package com.evvifen.student.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvifen.student.R;
import com.evvifen.student.beans.CheckoutBean;
import com.evvifen.student.beans.StudentEnroll;
import com.evvifen.student.paycenter.checkout.OrderInfo;
import com.evvifen.student.personal.coupon.Coupon;
import com.evvifen.student.presenter.CheckoutPresenter;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.NetworkUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.ToolbarHelper;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 结算中心
 */
public class CheckoutCenterActivity extends CommonCompatActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        CheckoutView, ToolbarHelper.ToolbarListener {

    /**
     * Step used by the add and subtract buttons, and the smallest credit amount that can be
     * confirmed. Credits become price units at 100 per unit, so 300 credits give creditsToUse 3.
     */
    private static final int CREDIT_STEP = 100;
    /**
     * Four groups of four letters or digits joined by hyphens. That makes 4*4 + 3 = 19 characters,
     * which matches COUPON_CODE_LENGTH below.
     */
    private static final String COUPON_CODE_PATTERN = "^[A-Za-z0-9]{4}(-[A-Za-z0-9]{4}){3}$";
    private static final int COUPON_CODE_LENGTH = 19;

    private View creditsRowContainer, creditsContainer, useCouponRowContainer, couponPanel,
            couponEnableLabel, notUseCouponContainer, commitLabel;
    private AppCompatTextView couponLabel, couponValue, creditsLabel;
    private AppCompatRadioButton notUseCouponRadio, useCouponRadio, creditsRadio;
    private TextView courseNameText, lecturerText, returnCreditsText, oldPriceText, discountText,
            creditsValue, vipMsgText, returnGoldText, coursePriceText, finalPriceText;
    private ImageView courseImage;
    private SwipeRefreshLayout refreshLayout;
    EditText creditsInput, couponCodeInput;
    private LinearLayout couponContainer;
    AppCompatButton creditsConfirmButton, couponConfirmButton;
    private View vipContainer;
    private LoadingView loadingView;

    private boolean hasCoupons;

    /**
     * The presenter gets this activity as its view, so every load, coupon, credits and order
     * request reports back through the overridden CheckoutView callbacks in this class.
     */
    private final CheckoutPresenter presenter = new CheckoutPresenter(this);

    /**
     * fullPrice and payPrice are set together on the first bindCourseInfo, while payPrice is still
     * null. After that, payPrice follows each accepted deduction and goes back to fullPrice on any
     * radio change. confirmCredits parses payPrice as an int.
     */
    private String courseId = null,
            selectedCouponCode = null,
            fullPrice, payPrice = null, mobileDesc = "";
    private StudentEnroll enroll;
    /**
     * Parsed from the course's original price string. It falls back to 0 when parsing fails, and 0
     * skips the percentage cap in confirmCredits.
     */
    int oldPrice;
    /**
     * A value of zero or below makes every credits label show the disabled text.
     */
    int maxCreditsPercent;
    /**
     * Both count units of 100 credits. creditsToUse is the pending amount from the input box;
     * creditsUsedTotal adds up the amounts already applied through onPriceChanged.
     */
    int creditsToUse = 0,
            creditsUsedTotal = 0;
    /**
     * Raw credits balance. It drops to -1 once spent down to zero, so bindCreditsInfo, which only
     * fills it while it is 0, does not restore it on a reload.
     */
    long credits = 0;
    /**
     * The initial pair holds the balance and limit as last reported by bindCreditsInfo.
     * resetCredits restores them when the credits deduction is undone.
     */
    private int availableCredits = 0,
            initialCredits, initialCreditsLimit;
    /**
     * Coupon row whose background is swapped on selection; its tag holds the coupon code it was
     * last marked with.
     */
    View selectedCouponView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_center);
        // The toolbar helper routes back presses and action events to the ToolbarListener methods
        // at the end of this class.
        new ToolbarHelper((Toolbar) findViewById(R.id.toolbar_common), this)
                .setTitle(R.string.checkout_order);
        Intent intent = getIntent();
        courseId = intent.getStringExtra("course_id_key");
        enroll = (StudentEnroll) intent.getSerializableExtra("training_name_key");
        mobileDesc = intent.getStringExtra("course_mobile_desc_key");
        // Listeners and views are bound before any load starts, because the presenter callbacks
        // write straight into these fields.
        onBindListeners();
        onInitData();
        bindCourseViews();
        bindVipViews();
        bindCreditsViews();
        bindUseCouponViews();
        bindNotUseCouponViews();
        bindCommitViews();
        // Offline start shows the loading state in place of both the scroll content and the commit
        // bar. The LoadingView click listener then allows a retry.
        if (NetworkUtils.isConnected(getApplicationContext())) {
            showLoadingDialog();
            // A StudentEnroll in the intent switches both the load call and, later, the commit
            // call to the enroll variants.
            if (enroll != null) {
                presenter.loadCourseByEnroll(enroll);
            } else {
                presenter.loadCourse();
            }
        } else {
            showLoadState(loadingView, refreshLayout);
            showLoadState(loadingView, commitLabel);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestPv(this);
    }

    private void bindCommitViews() {
        commitLabel = findViewById(R.id.checkout_order_commit_label);
        finalPriceText = (TextView) findViewById(R.id.checkout_order_final_price_tv);
        ((AppCompatButton) findViewById(R.id.checkout_order_commit_btn))
                .setOnClickListener(this);
    }

    private void bindNotUseCouponViews() {
        notUseCouponContainer = findViewById(R.id.checkout_order_notuse_coupon_rb_container);
        notUseCouponContainer.setOnClickListener(this);
        notUseCouponRadio = (AppCompatRadioButton) findViewById(R.id.checkout_order_notuse_coupon_rb);
        notUseCouponRadio.setOnCheckedChangeListener(this);
    }

    private void bindUseCouponViews() {
        useCouponRowContainer = findViewById(R.id.checkout_order_use_coupon_rb_container);
        useCouponRowContainer.setOnClickListener(this);
        couponLabel = (AppCompatTextView) findViewById(R.id
                .checkout_order_use_coupon_label_tv);
        couponValue = (AppCompatTextView) findViewById(R.id
                .checkout_order_use_coupon_value_tv);
        useCouponRadio = (AppCompatRadioButton) findViewById(R.id
                .checkout_order_use_coupon_rb);
        useCouponRadio.setOnCheckedChangeListener(this);
        couponPanel = findViewById(R.id.checkout_order_use_coupon_container);

        couponConfirmButton = (AppCompatButton) findViewById(R.id
                .checkout_order_use_coupon_confirm);
        couponConfirmButton.setOnClickListener(this);

        couponCodeInput = (EditText) findViewById(R.id
                .checkout_order_use_coupon_input_code_et);
        couponCodeInput.addTextChangedListener(new CouponTextWatcher(this));

        couponEnableLabel = findViewById(R.id
                .checkout_order_use_coupon_enable_text_label);
        couponContainer = (LinearLayout) findViewById(R.id
                .checkout_order_use_coupon_recycler);
    }

    private void bindVipViews() {
        vipContainer = findViewById(R.id.detail_mobile_vip_container);
        vipMsgText = (TextView) findViewById(R.id.detail_mobile_vip_msg_tv);
    }

    /**
     * Decides between the VIP banner and the plain gold-return line. An empty isVip hides the
     * banner. "1" shows the banner, with the gold amount in red when it is neither empty nor "0".
     * Any other value hides the banner and shows only the gold line, under the same rule for the
     * amount.
     */
    private void updateVipMessage(String message, String isVip, String returnGold) {
        if (TextUtils.isEmpty(isVip)) {
            vipContainer.setVisibility(View.GONE);
            return;
        }

        if ("1".equals(isVip)) {
            vipContainer.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(message)) {
                // A gold value of "0" counts as none, so the banner then shows only the message.
                if (!TextUtils.isEmpty(returnGold) && !"0".equals(returnGold)) {
                    vipMsgText.setText(Html.fromHtml(message + "," + String.format(
                            vipMsgText.getContext().getString(R.string.detail_return_gold_format),
                            "<font color=#de1414>" + returnGold + "</font>")));
                } else {
                    vipMsgText.setText(Html.fromHtml(message));
                }
            }
        } else {
            vipContainer.setVisibility(View.GONE);
            // Depends on bindCourseViews having already bound returnGoldText; bindCourseInfo only
            // calls this after onCreate has bound all views.
            if (!TextUtils.isEmpty(returnGold) && !"0".equals(returnGold)) {
                returnGoldText.setVisibility(View.VISIBLE);
                returnGoldText.setText(Html.fromHtml(String.format(
                        vipMsgText.getContext().getString(R.string.detail_return_gold_format),
                        "<font color=#de1414>" + returnGold + "</font>")));
            }
        }
    }

    private void bindCreditsViews() {
        creditsRowContainer = findViewById(R.id.checkout_order_use_credits_label_rb_container);
        creditsRowContainer.setOnClickListener(this);
        creditsLabel = (AppCompatTextView) findViewById(R.id.checkout_order_use_credits_label_tv);
        creditsRadio = (AppCompatRadioButton) findViewById(R.id.checkout_order_use_credits_rb);
        creditsRadio.setOnCheckedChangeListener(this);

        creditsContainer = findViewById(R.id.checkout_order_use_credits_container);
        AppCompatButton creditsSubtractButton = (AppCompatButton) findViewById(R.id
                .checkout_order_use_credits_input_count_subtract);
        AppCompatButton creditsAddButton = (AppCompatButton) findViewById(R.id
                .checkout_order_use_credits_input_count_add);
        creditsSubtractButton.setOnClickListener(this);
        creditsAddButton.setOnClickListener(this);

        creditsInput = (EditText) findViewById(R.id.checkout_order_use_credits_input_count_et);
        creditsInput.addTextChangedListener(new CreditsTextWatcher(this));

        creditsValue = (TextView) findViewById(R.id.checkout_order_use_credits_value_tv);
        // Fills the value line once at bind time; creditsToUse is still 0 here, so it starts out
        // showing zero.
        updateCreditsValueText();

        creditsConfirmButton = (AppCompatButton) findViewById(R.id.checkout_order_use_credits_confirm);
        creditsConfirmButton.setOnClickListener(this);
    }

    /**
     * Writes creditsToUse in red into the value line. Any formatting failure is only logged, so
     * the text stays as it was.
     */
    private void updateCreditsValueText() {
        try {
            creditsValue.setText(Html.fromHtml(String.format(
                    getString(R.string.credites_value_of_price_format_text),
                    "<font color=#de1414>" + creditsToUse + "</font>")));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void bindCourseViews() {
        courseImage = (ImageView) findViewById(R.id.checkout_order_course_img_iv);
        courseNameText = (TextView) findViewById(R.id.checkout_order_course_name_tv);
        lecturerText = (TextView) findViewById(R.id.checkout_order_lecturer_tv);
        returnCreditsText = (TextView) findViewById(R.id.checkout_order_return_credits_tv);

        oldPriceText = (TextView) findViewById(R.id.checkout_order_old_price_tv);
        discountText = (TextView) findViewById(R.id.checkout_order_discount_tv);
        // The original price is drawn struck through, because it only appears next to a discounted
        // price.
        oldPriceText.getPaint().setStrikeThruText(true);

        coursePriceText = (TextView) findViewById(R.id.checkout_order_course_price_tv);
        returnGoldText = (TextView) findViewById(R.id.checkout_order_return_gold_tv);
    }

    @Override
    protected void onBindListeners() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.checkout_order_refresh_layout);
        refreshLayout.setColorSchemeResources(colorSchemeColors);
        refreshLayout.setOnRefreshListener(new RefreshListener2(this));
    }

    /**
     * Pull-to-refresh entry point. It empties the coupon list first, because showCoupons appends
     * rows and a reload would otherwise list each coupon twice.
     */
    final void reloadCourse() {
        if (NetworkUtils.isConnected(getApplicationContext())) {
            if (couponContainer != null) {
                couponContainer.removeAllViews();
            }
            if (enroll != null) {
                presenter.loadCourseByEnroll(enroll);
            } else {
                presenter.loadCourse();
            }
        } else {
            ViewUtils.showToast(getApplicationContext(), R.string.network_not_connected);
        }
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(visible);
        }
    }

    @Override
    protected void onInitData() {
        loadingView = (LoadingView) findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new LoadingClickListener2(this));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * On network failure the dialog and spinner are stopped and the content views are shown again,
     * so what was already displayed stays on screen.
     */
    @Override
    public void onNetworkError() {
        dismissDialog(loadingDialog);
        onVisibilityChanged(false);
        showContentView(loadingView, refreshLayout);
        showContentView(loadingView, commitLabel);
    }

    @Override
    public void onPayResult(boolean result, String message) {
        dismissDialog(loadingDialog);
        if (result) {
            showLoadState(loadingView, refreshLayout);
            showLoadState(loadingView, commitLabel);
            if (!TextUtils.isEmpty(message)) {
                ViewUtils.showToast(getApplicationContext(), message);
            }
            if (enroll != null) {
                finish();
            }
        } else {
            if (!TextUtils.isEmpty(message)) {
                ViewUtils.showToast(getApplicationContext(), message);
            } else {
                ViewUtils.showToast(getApplicationContext(), R.string.request_failed_notice);
            }
        }
    }

    @Override
    public void bindCourseInfo(String courseName, String imgUrl, String lecturer,
                               String returnCredits, String returnGold,
                               String coursePrice, String discount, String oldPrice2,
                               boolean vipCrouhui, boolean mobileIsVip) {
        // Images are loaded only for a non-empty URL; without one the ImageView keeps whatever it
        // already shows.
        if (!TextUtils.isEmpty(imgUrl)) {
            Glide.with(this)
                    .load(imgUrl)
                    .placeholder(R.drawable.ico_course_default)
                    .fitCenter()
                    .override(267, 200)
                    .dontAnimate()
                    .into(courseImage);
        }

        courseNameText.setText(Html.fromHtml(courseName));
        lecturerText.setText(String.format(getString(R.string.lecturer_format_text), lecturer));

        // A null returnCredits hides the line; an empty string still shows it.
        if (returnCredits == null) {
            returnCreditsText.setVisibility(View.GONE);
        } else {
            returnCreditsText.setText(String.format(
                    getString(R.string.return_credits_format_text), returnCredits));
        }

        try {
            oldPrice = Integer.parseInt(oldPrice2);
        } catch (NumberFormatException ex) {
            oldPrice = 0;
            ex.printStackTrace();
        }

        // The boolean is turned into "1" or "0", so updateVipMessage never takes its empty-isVip
        // branch from this call.
        updateVipMessage(mobileDesc, mobileIsVip ? "1" : "0",
                returnGold);

        // The discounted layout is used when there is a non-zero discount or when the user is a
        // mobile VIP. The payable base is then coursePrice; in the other branch it is oldPrice2.
        if ((!TextUtils.isEmpty(discount) && !"0".equals(discount)) || mobileIsVip) {
            setViewVisible(oldPriceText, true);

            oldPriceText.setText(String.format(getString(R.string.course_old_price_format_text),
                    oldPrice2));
            discountText.setText(String.format(getString(R.string.course_rebate_format_text),
                    discount));
            // A VIP with discount "0" still gets the struck-through price, but the discount badge
            // keeps its space and turns invisible.
            discountText.setVisibility("0".equals(discount) ? View.INVISIBLE : View.VISIBLE);

            coursePriceText.setText(String.format(getString(R.string.checkout_course_price),
                    coursePrice));

            // Only the first bind sets the prices. A refresh keeps a payPrice already lowered by
            // credits or a coupon.
            if (payPrice == null) {
                fullPrice = coursePrice;
                payPrice = coursePrice;
            }
            refreshPriceText();
        } else {
            setViewVisible(oldPriceText, false);
            setViewVisible(discountText, false);

            if (payPrice == null) {
                fullPrice = oldPrice2;
                payPrice = oldPrice2;
            }
            coursePriceText.setText(String.format(getString(R.string.checkout_course_price),
                    oldPrice2));
            refreshPriceText();
        }
    }

    @Override
    public void onPriceChanged(String price, boolean hasChanged) {
        if (hasChanged) {
            creditsUsedTotal += creditsToUse;
            credits -= creditsToUse * 100;
            availableCredits -= creditsToUse * 100;

            if (maxCreditsPercent <= 0) {
                creditsLabel.setText(R.string.credits_charge_against_disable);
            } else {
                // Rounds the balance down to a multiple of 100 and caps it at the limit, so the
                // label only ever offers whole steps.
                long limitValue = credits - (credits % 100);
                if (limitValue >= availableCredits) {
                    limitValue = availableCredits;
                }
                creditsLabel.setText(String.format(
                        getString(R.string.checkout_user_credits_label_format_text),
                        limitValue, maxCreditsPercent));
                // setCreditsEnabled(true) turns the credits row off, so the row is disabled
                // exactly when nothing more can be spent.
                setCreditsEnabled(limitValue == 0);
            }

            // -1 marks a balance that has been spent to zero, so bindCreditsInfo on a later reload
            // does not refill it.
            if (credits == 0) {
                credits = -1;
            }

            if (availableCredits == 0) {
                availableCredits = -1;
            }

            // 重置积分支付面板选择项目
            clearText(creditsInput);

            // 重置优惠券支付面板选择项目
            resetCoupon();
        } else {
            // 重置积分支付面板选择项目
            resetCredits();

            selectedCouponCode = getCouponCodeText();
            // A row marked with a different code goes back to its default background, and its tag
            // is updated to the code now applied.
            if (selectedCouponView != null &&
                    !selectedCouponCode
                            .equals(selectedCouponView.getTag())) {
                selectedCouponView.setBackgroundResource(R.drawable.ic_coupon_background_82dp);
                selectedCouponView.setTag(selectedCouponCode);
            }

            setViewVisible(couponPanel, false);
        }

        // The price from the presenter becomes the shown payable amount in both branches.
        payPrice = price;
        refreshPriceText();
    }

    /**
     * The argument means "nothing to spend": true disables both the row and the radio, and false
     * enables both.
     */
    private void setCreditsEnabled(boolean value) {
        if (value) {
            creditsRowContainer.setEnabled(false);
            creditsRadio.setEnabled(false);
        } else {
            creditsRadio.setEnabled(true);
            creditsRowContainer.setEnabled(true);
        }
    }

    /**
     * Drops the coupon deduction in the UI: panel and value hidden, code input emptied,
     * highlighted row restored. selectedCouponCode becomes null, so confirmCoupon applies against
     * payPrice again.
     */
    private void resetCoupon() {
        setViewVisible(couponPanel, false);
        setViewVisible(couponValue, false);
        clearText(couponCodeInput);
        if (selectedCouponView != null) {
            selectedCouponView.setBackgroundResource(
                    R.drawable.ic_coupon_background_82dp);
        }
        selectedCouponCode = null;
    }

    /**
     * Undoes every applied credit by going back to the values from the last bindCreditsInfo. It
     * then rebuilds the label with the same round-down-and-cap rule as onPriceChanged.
     */
    private void resetCredits() {
        setViewVisible(creditsContainer, false);
        clearText(creditsInput);
        creditsToUse = 0;
        creditsUsedTotal = 0;
        credits = initialCredits;
        availableCredits = initialCreditsLimit;
        if (maxCreditsPercent <= 0) {
            creditsLabel.setText(R.string.credits_charge_against_disable);
        } else {
            long limitValue = credits - (credits % 100);
            if (limitValue >= availableCredits) {
                limitValue = availableCredits;
            }
            creditsLabel.setText(String.format(
                    getString(R.string.checkout_user_credits_label_format_text),
                    limitValue, maxCreditsPercent));
            setCreditsEnabled(limitValue == 0);
        }
    }

    @Override
    public void updateCouponRowsEnabled(boolean hasCoupon, boolean creditsEnabled) {
        if ((creditsEnabled && !hasCoupon) || !hasCoupon) {
            setViewVisible(creditsRowContainer, true);
            setViewVisible(useCouponRowContainer, true);
            setViewVisible(notUseCouponContainer, true);
        } else {
            setViewVisible(creditsRowContainer, false);
            setViewVisible(useCouponRowContainer, false);
            setViewVisible(notUseCouponContainer, false);
        }
    }

    @Override
    public void bindCreditsInfo(int credits, int availableCredits, int maxCreditsLimitPercent) {
        this.initialCredits = credits;
        this.initialCreditsLimit = availableCredits;
        if (this.credits == 0) {
            this.credits = credits;
        }
        if (this.availableCredits == 0) {
            this.availableCredits = availableCredits;
        }
        this.maxCreditsPercent = maxCreditsLimitPercent;

        // Requires strictly more than 100 credits, so a balance of exactly 100 leaves the row
        // disabled. The row also never turns back on here once it was off.
        creditsRowContainer.setEnabled(creditsRowContainer.isEnabled() && credits > 100);

        if (maxCreditsLimitPercent <= 0) {
            creditsRowContainer.setEnabled(false);
            creditsRadio.setEnabled(false);
            creditsLabel.setText(R.string.credits_charge_against_disable);
        } else {
            // With the -1 marker, -1 % 100 is -1 in Java, so limitValue becomes 0. The branches
            // below also map a -1 limit or balance to 0, so the label never shows -1.
            long limitValue = this.credits - (this.credits % 100);
            if (limitValue >= this.availableCredits) {
                limitValue = this.availableCredits == -1 ? 0 : this.availableCredits;
            } else if (this.credits == -1) {
                limitValue = 0;
            }
            creditsLabel.setText(String.format(
                    getString(R.string.checkout_user_credits_label_format_text),
                    limitValue, maxCreditsPercent == -1 ? 0 : maxCreditsLimitPercent));
            setCreditsEnabled(limitValue == 0);
        }
    }

    @Override
    public void showCreditsPanel(boolean visible) {
        setViewVisible(creditsContainer, visible);
        try {
            // Puts the cursor after the current text so typing appends; a failure is only logged.
            creditsInput.setSelection(creditsInput.getText().length());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public String getCreditsInputText() {
        return creditsInput.getText().toString();
    }

    @Override
    public void showCoupons(String couponLabelText, ArrayList<Coupon> coupons) {
        couponLabel.setText(String.format(getString(R.string.coupon_enabel_count_format_text),
                couponLabelText));

        // A null or empty list adds no rows, but the count label above is still set.
        hasCoupons = coupons != null && coupons.size() > 0;

        if (hasCoupons) {
            int length = coupons.size();

            View itemView;
            View backgroundLayout;
            TextView couponPrice, couponRange, couponCode, couponTimeout;
            Coupon coupon;
            LayoutInflater inflater = LayoutInflater.from(this);
            for (int i = 0; i < length; i++) {
                itemView = inflater.inflate(R.layout.checkout_coupon_item_layout, null, false);

                backgroundLayout = itemView.findViewById(
                        R.id.checkout_coupon_item_background_layout);
                couponPrice = (TextView) itemView
                        .findViewById(R.id.checkout_coupon_item_price_tv);
                couponCode = (TextView) itemView
                        .findViewById(R.id.checkout_coupon_item_code_tv);
                couponRange = (TextView) itemView
                        .findViewById(R.id.checkout_coupon_item_limit_tv);
                couponTimeout = (TextView) itemView
                        .findViewById(R.id.checkout_coupon_item_valid_date_tv);

                coupon = coupons.get(i);
                couponPrice.setText(coupon.getPrice());
                couponCode.setText(coupon.getCouponId());

                couponTimeout.setText(String.format(getString(R.string.coupon_time_out_format),
                        coupon.getExpiryDate()));

                couponRange.setText(coupon.getCoupType());

                itemView.setOnClickListener(new CouponItemClickListener(this,
                        coupon, backgroundLayout));
                couponContainer.addView(itemView, i);
            }
        }
    }

    @Override
    public void showCouponList(boolean visible) {
        setViewVisible(couponContainer, visible);
        setViewVisible(couponEnableLabel, visible);
    }

    @Override
    public void showCouponLabel(boolean visible) {
        setViewVisible(couponLabel, visible);
    }

    @Override
    public String getCouponCodeText() {
        return couponCodeInput.getText().toString();
    }

    @Override
    public void showCouponValue(String couponValue) {
        dismissDialog(loadingDialog);
        // A null value hides the field, although the formatted text is still written into it.
        setViewVisible(this.couponValue, couponValue != null);
        this.couponValue.setText(String.format(
                getString(R.string.coupon_value_format_text), couponValue));
    }

    @Override
    public String getCourseId() {
        return courseId;
    }

    @Override
    public String getLoginUserId() {
        return Constant.getUserId();
    }

    @Override
    public String getSelectedCouponCode() {
        return selectedCouponCode;
    }

    @Override
    public int getUsedCreditsAmount() {
        return creditsUsedTotal * 100;
    }

    @Override
    public void showToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            ViewUtils.showToast(getApplicationContext(), message);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkout_order_notuse_coupon_rb_container:
                selectNotUseCoupon();
                break;
            case R.id.checkout_order_commit_btn:
                // The loading dialog opened here is closed by onOrderSuccess, onPayResult or
                // onNetworkError, whichever the presenter calls.
                if (enroll != null) {
                    showLoadingDialog();
                    presenter.commitWithEnroll((CheckoutBean) null);
                } else {
                    showLoadingDialog();
                    presenter.commitOrder();
                }
                break;
            case R.id.checkout_order_use_coupon_confirm:
                confirmCoupon();
                break;
            case R.id.checkout_order_use_coupon_rb_container:
                selectUseCoupon();
                break;
            case R.id.checkout_order_use_credits_label_rb_container:
                selectUseCredits();
                break;
            case R.id.checkout_order_use_credits_input_count_subtract:
                subtractCredits();
                break;
            case R.id.checkout_order_use_credits_input_count_add:
                addCredits();
                break;
            case R.id.checkout_order_use_credits_confirm:
                confirmCredits();
                break;
            default:
                break;
        }
    }

    /**
     * Removes every whitespace character from the typed code, then needs exactly 19 characters
     * matching the group pattern; for example "ABCD-1234-EFGH-5678" passes. With no coupon
     * selected yet the coupon is applied to payPrice, and once one is selected it is applied to
     * fullPrice.
     */
    private void confirmCoupon() {
        String couponCode = couponCodeInput.getText().toString();
        Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
        Matcher matcher = pattern.matcher(couponCode);
        String couponCodeText = matcher.replaceAll("");
        boolean legalCoupon = false;

        legalCoupon = couponCodeText.length() == COUPON_CODE_LENGTH &&
                couponCodeText.matches(COUPON_CODE_PATTERN);

        if (legalCoupon) {
            showLoadingDialog();
            presenter.applyCoupon(selectedCouponCode == null ? payPrice : fullPrice);
        } else {
            ViewUtils.showToast(getApplicationContext(), R.string.active_coupon_error_notice_text);
        }
    }

    private void clearText(@NonNull EditText editText) {
        editText.setText("");
    }

    /**
     * Each setChecked below fires onCheckedChanged, so the matching reset runs from there rather
     * than here.
     */
    private void selectNotUseCoupon() {
        if (!notUseCouponRadio.isChecked()) {
            notUseCouponRadio.setChecked(true);
            useCouponRadio.setChecked(false);
            creditsRadio.setChecked(false);
        }
    }

    /**
     * Tapping an already chosen coupon row reopens the panel that onPriceChanged hid after a
     * coupon was applied.
     */
    private void selectUseCoupon() {
        if (!useCouponRadio.isChecked()) {
            useCouponRadio.setChecked(true);
            creditsRadio.setChecked(false);
            notUseCouponRadio.setChecked(false);
        } else {
            if (couponPanel != null && couponPanel.getVisibility() != View.VISIBLE) {
                setViewVisible(couponPanel, true);
            }
        }
    }

    private void selectUseCredits() {
        // Needs at least one full step. The -1 spent-out marker also fails this test, so the row
        // then only shows the notice.
        if (credits >= 100L) {
            creditsRadio.setEnabled(true);
            if (!creditsRadio.isChecked()) {
                creditsRadio.setChecked(true);
                useCouponRadio.setChecked(false);
                notUseCouponRadio.setChecked(false);
            }
        } else {
            creditsRadio.setEnabled(false);
            ViewUtils.showToast(getApplicationContext(), String.format(
                    getString(R.string.use_credit_pay_limit_not_enough_noitce_text),
                    CREDIT_STEP));
        }
    }

    /**
     * Lowers the input by 100, stopping at the zero text. An empty box stays as it is, but the
     * pending amount is still synced.
     */
    private void subtractCredits() {
        String inputValue = creditsInput.getText().toString();
        Integer creditsValue;
        if (!TextUtils.isEmpty(inputValue)) {
            creditsValue = Integer.parseInt(inputValue);
            if (creditsValue <= CREDIT_STEP) {
                creditsInput.setText(R.string.zero_text);
            } else {
                creditsInput.setText(String.valueOf(creditsValue - CREDIT_STEP));
            }
        }
        syncCreditsFromInput();
    }

    private void addCredits() {
        String inputValue = creditsInput.getText().toString();
        int creditsValue = 0;
        if (!TextUtils.isEmpty(inputValue)) {
            creditsValue = Integer.parseInt(inputValue);
        }
        // Refuses a step that would exceed the balance and keeps the value. With credits 250 and
        // input 200, 300 > 250, so the box stays at 200 after the notice.
        if ((creditsValue + CREDIT_STEP) > credits) {
            ViewUtils.showToast(getApplicationContext(),
                    R.string.use_credit_pay_limit_noitce_text);
        } else {
            creditsValue += CREDIT_STEP;
        }
        creditsInput.setText(String.valueOf(creditsValue));
        syncCreditsFromInput();
    }

    /**
     * Checks run in order: an empty box, more than the balance, then not a positive multiple of
     * 100. For example, 150 fails the multiple check and 50 fails the minimum. Only an amount that
     * passes all checks, and the percentage cap when oldPrice is known, goes to the presenter.
     */
    private void confirmCredits() {
        String sCredits = creditsInput.getText().toString();
        int creditValue;
        boolean confirmed = false;
        if (TextUtils.isEmpty(sCredits)) {
            // 学币输入框为空
            ViewUtils.showToast(getApplicationContext(),
                    R.string.use_credit_pay_limit_not_hundred_integer_noitce_text);
        } else {
            creditValue = Integer.parseInt(sCredits);
            if (creditValue > credits) {
                // 超过可支配学币数量
                ViewUtils.showToast(getApplicationContext(),
                        R.string.use_credit_pay_limit_noitce_text);
            } else if (creditValue % 100 > 0 || creditValue < CREDIT_STEP) {
                // 学币不是100的整数倍
                ViewUtils.showToast(getApplicationContext(),
                        R.string.use_credit_pay_limit_not_hundred_integer_noitce_text);
            } else {
                // 500 credits become 5 price units here.
                creditsToUse = creditValue / 100;
                if (oldPrice > 0) {
                    // This compares the share of the old price covered by applied credits plus the
                    // ones being confirmed with the allowed maximum. For example, 3 against an
                    // oldPrice of 10 is 30 percent.
                    if (((double) (creditsUsedTotal + creditsToUse) / oldPrice * 100.0)
                            > maxCreditsPercent) {
                        ViewUtils.showToast(getApplicationContext(), String.format(
                                getString(R.string.use_credit_pay_limit_percent_noitce_text),
                                maxCreditsPercent));
                    } else {
                        confirmed = creditsToUse != 0;
                    }
                } else {
                    confirmed = creditsToUse != 0;
                }
            }
        }
        if (confirmed) {
            // Both prices are passed as whole numbers, so payPrice has to hold an integer string
            // at this point.
            presenter.useCredits(Integer.parseInt(payPrice), creditsToUse);
        }
    }

    /**
     * Derives creditsToUse from the box without validating it: 250 gives 2 and an empty or
     * non-numeric box gives 0. The finally block always refreshes the value line.
     */
    final void syncCreditsFromInput() {
        String inputValue = creditsInput.getText().toString();
        int creditsValue = 0;
        try {
            creditsValue = Integer.parseInt(inputValue);
            if (creditsValue != 0) {
                creditsToUse = creditsValue / 100;
            } else {
                creditsToUse = 0;
            }
            try {
                creditsInput.setSelection(creditsInput.getText().length());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            creditsToUse = 0;
        } finally {
            updateCreditsValueText();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        // Runs on every check or uncheck, including those set from code, so each switch starts
        // from the undiscounted price before the chosen branch resets the other deduction.
        payPrice = fullPrice;
        switch (id) {
            case R.id.checkout_order_notuse_coupon_rb:
                if (isChecked) {
                    setViewVisible(creditsContainer, false);
                    setViewVisible(couponPanel, false);
                    useCouponRadio.setChecked(false);
                    creditsRadio.setChecked(false);
                    resetCoupon();
                    resetCredits();
                    refreshPriceText();
                }
                break;
            // Choosing a coupon undoes credits but keeps the typed coupon code, unlike the
            // no-coupon branch, which clears both.
            case R.id.checkout_order_use_coupon_rb:
                setViewVisible(couponPanel, isChecked);
                if (isChecked) {
                    notUseCouponRadio.setChecked(false);
                    creditsRadio.setChecked(false);
                    resetCredits();
                    refreshPriceText();
                }
                break;
            case R.id.checkout_order_use_credits_rb:
                setViewVisible(creditsContainer, isChecked);
                if (isChecked) {
                    try {
                        creditsInput.setSelection(creditsInput.getText().length());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    notUseCouponRadio.setChecked(false);
                    useCouponRadio.setChecked(false);
                    resetCoupon();
                    refreshPriceText();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Both lines are written from payPrice, so after bindCourseInfo the return-credits line shows
     * payPrice rather than the returnCredits argument.
     */
    private void refreshPriceText() {
        returnCreditsText.setText(String.format(getString(
                R.string.return_credits_format_text), payPrice));
        finalPriceText.setText(String.format(getString(
                R.string.course_cur_price_format_text), payPrice));
    }

    @Override
    protected void setViewVisible(View view, boolean visible) {
        if (view != null) {
            if (visible) {
                view.animate().alpha(1).setDuration(300)
                        .setListener(new CreditsAnimationListener(this, view));
            } else {
                view.setAlpha(0f);
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void setViewVisibleOrHide(View view, boolean visible, boolean gone) {
        if (view != null) {
            if (visible) {
                view.animate().alpha(1).setDuration(300)
                        .setListener(new AnimationListener(this, view));
            } else {
                view.setAlpha(0f);
                view.setVisibility(gone ? View.GONE : View.INVISIBLE);
            }
        }
    }

    @Override
    public void onBackRequested() {
        finish();
    }

    /**
     * This screen defines no extra toolbar actions, so the remaining toolbar callbacks do nothing.
     */
    @Override
    public void onExtraEvent() {

    }

    @Override
    public void onActionIconClicked() {

    }

    @Override
    public void onActionTextClicked() {

    }

    @Override
    public void onOrderSuccess(OrderInfo orderInfo) {
        dismissDialog(loadingDialog);
        IntentUtils.openPay(this, orderInfo,
                getIntent().getStringExtra("course_name_key"),
                getIntent().getStringExtra("course_desc_key"),
                false, null, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request 259 are handled. Codes 257 and 260 are passed on to the caller
        // and close the screen, while 258 leaves it open.
        if (requestCode == 259) {
            if (resultCode == 257) {
                setResult(resultCode);
                finish();
            } else if (resultCode == 258) {

            } else if (resultCode == 260) {
                setResult(resultCode);
                finish();
            }
        }
    }
}
