/*
 * Renders one course row of a checkout list and manages how that row discounts its price. The row
 * offers three exclusive choices: spend credits (mode 0), apply a coupon (mode 1) or neither (mode
 * 2). bindItem restores the row's per-position state from ViewDataCacheInterface, then shows the
 * course, its discount badges and its price. Credit entry moves in steps of 100 and is checked
 * against the host's shared balance and the item's percent cap; each step is cached per position.
 * Confirming the entry or changing the mode updates the host's credits, discount and saved price
 * through CheckoutHolderInterface, then asks the host to refresh the totals.
 */
package com.evvifen.student.paycenter.checkout;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.utils.NumberUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Registered as the click listener for the three option rows, the credit step buttons and the
 * confirm button, and as the check listener for the three radio buttons.
 */
public class CheckoutViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Host shared by every row: it holds the one global credit balance plus per-position mode,
     * discount and saved price.
     */
    private final CheckoutHolderInterface checkoutHolder;
    /**
     * Per-position store for the input text, used credits, credits to use and confirm-button
     * state, so a recycled holder can restore its row.
     */
    private final ViewDataCacheInterface viewDataCache;
    /**
     * Numeric list price from bindCourseInfo, or 0 when it can't be parsed; a price of 0 turns off
     * the percent-cap check in both confirmCredits and the watcher.
     */
    private float price;
    private AppCompatTextView useCreditsLabelTv;
    /**
     * Price after any course discount; each radio change copies it into savedSelection as the base
     * for the credit deduction.
     */
    private String currentPrice;

    public CheckoutViewHolder(View rootView, boolean existPaySuccess, CheckoutHolderInterface checkoutHolder,
                              ViewDataCacheInterface viewDataCache, float baseRate) {
        // Field initializers, including creditsTextWatcher, run before this body, so
        // bindCreditsViews can attach the watcher even though it is declared further down. The
        // views must be bound before the option rows are hidden. Radio listeners are attached only
        // in bindItem, so check changes made before the first bind reach neither the host nor the
        // cache.
        super(rootView);
        this.vipEnabled = existPaySuccess;
        this.checkoutHolder = checkoutHolder;
        this.viewDataCache = viewDataCache;
        this.baseRate = baseRate;

        bindCourseViews(rootView);
        bindVipViews(rootView);
        bindCreditsViews(rootView);
        bindUseCouponViews(rootView);
        bindNotUseCouponViews(rootView);

        //默认隐藏学分、优惠券选项
        setVipAndCouponVisible(true, false);
    }

    private Context getContext() {
        return itemView.getContext();
    }

    /**
     * Must follow clearRadioListeners in bindItem; once attached, setChecked calls from code also
     * run onCheckedChanged.
     */
    private void bindRadioListeners() {
        useCreditsRb.setOnCheckedChangeListener(this);
        useCouponRb.setOnCheckedChangeListener(this);
        notUseCouponRb.setOnCheckedChangeListener(this);
    }

    private void hideUseCouponValue() {
        setViewVisible(useCouponValueTv, false);
    }

    /**
     * Undoes every credit deduction on this row. It clears the input, zeroes the used and pending
     * credits in the cache, resets the local balance to totalCredits and returns this row's
     * discount amount to the host balance.
     */
    private void applyCreditsUse() {
        setViewVisible(useCreditsContainer, false);
        clearCreditsInput(useCreditsInputEt);
        usedCredits = 0;
        creditsToUse = 0;
        viewDataCache.setUsedCredits(position, usedCredits);
        viewDataCache.setCreditsToUse(position, creditsToUse);
        availableCredits = totalCredits;
        int discountAmount = checkoutHolder.getDiscountAmount(position);

        // Math.max turns the -1 that applyCredits stores for an empty balance into 0 before the
        // row's discount is added back. For example, -1 with a discount of 500 gives 500.
        checkoutHolder.setAvailableCredits(Math.max(getAvailableCredits(), 0) + discountAmount);
        checkoutHolder.setDiscountAmount(position, 0);
        checkoutHolder.saveSelection(position, checkoutHolder.getSavedSelection(position));
        checkoutHolder.setTotalCredits(position, totalCredits);
        if (creditsPercentLimit <= 0) {
            useCreditsLabelTv.setText(R.string.credits_charge_against_disable);
        } else {
            // Rounds the balance down to whole hundreds and caps it by the local balance. For
            // example, a host balance of 1250 gives 1200, and a local balance of 1000 lowers that
            // to 1000. A limit of 0 disables the credits option.
            long limit = getAvailableCredits() - getAvailableCredits() % 100;
            limit = limit < availableCredits ? limit : availableCredits;
            useCreditsLabelTv.setText(String.format(getContext().getString(R.string.checkout_user_credits_label_format_text), limit, creditsPercentLimit));
            setCreditsEnabled(limit == 0);
        }

    }

    /**
     * Shows creditsToUse in red inside the formatted string through an HTML font tag; any
     * formatting error is printed and the old text stays.
     */
    private void updateCreditsValueText() {
        try {
            useCreditsValueTv.setText(Html.fromHtml(String.format(itemView.getContext().getString(R.string.credites_value_of_price_format_text),
                    "<font color=#de1414>" + creditsToUse + "</font>")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int viewId = buttonView.getId();
        // Each radio change restarts from the discounted price, so a new mode never stacks on an
        // earlier deduction.
        savedSelection = currentPrice;
        //每次点击 radio 的时候，储存初始费用
        if (viewId == R.id.checkout_order_use_credits_rb) {
            // Also runs when another branch unchecks this button, which hides the credit panel
            // whenever credits are deselected.
            setViewVisible(useCreditsContainer, isChecked);
            if (isChecked) {
                try {
                    // Moves the cursor to the end of any restored input.
                    useCreditsInputEt.setSelection(useCreditsInputEt.getText().length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Unchecking the other buttons runs this method again with isChecked false; those
                // calls change nothing for the coupon buttons and hide the panel for the credits
                // button.
                notUseCouponRb.setChecked(false);
                useCouponRb.setChecked(false);
                checkoutHolder.setCreditsMode(position, 0);
                hideUseCouponValue();
                refreshCheckout(true);
            }
        } else if (viewId == R.id.checkout_order_use_coupon_rb) {
            if (isChecked) {
                notUseCouponRb.setChecked(false);
                useCreditsRb.setChecked(false);
                // The mode is stored before applyCreditsUse and the refresh, so the host sees mode
                // 1 when it recomputes the price. applyCoupon is passed false here, while a second
                // tap on the row passes true.
                checkoutHolder.setCreditsMode(position, 1);

                applyCreditsUse();
                refreshCheckout(true);
                checkoutHolder.applyCoupon(position, bean.getBeanId(), false);

            }
        } else if (viewId == R.id.checkout_order_notuse_coupon_rb) {
            if (isChecked) {
                setViewVisible(useCreditsContainer, false);
                useCouponRb.setChecked(false);
                useCreditsRb.setChecked(false);
                // The mode is read before it is overwritten with 2, so the host is told credits
                // were applied only when the row is leaving credits mode.
                if (checkoutHolder.getCreditsMode(position) == 0) {
                    checkoutHolder.setCreditsApplied(-1, true);
                }
                checkoutHolder.setCreditsMode(position, 2);
                hideUseCouponValue();

                applyCreditsUse();
                refreshCheckout(true);
            }
        }
        // Reports the change to the Sensors Data auto-tracking helper on every branch, including
        // unchecked ones.
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            // Taps on the option rows go through the check methods, which enforce the 100-credit
            // minimum and handle a second coupon tap, rather than toggling the radios directly.
            case R.id.checkout_order_use_credits_label_rb_container:
                checkUseCredits();
                break;
            case R.id.checkout_order_use_credits_input_count_subtract:
                decreaseCredits();
                break;
            case R.id.checkout_order_use_credits_input_count_add:
                increaseCredits();
                break;
            case R.id.checkout_order_use_credits_confirm:
                confirmCredits();
                break;
            case R.id.checkout_order_use_coupon_rb_container:
                checkUseCoupon();
                break;
            case R.id.checkout_order_notuse_coupon_rb_container:
                // The missing break only falls into default, which breaks.
                checkNotUseCoupon();
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Orange rounded badge with the VIP discount format; it shares its styling with
     * showFirstOrderDiscount and differs only in the format string.
     */
    private void showVipDiscount(String discount, TextView tv) {
        tv.setVisibility(View.VISIBLE);
        tv.setText(String.format(getContext().getString(R.string.vip_order_discount_format), discount));
        tv.setTextColor(getContext().getResources().getColor(R.color.discount_label_orange));
        tv.setBackgroundResource(R.drawable.corner_drawable_orange);
    }

    private void bindCreditsViews(View rootView) {
        useCreditsLabelContainer = rootView.findViewById(R.id.checkout_order_use_credits_label_rb_container);
        useCreditsLabelContainer.setOnClickListener(this);
        useCreditsLabelTv = rootView.findViewById(R.id.checkout_order_use_credits_label_tv);
        useCreditsRb = rootView.findViewById(R.id.checkout_order_use_credits_rb);

        useCreditsContainer = rootView.findViewById(R.id.checkout_order_use_credits_container);

        AppCompatButton useCreditsSub = rootView.findViewById(R.id.checkout_order_use_credits_input_count_subtract);
        AppCompatButton useCreditsAdd = rootView.findViewById(R.id.checkout_order_use_credits_input_count_add);

        useCreditsSub.setOnClickListener(this);
        useCreditsAdd.setOnClickListener(this);

        useCreditsInputEt = rootView.findViewById(R.id.checkout_order_use_credits_input_count_et);
        // Every edit, including the ones made by the step buttons and by clearCreditsInput, passes
        // through this watcher, which validates and caches the value.
        useCreditsInputEt.addTextChangedListener(creditsTextWatcher);

        useCreditsValueTv = rootView.findViewById(R.id.checkout_order_use_credits_value_tv);

        // Runs before any bind, so it shows the default creditsToUse of 0.
        updateCreditsValueText();

        confirmButton = rootView.findViewById(R.id.checkout_order_use_credits_confirm);
        confirmButton.setOnClickListener(this);
    }

    private void bindNotUseCouponViews(View rootView) {
        notUseCouponContainer = rootView.findViewById(R.id.checkout_order_notuse_coupon_rb_container);
        notUseCouponContainer.setOnClickListener(this);
        notUseCouponRb = rootView.findViewById(R.id.checkout_order_notuse_coupon_rb);
    }

    /**
     * Steps the entry down by 100 and stops at the zero_text resource. For example, 350 becomes
     * 250, and 80 or 100 becomes zero_text. An empty entry stays empty but is still saved.
     */
    private void decreaseCredits() {
        int credit;
        String creditStr = useCreditsInputEt.getText().toString();
        if (!TextUtils.isEmpty(creditStr)) {
            credit = Integer.parseInt(creditStr);
            if (credit <= 100) {
                useCreditsInputEt.setText(R.string.zero_text);
            } else {
                useCreditsInputEt.setText(String.valueOf(credit - 100));
            }
        }
        saveCreditsInput();
    }

    private int getAvailableCredits() {
        return checkoutHolder.getAvailableCredits();
    }

    /**
     * Caches the raw input text and converts whole hundreds of credits into creditsToUse by
     * integer division. For example, 250 gives 2 and 99 gives 0. Empty or non-numeric text fails
     * the parse and leaves 0. The finally block writes the result and refreshes the value label on
     * every path.
     */
    private void saveCreditsInput() {
        int newCredit = 0;
        try {
            String creditsStr = useCreditsInputEt.getText().toString();
            viewDataCache.setCreditsInput(position, creditsStr);
            int credits = Integer.parseInt(creditsStr);
            if (credits != 0) {
                newCredit = credits / 100;
            } else {
                newCredit = 0;
            }
            try {
                useCreditsInputEt.setSelection(useCreditsInputEt.getText().length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {

        } finally {
            creditsToUse = newCredit;
            viewDataCache.setCreditsToUse(position, newCredit);
            updateCreditsValueText();
        }
    }

    /**
     * Red badge that shows the given text as it stands.
     */
    private void showRedDiscount(String discount, TextView tv) {
        tv.setVisibility(View.VISIBLE);
        tv.setText(discount);
        tv.setTextColor(getContext().getResources().getColor(R.color.discount_label_red));
        tv.setBackgroundResource(R.drawable.ic_discount_red_21dp);
    }

    /**
     * Orange badge that shows the raw discount value without a format string.
     */
    private void showOrangeDiscount(String discount, TextView tv) {
        tv.setVisibility(View.VISIBLE);
        tv.setText(String.valueOf(discount));
        tv.setTextColor(getContext().getResources().getColor(R.color.discount_label_orange));
        tv.setBackgroundResource(R.drawable.ic_discount_orange_14dp);
    }

    private ICheckoutBean bean;
    private int position;
    private boolean isVip;

    /**
     * Called for each position on bind. Restoring the saved state must not fire callbacks, so the
     * radio listeners and the text watcher are detached while the saved mode and input are set and
     * reattached afterwards.
     */
    @SuppressWarnings("WeakerAccess")
    /* package */ void bindItem(ICheckoutBean bean, int itemPosition, int creditsMode) {
        this.bean = bean;
        this.position = itemPosition;
        this.isVip = bean.isVip();

        clearRadioListeners();
        selectCreditsMode(creditsMode);
        bindRadioListeners();

        boolean creditsEnabled = viewDataCache.isCreditsEnabled(itemPosition);

        // Uses the confirm state the watcher cached for this position, because restoring the text
        // with the watcher detached does not recompute it.
        confirmButton.setEnabled(creditsEnabled);
        useCreditsInputEt.removeTextChangedListener(creditsTextWatcher);
        useCreditsInputEt.setText(viewDataCache.getCreditsInput(itemPosition));
        useCreditsInputEt.addTextChangedListener(creditsTextWatcher);

        // Recomputes creditsToUse from the restored text, since the detached watcher did not.
        saveCreditsInput();
        usedCredits = viewDataCache.getUsedCredits(itemPosition);
        // Maximum share of the price that credits may cover, as a percent; 0 or less disables
        // credit use in the label logic.
        creditsPercentLimit = NumberUtils.toInt(bean.getMaxChargeAgainstPercent());
        String price = bean.getPrice();
        final String isMobilePrivilege = bean.getIsMobilePrivilege();
        // A mobile-privilege flag of "1" turns on the privilege discount display in
        // bindCourseInfo.
        bindCourseInfo(
                bean.getCheckoutTitle(),
                bean.getImgUrl(),
                bean.getLecName(),
                bean.getPayPrice(),
                bean.getActRate(),
                price,
                "1".equals(isMobilePrivilege),
                bean.getMpDesc());

        // A course package overrides what bindCourseInfo showed: the lecturer keeps its space but
        // is hidden, the list price is struck through, and the pay price becomes the displayed
        // current price.
        if (bean.isCoursePackage()) {
            //套餐课程
            lecturerTv.setVisibility(View.INVISIBLE);
            setViewVisible(oldPriceTv,true);
            oldPriceTv.setText(String.format(getContext().getString(R.string.course_cur_price_format_text), bean.getPrice()));
            discountTv.setVisibility(View.INVISIBLE);
            currentPrice = bean.getPayPrice();
            coursePriceTv.setText(String.format(getContext().getString(R.string.checkout_course_price), this.currentPrice));
        }
    }

    /**
     * Sets the radios to match a stored mode; any other value changes nothing. Listeners are
     * detached while this runs, so no host calls are made.
     */
    private void selectCreditsMode(int creditsMode) {
        switch (creditsMode) {
            case 1:
                setViewVisible(useCreditsContainer, false);
                useCreditsRb.setChecked(false);
                useCouponRb.setChecked(true);
                notUseCouponRb.setChecked(false);
                break;
            case 0:
                useCreditsRb.setChecked(true);
                setViewVisible(useCreditsContainer, true);
                useCouponRb.setChecked(false);
                notUseCouponRb.setChecked(false);
                break;
            case 2:
                setViewVisible(useCreditsContainer, false);
                useCreditsRb.setChecked(false);
                useCouponRb.setChecked(false);
                notUseCouponRb.setChecked(true);
                break;
            default:
                break;

        }

    }

    private void clearRadioListeners() {
        useCreditsRb.setOnCheckedChangeListener(null);
        useCouponRb.setOnCheckedChangeListener(null);
        notUseCouponRb.setOnCheckedChangeListener(null);
    }

    private void checkUseCredits() {
        // At least 100 host credits are needed, the smallest step that converts to one unit. Below
        // that the radio is disabled and a toast shows the 100 minimum.
        if (getAvailableCredits() >= 100) {
            useCreditsRb.setEnabled(true);
            if (!useCreditsRb.isChecked()) {
                // setChecked runs onCheckedChanged, which shows the panel and switches the host to
                // mode 0.
                useCreditsRb.setChecked(true);
                useCouponRb.setChecked(false);
                notUseCouponRb.setChecked(false);

            }
        } else {
            useCreditsRb.setEnabled(false);
            ViewUtils.showMessageToast(getContext(), -1, String.format(getContext().getString(R.string.use_credit_pay_limit_not_enough_noitce_text), 100));
        }
    }

    private void checkUseCoupon() {
        // The first tap selects coupon mode; a tap while it is already selected asks the host to
        // edit the coupon with notifyApi true.
        if (!useCouponRb.isChecked()) {
            useCouponRb.setChecked(true);
            useCreditsRb.setChecked(false);
            notUseCouponRb.setChecked(false);
        } else {
            //已经选择使用优惠券
            if (checkoutHolder != null) {
                // 编辑优惠券
                checkoutHolder.applyCoupon(position, bean.getBeanId(), true);
            }
        }
    }

    private void checkNotUseCoupon() {
        // Nothing happens if the option is already selected, so repeated taps don't reset credits
        // again.
        if (!notUseCouponRb.isChecked()) {
            notUseCouponRb.setChecked(true);
            useCouponRb.setChecked(false);
            useCreditsRb.setChecked(false);
        }
    }


    /**
     * Validates the entry as the watcher does, then deducts. Empty, non-hundred and over-balance
     * inputs each show a toast and do nothing. For example, with a price of 200, 10 units already
     * used, a cap of 5 and an entry of 1000, 20/200*100 = 10 exceeds 5 and a toast is shown.
     */
    private void confirmCredits() {
        String credits = useCreditsInputEt.getText().toString();
        boolean applyCredits = false;
        if (TextUtils.isEmpty(credits)) {
            ViewUtils.showMessageToast(getContext(), R.string.use_credit_pay_limit_not_hundred_integer_noitce_text, null);
        } else {
            // The local name shadows the price field, which is why the check below uses
            // this.price.
            int price = Integer.parseInt(credits);
            if (price > getAvailableCredits()) {
                ViewUtils.showMessageToast(getContext(), R.string.use_credit_pay_limit_noitce_text, null);
            } else if (price % 100 <= 0 && price >= 100) {
                creditsToUse = price / 100;
                // Like the watcher, this adds the new creditsToUse to usedCredits. A price of 0,
                // including an unparseable one, skips the percent check.
                if (this.price > 0 && (double) (usedCredits + creditsToUse) / this.price * 100 > creditsPercentLimit) {
                    ViewUtils.showMessageToast(getContext(), -1, String.format(getContext().getString(R.string.use_credit_pay_limit_percent_noitce_text), creditsPercentLimit));
                } else if (creditsToUse != 0) {
                    applyCredits = true;
                }

            } else {
                //不够100的整倍数
                ViewUtils.showMessageToast(getContext(), R.string.use_credit_pay_limit_not_hundred_integer_noitce_text, null);
            }
        }
        if (applyCredits) {
            //在此处进行抵扣，新价格为 原价格 -creditsToUse
            float newPrice = Float.parseFloat(savedSelection) - this.creditsToUse;
            applyCredits(String.valueOf(newPrice), true);
        }
    }


    /**
     * Local credit balance for this row; applyCredits lowers it, applyCreditsUse resets it to
     * totalCredits, and -1 marks an empty balance.
     */
    private int availableCredits = 0;
    /**
     * Money units pending deduction, equal to whole hundreds of entered credits divided by 100.
     */
    private int creditsToUse = 0;
    /**
     * Discount value that marks a first-order discount; it is compared exactly with the parsed
     * course discount.
     */
    private final float baseRate;
    /**
     * Price text passed to the host as this row's selection; confirmCredits parses it as the base
     * for the deduction.
     */
    private String savedSelection = null;
    private int creditsPercentLimit;
    /**
     * Set from the constructor's existPaySuccess argument; when true, a discount equal to baseRate
     * gets the first-order badge.
     */
    private boolean vipEnabled;

    /**
     * The host always gets the current savedSelection; a full price refresh is skipped only on the
     * initial bind.
     */
    private void refreshCheckout(boolean needRefreshPrice) {
        checkoutHolder.saveSelection(position, savedSelection);
        if (needRefreshPrice) {
            checkoutHolder.refreshPrice();
        }
    }

    /**
     * Steps the entry up by 100, with an empty entry counting as 0. If the result would pass the
     * host balance, a toast is shown and the old value is written back. For example, 1200 with a
     * balance of 1250 stays 1200.
     */
    private void increaseCredits() {
        int oldCount = 0;
        String creditsStr = useCreditsInputEt.getText().toString();

        if (!TextUtils.isEmpty(creditsStr)) {
            oldCount = Integer.parseInt(creditsStr);
        }

        int newCount = oldCount + 100;

        if (newCount > getAvailableCredits()) {
            ViewUtils.showMessageToast(getContext(), R.string.use_credit_pay_limit_noitce_text, null);
        } else {
            oldCount = newCount;
        }

        useCreditsInputEt.setText(String.valueOf(oldCount));
        saveCreditsInput();
    }

    private final TextWatcher creditsTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                String s1 = s.toString();
                if (s1.startsWith("0")) {
                    if (s1.length() > 0) {
                        useCreditsInputEt.setText(s1.substring(1));
                    } else {
                        useCreditsInputEt.setText("");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                String newText = s.toString();
                if (!TextUtils.isEmpty(newText)) {
                    int creditsToSave = Integer.parseInt(newText);
                    if (creditsToSave > getAvailableCredits()) {
                        ViewUtils.showMessageToast(getContext(), R.string.use_credit_pay_limit_noitce_text, null);
                        confirmButton.setEnabled(false);
                        setCreditsEnabledInCache(false);
                    } else if (creditsToSave % 100 <= 0 && creditsToSave >= 100) {
                        //当前输入的学分值正确(整百)
                        creditsToUse = creditsToSave / 100;
                        //判断抵扣后已用学分比例是否超出上限
                        if (price > 0 && (double) (usedCredits + creditsToUse) / price * 100 > creditsPercentLimit) {
                            ViewUtils.showTextToast(getContext(), String.format(getContext().getString(R.string.use_credit_pay_limit_percent_noitce_text), creditsPercentLimit));
                            confirmButton.setEnabled(false);
                            setCreditsEnabledInCache(false);
                        } else {
                            confirmButton.setEnabled(true);
                            setCreditsEnabledInCache(true);
                        }
                    } else {
                        //不够100的整倍数
                        confirmButton.setEnabled(false);
                        setCreditsEnabledInCache(false);
                    }
                } else {
                    confirmButton.setEnabled(false);
                    setCreditsEnabledInCache(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            saveCreditsInput();
        }
    };

    private TextView vipMsgTv;

    /**
     * Shows the course and decides which discount badges appear and which price becomes
     * currentPrice. It ends by storing the host's credits text as savedSelection and sending it to
     * the host without a price refresh.
     */
    private void bindCourseInfo(String courseTitle, String courseUrl, String lecturerName, String payPrice, String discount, String price, boolean showDiscount, String discountText) {
        if (!TextUtils.isEmpty(courseUrl)) {
            Glide.with(getContext()).load(courseUrl).apply(new RequestOptions().fitCenter().dontAnimate()).into(courseImgIv);
        }
        courseNameTv.setText(courseTitle);
        lecturerTv.setText(String.format(getContext().getString(R.string.lecturer_format_text), lecturerName));

        try {
            // An unparseable price gives 0, which turns off the percent-cap checks.
            this.price = Float.parseFloat(price);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            this.price = 0;
        }

        String selectedMode = String.valueOf(checkoutHolder.getCreditsText(position));
        // && binds tighter than ||, so the discount branch runs when there is a non-zero discount
        // or when the privilege flag is set.
        if (!TextUtils.isEmpty(discount) && !"0".equals(discount) || showDiscount) {
            setViewVisible(oldPriceTv, true);
            setViewVisible(discountExtraTv, false);
            //统一设置原价
            oldPriceTv.setText(String.format(getContext().getString(R.string.course_cur_price_format_text), price));
            // A discount that can't be parsed counts as 0, so it matches neither baseRate nor the
            // positive check in the privilege branch.
            float discountToCheck = 0f;
            try {
                discountToCheck = Float.valueOf(discount);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // In the privilege case the rate badge moves to discountExtraTv, and discountTv shows
            // the privilege text in red.
            if (showDiscount) {
                if (vipEnabled && discountToCheck == baseRate) {
                    showFirstOrderDiscount(discount, discountExtraTv);
                } else if (!TextUtils.isEmpty(discount) && discountToCheck > 0) {
                    showOrangeDiscount(discount, discountExtraTv);
                }
                if (!TextUtils.isEmpty(discountText)) {
                    showRedDiscount(discountText, discountTv);
                }
            } else if (!isVip) {
                if (vipEnabled) {
                    if (discountToCheck == baseRate) {
                        //橙色优惠
                        showFirstOrderDiscount(discount, discountTv);
                    } else {
                        showOrangeDiscount(discount, discountTv);
                    }
                } else {
                    showOrangeDiscount(discount, discountTv);
                }
            } else {
                showVipDiscount(discount, discountTv);
            }
            // Any shown discount makes the pay price the current price; otherwise the list price
            // is used.
            currentPrice = payPrice;
        } else {
            setViewVisible(oldPriceTv, false);
            setViewVisible(discountTv, false);
            setViewVisible(discountExtraTv, false);
            currentPrice = price;
        }
        this.savedSelection = selectedMode;
        coursePriceTv.setText(String.format(getContext().getString(R.string.checkout_course_price), this.currentPrice));
        refreshCheckout(false);
    }

    /**
     * Orange rounded badge with the first-order format, shown when the discount equals baseRate
     * and vipEnabled is set.
     */
    private void showFirstOrderDiscount(String discount, TextView tv) {
        tv.setVisibility(View.VISIBLE);
        tv.setText(String.format(getContext().getString(R.string.first_order_discount_format), discount));
        tv.setTextColor(getContext().getResources().getColor(R.color.discount_label_orange));
        tv.setBackgroundResource(R.drawable.corner_drawable_orange);
    }

    private TextView discountExtraTv;
    private ImageView courseImgIv;
    private TextView courseNameTv;
    private TextView lecturerTv;
    private View vipContainer;
    private TextView oldPriceTv;
    private TextView discountTv;
    private TextView coursePriceTv;
    private View useCreditsLabelContainer;
    private View useCreditsContainer;
    private AppCompatRadioButton useCreditsRb;
    private AppCompatButton confirmButton;
    private EditText useCreditsInputEt;
    private TextView useCreditsValueTv;
    private View useCouponContainer;
    private AppCompatTextView useCouponValueTv;
    private AppCompatRadioButton useCouponRb;
    private View notUseCouponContainer;
    private AppCompatRadioButton notUseCouponRb;

    private void bindUseCouponViews(View rootView) {
        useCouponContainer = rootView.findViewById(R.id.checkout_order_use_coupon_rb_container);
        useCouponContainer.setOnClickListener(this);
        View useCouponLabelTv = rootView.findViewById(R.id.checkout_order_use_coupon_label_tv);
        // The coupon label is always hidden; only the value text and the radio are used.
        useCouponLabelTv.setVisibility(View.GONE);
        useCouponValueTv = rootView.findViewById(R.id.checkout_order_use_coupon_value_tv);
        useCouponRb = rootView.findViewById(R.id.checkout_order_use_coupon_rb);
    }

    private void bindVipViews(View rootView) {
        vipContainer = rootView.findViewById(R.id.detail_mobile_vip_container);
        vipMsgTv = rootView.findViewById(R.id.detail_mobile_vip_msg_tv);
    }

    private void bindCourseViews(View rootView) {
        courseImgIv = rootView.findViewById(R.id.checkout_order_course_img_iv);
        courseNameTv = rootView.findViewById(R.id.checkout_order_course_name_tv);
        lecturerTv = rootView.findViewById(R.id.checkout_order_lecturer_tv);
        oldPriceTv = rootView.findViewById(R.id.checkout_order_old_price_tv);
        discountTv = rootView.findViewById(R.id.checkout_order_discount_tv);
        // The old price always draws with a strikethrough through its paint flag, whatever text it
        // later holds.
        oldPriceTv.getPaint().setStrikeThruText(true);
        coursePriceTv = rootView.findViewById(R.id.checkout_order_course_price_tv);
        discountExtraTv = rootView.findViewById(R.id.checkout_order_discount_extra_tv);
    }

    private int usedCredits = 0;
    /**
     * Credits this row may spend; applyCreditsUse restores availableCredits from it.
     */
    private int totalCredits;

    /**
     * With needSave true, this moves the pending credits from the balance into this row's
     * discount. With needSave false it undoes every deduction through applyCreditsUse. Both paths
     * then save costMoney and refresh the totals. For example, 5 units with a host balance of 1200
     * move 500 credits: the host balance becomes 700, the discount rises by 500 and the label
     * limit becomes 700.
     */
    public void applyCredits(String costMoney, boolean needSave) {
        if (needSave) {
            usedCredits += this.creditsToUse;
            // Converts money units back to credits, 100 credits per unit.
            int credits = this.creditsToUse * 100;
            viewDataCache.setUsedCredits(position, usedCredits);
            viewDataCache.setCreditsToUse(position, creditsToUse);
            checkoutHolder.setDiscountAmount(position, checkoutHolder.getDiscountAmount(position) + credits);
            checkoutHolder.setAvailableCredits(getAvailableCredits() - credits);
            availableCredits -= credits;
            checkoutHolder.setTotalCredits(position, availableCredits);
            if (creditsPercentLimit <= 0) {
                useCreditsLabelTv.setText(R.string.credits_charge_against_disable);
            } else {
                long limit = getAvailableCredits() - getAvailableCredits() % 100;
                limit = limit < availableCredits ? limit : availableCredits;
                useCreditsLabelTv.setText(String.format(getContext().getString(R.string.checkout_user_credits_label_format_text), limit, creditsPercentLimit));
                setCreditsEnabled(limit == 0);
            }

            // An empty host balance is stored as -1; applyCreditsUse treats it as 0 through
            // Math.max.
            if (getAvailableCredits() == 0) {
                checkoutHolder.setAvailableCredits(-1);
            }

            // Also true for the -1 set just above, so an empty or nearly empty balance is reported
            // as applied.
            if (getAvailableCredits() <= 100) {
                checkoutHolder.setCreditsApplied(-1, true);
            }
            if (availableCredits == 0) {
                availableCredits = -1;
            }
            // The watcher runs on this clear and disables confirm, so the next deduction needs
            // fresh input.
            clearCreditsInput(useCreditsInputEt);
            hideUseCouponValue();

        } else {
            applyCreditsUse();
        }
        savedSelection = costMoney;
        checkoutHolder.setCreditsApplied(-1, true);
        refreshCheckout(true);
    }

    private void setViewVisible(View view, boolean needVisible) {
        if (view != null) {
            view.setVisibility(needVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Passing true disables the credits row and its radio; passing false enables them.
     */
    private void setCreditsEnabled(boolean hasEnabled) {
        if (hasEnabled) {
            useCreditsLabelContainer.setEnabled(false);
            useCreditsRb.setEnabled(false);
        } else {
            useCreditsRb.setEnabled(true);
            useCreditsLabelContainer.setEnabled(true);
        }
    }

    /**
     * The watcher runs on setText and caches the empty text too; the explicit cache write keeps
     * the stored input empty either way.
     */
    private void clearCreditsInput(@NonNull EditText useCreditsInput) {
        useCreditsInput.setText("");
        viewDataCache.setCreditsInput(position, "");
    }

    private void setCreditsEnabledInCache(boolean enable) {
        viewDataCache.setCreditsEnabled(position, enable);
    }

    /**
     * The condition reduces to !hide, so only hide decides whether the three option rows show.
     */
    private void setVipAndCouponVisible(boolean hide, boolean showClose) {
        if ((showClose && !hide) || !hide) {
            //学分、优惠券和不使用优惠券选项显示
            setViewVisible(useCreditsLabelContainer, true);
            setViewVisible(useCouponContainer, true);
            setViewVisible(notUseCouponContainer, true);
        } else {
            //学分、优惠券和不使用优惠券选项不显示
            setViewVisible(useCreditsLabelContainer, false);
            setViewVisible(useCouponContainer, false);
            setViewVisible(notUseCouponContainer, false);
        }
    }

    /**
     * The host shared by every row. The available-credit balance has no position and is shared by
     * all rows; the other values are keyed by position. This class stores modes 0 for credits, 1
     * for coupon and 2 for none, and passes -1 as the position to setCreditsApplied.
     */
    public interface CheckoutHolderInterface {
        int getMaxUsableCount();
        
        int getAvailableCredits();

        void refreshPrice();

        String getCreditsText(int creditsPosition);

        int getSelectedMode(int position);

        void setCreditsMode(int sPosition, int sUseCredits);

        void setDiscountAmount(int position, int value);

        void setCouponCode(int position, String couponCode);

        void setTotalCredits(int position, int totalCredits);

        void saveSelection(int position, String selection);

        void clearSelection(int position);

        String getCouponCode(int position);

        int getCreditsMode(int position);

        int getDiscountAmount(int discountAmountPosition);

        String getSavedSelection(int position);

        void setAvailableCredits(int availableCredits);

        /**
         * Called with notifyApi false when coupon mode is first selected and with true when an
         * already selected coupon row is tapped.
         */
        void applyCoupon(int position, String beanId, boolean notifyApi);

        void setCreditsApplied(int position, boolean applied);
    }

    /**
     * Per-position memory for row state that the views lose on recycling; bindItem reads it back
     * and the credit handlers keep it current.
     */
    public interface ViewDataCacheInterface {
        int getCreditsLimit(int itemPosition);

        void setUsedCredits(int position, int usedCredits);

        String getCreditsInput(int position);

        boolean isCreditsEnabled(int itemPosition);

        void setCreditsInput(int position, String input);

        void setCreditsEnabled(int position, boolean enabled);

        int getUsedCredits(int position);

        void setCreditsToUse(int position, int creditsToUse);
    }
}
