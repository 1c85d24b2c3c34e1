/*
 * Drives an order checkout screen: the presenter loads the order's items, and onBusinessSuccess
 * copies each item's prices into SparseArrays keyed by list position and sums the discounted
 * prices into totalPayPrice. A coupon sets couponAmount and a credit count sets creditUnits (100
 * credits per unit); refreshPrice subtracts both from the sum of itemPayPrices, while
 * updateCreditLimit and computeTotalPayPrice lower the credit input so credits never exceed what
 * is left to pay. The credit input's TextWatcher enforces the maximum, the 100-multiple rule and
 * the percentage limit before creditUnits changes. The commit button may first show a bind-phone
 * dialog, then calls presenter.stop(); coupon and bind-phone screens report back through
 * onActivityResult.
 */
package com.evvifen.student.paycenter.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.personal.coupon.Coupon;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.ToolbarCommonOperatorImpl;
import com.evvifen.student.views.dialog.ConfirmDialog;
import com.evvifen.student.views.recyclerview.DividerItemDecoration;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 订单结算界面
 * <ul>
 *     <li>
 *         选择优惠卷：{@link #useCouponContainer}和{@link #useCouponCodeText}
 *         <ol>
 *             <li>从优惠券界面返回，在{@link #onActivityResult(int, int, Intent)}中调用{@link #updateCreditLimit()}重新计算‘创米’上限</li>
 *         </ol>
 *     </li>
 *     <li>
 *         选择‘创米’：{@link #useCreditContainer}和{@link #useCreditText}
 *         <ol>
 *             <li>点击加减按钮或者在输入框输入值时调用{@link #updateCreditFromInput()}</li>
 *         </ol>
 *     </li>
 * </ul>
 */
@Deprecated
public class CheckoutActivity extends BaseCompatActivity implements
        View.OnClickListener, CheckoutViewHolder.CheckoutHolderInterface,
        CheckoutContract.CheckoutView<ArrayList<ICheckoutBean>> {
    /**
     * Amount the add and subtract buttons move the credit input by; it matches the
     * 100-credits-per-unit rule used when parsing the input.
     */
    public static final int creditStep = 100;
    /**
     * Created with this activity as its view, so every presenter callback below lands on this
     * instance.
     */
    private final CheckoutContract.CheckPresenter presenter = new CheckoutPresenter(this);
    // 保存各项目价格的数组
    final SparseArray<String> itemPrices = new SparseArray<String>();
    // 各项目实际支付的价格
    final SparseArray<String> itemPayPrices = new SparseArray<String>();
    // 保存优惠券
    final SparseArray<String> itemCouponIds = new SparseArray<String>();
    /**
     * Per-position credit values; applyCoupon joins them with commas for the coupon screen, and
     * getOrderParams sends them keyed by bean id.
     */
    final SparseArray<String> itemCreditValues = new SparseArray<String>();
    /**
     * Per-position eid of each bean, filled in onBusinessSuccess and paired with courseIds by
     * index in getPayParams.
     */
    final SparseArray<String> itemEids = new SparseArray<String>();
    /**
     * Per-position credit counts set by the adapter; getCartParams sends only the non-zero ones.
     */
    final SparseIntArray itemCreditCounts = new SparseIntArray();
    /**
     * Per-position totals stored by setTotalCredits; getSelectedMode returns -1 for positions
     * never stored.
     */
    final SparseIntArray itemSelections = new SparseIntArray();
    /**
     * 创米与优惠券区域容器
     */
    private View creditCouponContainer;
    /**
     * 使用优惠券区域容器
     */
    private View useCouponContainer;
    /**
     * 使用优惠券区域文字
     */
    private TextView useCouponText;
    /**
     * 使用优惠券标签文字
     */
    private TextView useCouponCodeText;
    /**
     * 使用'创米'容器
     */
    private View useCreditContainer;
    /**
     * 使用'创米'区域文字
     */
    private TextView useCreditText;
    /**
     * 使用'创米'标签文字
     */
    private TextView useCreditsLabel;
    /**
     * Step the credit input down or up by creditStep; both are enabled and disabled together with
     * the input by setCreditEnabled.
     */
    private View creditSubtractButton;
    private View creditAddButton;
    /**
     * 创米优惠输入框
     */
    private EditText creditInput;
    /**
     * Banner text shown only in the bind-phone-required case when the order qualifies for the
     * first-order label.
     */
    private TextView topLabel;
    private CheckoutAdapter adapter;
    private RecyclerView recyclerView;
    private ArrayList<ICheckoutBean> checkoutBeans;
    /**
     * 课程id列表
     */
    private String[] courseIds;
    /**
     * 课程价格
     */
    private String basePrice;
    /**
     * The saved* fields are a snapshot of one item's credit state, taken in setCreditsMode when an
     * item moves from state 0 to mode 1.
     */
    private String savedItemPrice;
    private int savedItemIndex;
    private int savedCreditLimit;
    /**
     * 折扣后的总金额
     */
    private float totalPayPrice;

    /**
     * 优惠券金额
     */
    private float couponAmount;
    /**
     * 使用创米优惠
     */
    private boolean useCreditFlag = false;

    /**
     * 用户是否已绑定手机
     */
    private boolean phoneBound = false;
    private String savedItemValue;
    private boolean savedItemFlag;
    /**
     * 是否是课程包
     */
    private boolean coursePackage;
    /**
     * currently useable coupon id
     */
    private String couponId;
    /**
     * currently useable coupon label
     */
    private String couponLabel;
    /**
     * the coupon is selectable
     */
    private boolean couponSelectable;
    private LoadingView loadingView;
    private View commitLabel;
    private TextView finalPriceView;
    private TextView favPriceView;

    /**
     * Adapter state of the item before the latest setCreditsMode call; the branches there depend
     * on it.
     */
    private int lastItemState;
    private int savedItemCount;
    private int savedItemDiscount;
    private int savedItemCredits;
    /**
     * 'create mi' value used
     */
    private int creditUnits;
    /**
     * 可用“创米”的最大值
     */
    private int maxCredits;
    /**
     * “创米”抵扣占支付金额的最大百分比
     */
    private int creditPercentLimit;

    /**
     * Sum of itemPayPrices right after the first data load, before any credits or coupon are
     * applied.
     */
    private float initialPayAmount;
    /**
     * 是否没有可用的“创米”
     */
    private boolean noCreditAvailable;
    /**
     * 当前可用的“创米”数
     */
    private int selectedCredits;

    /**
     * Set when a bean's activity rate is below firstOrderDiscountText while the bind-phone flow
     * applies; it selects the banner text.
     */
    private boolean firstOrderDiscount;

    /**
     * Mirrors the hasPayed flag from showPayStatus; it selects label formats, adapter editability
     * and the commit flow.
     */
    private boolean bindPhoneRequired = false;

    /**
     * Returned by isSeckill; set by showPayStatus, the bind-phone result and each commit branch
     * right before presenter.stop().
     */
    private boolean shouldConfirmFirstPay = true;
    /**
     * Starts true and is cleared in onBusinessSuccess as soon as one bean's pay price is not
     * exactly "1" or "1.00".
     */
    private boolean isOneCnyOrder = true;

    /**
     * Rate text shown in banners, the bind-phone dialog and the adapter; showPayStatus fills it
     * with a fixed default when the rate is empty.
     */
    private String firstOrderDiscountText = null;

    @Override
    protected void initListeners() {
        // Looks up the loading view and points its retry click at retryLoad; a failure while
        // setting the listener is only printed.
        loadingView = (LoadingView) findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    retryLoad();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void registerReceivers() {
        // Builds the item list with a vertical layout and a drawable divider; the adapter gets
        // this activity as its holder interface, so it must exist before any presenter data
        // arrives.
        recyclerView = (RecyclerView) findViewById(R.id.checkout_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(getApplicationContext(),
                R.drawable.divider)));
        adapter = new CheckoutAdapter(this, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Must run after onCreate reads coursePackage, because a course package hides the coupon and
     * credit area at the end of this method.
     */
    private void initCreditViews() {
        topLabel = (TextView) findViewById(R.id.checkout_top_label);
        creditCouponContainer = findViewById(R.id.cart_credit_coupon_container);
        useCouponContainer = findViewById(R.id.cart_checkout_use_coupon_container);
        useCouponContainer.setOnClickListener(this);
        useCouponText = (TextView) findViewById(R.id.cart_checkout_use_coupon_tv);
        useCouponCodeText = (TextView) findViewById(R.id.cart_checkout_use_coupon_code_tv);
        useCreditContainer = findViewById(R.id.cart_checkout_use_credit_container);
        useCreditText = (TextView) findViewById(R.id.cart_checkout_use_credit_tv);
        useCreditsLabel = (TextView) findViewById(R.id.cart_checkout_use_credits_label_tv);

        creditSubtractButton = findViewById(R.id.cart_checkout_credit_subtract);
        creditAddButton = findViewById(R.id.cart_checkout_credit_add);
        creditSubtractButton.setOnClickListener(this);
        creditAddButton.setOnClickListener(this);

        creditInput = (EditText) findViewById(R.id.cart_checkout_credit_input);
        // 创米优惠text改变监听处理
        if (null != creditInput) {
            creditInput.addTextChangedListener(creditTextWatcher);
            // With focus disabled the user cannot type here, so the value changes only through the
            // add and subtract buttons and setText calls in this class.
            creditInput.setFocusable(false);
        }
        favPriceView = (TextView) findViewById(R.id.fav_price_tv);
        // 课程包隐藏优惠券和创米区域
        if (coursePackage) {
            setCouponVisible(false);
        }
    }

    /**
     * 刷新UI上的“优惠金额”文本，如果金额不大于0，则隐藏
     */
    private void refreshFavPrice() {
        // computeTotalPayPrice returns basePrice plus creditUnits plus couponAmount; for example
        // base 0, 3 credit units and a coupon of 5 gives "8", which is shown, while "0" hides the
        // view.
        String totalFavPrice = computeTotalPayPrice();
        float total = Float.parseFloat(totalFavPrice);
        if (total > 0) {
            String finalPrice = String.format(getString(R.string.fav_price_format), totalFavPrice);
            favPriceView.setText(finalPrice);
            favPriceView.setVisibility(View.VISIBLE);
        } else {
            favPriceView.setVisibility(View.GONE);
        }
    }

    private void retryLoad() {
        // Restarts loading through presenter.start() only with a network; otherwise it shows a
        // toast and leaves the screen unchanged.
        if (CheckUtils.isNetworkAvailable(getApplicationContext())) {
            presenter.start();
        } else {
            ViewUtils.showMessageToast(getApplicationContext(), R.string.network_not_connected, null);
        }
    }

    /**
     * 根据输入框的值更新{@link #creditUnits}，解析失败时为0，然后刷新金额的显示
     */
    private void updateCreditFromInput() {
        try {
            // Integer division drops partial hundreds: "250" gives 2 units and "99" gives 0. Empty
            // or non-numeric text throws and is caught below, which also sets 0.
            int intText = Integer.parseInt(creditInput.getText().toString());
            if (intText != 0) {
                // 每100'创米'计为1个creditUnits
                creditUnits = intText / 100;
            } else {
                creditUnits = 0;
            }
            try {
                // Keeps the cursor at the end after code changes the text; a failure here is
                // printed and does not change the units.
                creditInput.setSelection(creditInput.getText().length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // 如果抛异常,creditUnits=0
            creditUnits = 0;
        } finally {
            // Runs on success and on parse failure, so both price views always reflect the new
            // creditUnits.
            refreshFavPrice();
            refreshPrice();
        }
    }

    /**
     * 更新创米数值及其标签的显示，数值按100取整
     *
     * @param creditValue 可用的创米数
     */
    private void applyCreditValue(int creditValue) {
        // Rounds down to whole hundreds, e.g. 1050 becomes 1000. The non-phone label gets both the
        // credit count and its unit value (1000 and 10).
        if (creditValue > 0) {
            creditValue = creditValue / 100 * 100;
            if (bindPhoneRequired) {
                useCreditsLabel.setText(String.format(
                        getString(R.string.credit_value_first_fromat), creditValue));
            } else {
                useCreditsLabel.setText(String.format(
                        getString(R.string.credit_value_format), creditValue,
                        creditValue / 100));
            }
            useCreditsLabel.setVisibility(View.VISIBLE);
            // A positive value below 100 rounds to 0 here, so the credit controls are disabled and
            // the input keeps its old text.
            if (creditValue > 0) {
                setCreditEnabled(true);
                creditInput.setText(String.valueOf(creditValue));
            } else {
                setCreditEnabled(false);
            }
        } else {
            // Setting the text also fires creditTextWatcher, which resets creditUnits to 0 through
            // updateCreditFromInput.
            creditInput.setText(R.string.zero_text);
            useCreditsLabel.setVisibility(View.VISIBLE);
            String using = String.format(getString(R.string.credit_value_format),
                    creditValue, 0);
            useCreditsLabel.setText(using);
            setCreditEnabled(false);
        }
    }

    /**
     * Only the outer container is null-checked; the coupon and credit containers must already be
     * found by initCreditViews.
     */
    private void setCouponVisible(boolean visible) {
        if (null != creditCouponContainer)
            creditCouponContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        useCouponContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        useCreditContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setUseCouponEnabled(boolean enabled) {
        useCouponContainer.setEnabled(enabled);
        useCouponText.setEnabled(enabled);
    }

    /**
     * Turns the credit row, its buttons and the input on or off as one group.
     */
    private void setCreditEnabled(boolean enabled) {
        useCreditContainer.setEnabled(enabled);
        useCreditText.setEnabled(enabled);
        creditSubtractButton.setEnabled(enabled);
        creditAddButton.setEnabled(enabled);
        creditInput.setEnabled(enabled);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 259, result 257 is passed on with this activity's own intent and 260 is
        // passed on alone; both close the screen.
        if (requestCode == 259) {
            if (resultCode == 257) {
                setResult(resultCode, getIntent());
                finish();
            } else if (resultCode == 260) {
                setResult(resultCode);
                finish();
            }
        } else if (requestCode == 261 && data != null) {
            // Result of the bind-phone screen: success keeps the first-pay flow and failure turns
            // it off with a toast, and either way the order is submitted through presenter.stop().
            if (data.getBooleanExtra("result_ok_key", false)) {
                phoneBound = true;
                // 首次支付可以继续进行
                shouldConfirmFirstPay = true;
            } else {
                phoneBound = false;
                shouldConfirmFirstPay = false;
                Toast.makeText(this, R.string.has_not_bind_phone,
                        Toast.LENGTH_LONG).show();
            }
            showLoading2();// 均需刷新数据
            presenter.stop();
        }

        // Checked separately from the request-code branches, so any request that returns result
        // 262 with data is handled as a coupon result.
        if (resultCode == 262
                && data != null) {
            Coupon coupon;
            try {
                coupon = data.getParcelableExtra("coupon_data");
                if (coupon != null) {
                    // A coupon with an id is verified by the presenter; the loading dialog shown
                    // first is closed in showCoupon, showDiscount or showError.
                    if (!TextUtils.isEmpty(coupon.getCouponId())) {
                        showLoading2();
                        presenter.checkCoupon(courseIds, coupon.getCouponId(), coupon);
                    }
                } else { // refresh due to back from the coupons activity
                    // With no coupon object, a select-or-cancel result clears the coupon, and
                    // otherwise the coupon amount is zeroed only when no coupon id is held. Both
                    // paths then recompute the credit limit, since the amount left to pay may have
                    // changed.
                    boolean hasSelect = data.getBooleanExtra(
                            "has_select_or_cancel", false);
                    // 选择或取消了优惠券：重置优惠券
                    if (hasSelect) {
                        showOriginalPrice("0");
                        couponId = null;
                        couponLabel = "";
                        useCouponCodeText.setText(couponLabel);
                    } else {
                        if (couponId == null) {
                            showOriginalPrice("0");
                            useCouponCodeText.setText(couponLabel);
                        } else {
                            useCouponCodeText.setText(couponLabel);
                        }
                    }
                    // 重新计算‘创米’上限
                    updateCreditLimit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 计算优惠金额：课程价格＋'creditUnits'＋优惠券金额，必要时根据支付金额调整‘创米’的显示
     */
    private String computeTotalPayPrice() {
        // Needs basePrice set by showOrderTitle first, because new BigDecimal throws on null or
        // non-numeric text.
        String payAmount;
        payAmount = new BigDecimal(basePrice).add(new BigDecimal(creditUnits)).add(new BigDecimal(String.valueOf(couponAmount))).toPlainString();
        // With nothing to pay, the credit input is never adjusted.
        if (Float.parseFloat(sumItemPayPrices()) == 0) {
            return payAmount;
        }
        // 'creditUnits'的影响更新UI 的判断
        float amount = Float.parseFloat(sumItemPayPrices()) - new BigDecimal(payAmount).subtract(new BigDecimal(basePrice)).floatValue();
        // amount is what remains to pay: item sum minus credit units minus coupon. Sum 10, coupon
        // 0 and 10 units gives 0, so the input drops to 900. Sum 10, coupon 2 and 10 units gives
        // -2, so it drops to 800.
        if (amount == 0) {
            if (creditUnits != 0) {
                // applyCreditValue sets the input text, which runs the watcher and
                // updateCreditFromInput again before this method continues, so creditUnits is
                // already lower when this call returns.
                applyCreditValue(creditUnits * 100 - 100);
            }
        } else if (amount < 0) {
            amount = Math.abs(amount);
            if (creditUnits != 0 && creditUnits >= amount) {
                applyCreditValue((creditUnits - (int) amount) * 100);
            }
        }
        // Recomputed because the nested watcher call above may have changed creditUnits.
        payAmount = new BigDecimal(basePrice).add(new BigDecimal(creditUnits)).add(new BigDecimal(String.valueOf(couponAmount))).toPlainString();
        return payAmount;
    }

    private String sumItemPayPrices() {
        // get(i) looks up by key, so this assumes keys are exactly 0..size-1 as onBusinessSuccess
        // puts them; a missing key yields null and the BigDecimal constructor throws.
        int size = itemPayPrices.size();
        BigDecimal totalPrice = new BigDecimal("0");
        for (int i = 0; i < size; i++) {
            totalPrice = totalPrice.add(new BigDecimal(itemPayPrices.get(i)));
        }
        return totalPrice.toPlainString();
    }

    /**
     * 初始化支付视图
     */
    private void initCommitViews() {
        // Finds the bottom bar and final price text, and sends commit clicks to onClick.
        commitLabel = findViewById(R.id.checkout_order_commit_label);
        finalPriceView = (TextView) findViewById(R.id.checkout_order_final_price_tv);
        AppCompatButton confirmBtn = (AppCompatButton) findViewById(R.id.checkout_order_commit_btn);
        confirmBtn.setOnClickListener(this);
    }

    /**
     * Checks every change to the credit input, including those made by setText, before creditUnits
     * is updated.
     */
    final TextWatcher creditTextWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                String text = editable.toString();
                if (!TextUtils.isEmpty(text)) {
                    int intText = Integer.parseInt(text);
                    if (intText > maxCredits) {// 大于最大值则提示，并显示最大值
                        ViewUtils.showMessageToast(getApplicationContext(), R.string.use_credit_limit_text,
                                null);
                        // Writing maxCredits back runs this watcher again with a valid value; when
                        // maxCredits is 0 the over-limit text stays and creditUnits is left as it
                        // was.
                        if (maxCredits != 0) {
                            creditInput.setText(String.valueOf(maxCredits));
                        }
                    } else if (intText % 100 > 0 || intText < 100) {
                        if (intText != 0) {
                            ViewUtils.showMessageToast(getApplicationContext(),
                                    R.string.use_credit_pay_limit_not_hundred_integer_noitce_text,
                                    null);
                        }
                        updateCreditFromInput();
                    } else if (intText % 100 > 0 || intText < 100) {
                        updateCreditFromInput();
                    } else {
                        // Rejects credits worth more than creditPercentLimit percent of
                        // totalPayPrice: 500 credits give 5 units, and with a total of 20 that is
                        // 25 percent, so a limit of 20 shows only a toast and creditUnits stays
                        // unchanged.
                        int creditValue = intText / 100;
                        // 创米抵扣的优惠比率大于了limit
                        if (totalPayPrice > 0
                                && (double) creditValue / totalPayPrice * 100.0 > creditPercentLimit) {
                            ViewUtils.showTextToast(getApplicationContext(), String.format(
                                    CheckoutActivity.this.getApplicationContext().getString(
                                            R.string.use_credit_pay_limit_percent_noitce_text),
                                    creditPercentLimit));

                        } else {
                            updateCreditFromInput();
                        }
                    }
                } else {
                    // Empty text parses as 0 units inside updateCreditFromInput.
                    updateCreditFromInput();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }
    };

    /**
     * 刷新最终支付金额的显示
     */
    @Override
    public void refreshPrice() {
        // Final price is item sum minus credit units minus coupon: items 30 and 20, 300 credits
        // and a coupon of 5 give 42.
        String totalPrice = sumItemPayPrices();
        String payPrice = String.format(getString(R.string.course_cur_price_format_text),
                new BigDecimal(totalPrice).subtract(new BigDecimal(creditUnits)).subtract(new BigDecimal(String.valueOf(couponAmount))).toPlainString());
        finalPriceView.setText(payPrice);
    }

    @Override
    public HashMap<String, String> getPayParams() {
        // Pairs courseIds with eids by index; null courseIds or fewer ids than eids throws and is
        // caught, so the method returns null.
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            int size = itemEids.size();
            for (int i = 0; i < size; i++) {
                params.put(courseIds[i], itemEids.get(i));
            }
            return params;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getCreditsText(int position) {
        return itemPayPrices.get(position);
    }

    @Override
    public int getSelectedMode(int position) {
        return itemSelections.get(position, -1);
    }

    /**
     * 获取课程ID列表
     */
    @Override
    public String[] getCourseIds() {
        return courseIds;
    }

    @Override
    public void showToast(String value) {
        // Empty text replaces the coupon label with the no-coupon string; other text is stored as
        // couponId and leaves the label as it is.
        if (TextUtils.isEmpty(value)) {
            couponLabel = getString(R.string.has_not_useful_coupon);
            useCouponCodeText.setText(couponLabel);
        } else {
            couponId = value;
        }
    }

    @Override
    public void setCreditsMode(int position, int mode) {
        // Reads the adapter state before overwriting it, so the branches below compare old and new
        // states.
        lastItemState = adapter.getItemState(position);
        adapter.setItemState(position, mode);
        if (mode == 2) {
            // Mode 2 puts the item back to the price stored in itemPrices. Leaving state 1 drops
            // its saved coupon and credit values and redraws the row, and leaving state 0
            // recomputes noCreditAvailable.
            itemPayPrices.put(position, itemPrices.get(position));
            if (lastItemState == 1) {
                itemCouponIds.remove(position);
                itemCreditValues.remove(position);
                adapter.notifyItemChanged(position);
            } else if (lastItemState == 0) {
                noCreditAvailable = getAvailableCredits() <= 0;
            }
        } else if (mode == 1) {
            // Only a change from state 0 to mode 1 snapshots the item's credit fields into the
            // saved* fields.
            if (lastItemState == 0) {
                savedItemIndex = getDiscountAmount(position);
                savedCreditLimit = getAvailableCredits();
                savedItemDiscount = getSelectedMode(position);
                savedItemPrice = getCreditsText(position);
                savedItemCount = adapter.getUsedCredits(position);
                savedItemCredits = adapter.getCreditsLimit(position);
                savedItemValue = adapter.getCreditsInput(position);
                savedItemFlag = adapter.isCreditsEnabled(position);
            }
        } else if (mode == 0) {
            // Leaving state 1 for mode 0 drops the item's saved coupon and credit values but keeps
            // its pay price.
            if (lastItemState == 1) {
                itemCouponIds.remove(position);// 清空已保存的优惠券
                itemCreditValues.remove(position);// 清空已保存的创米优惠
            }

        }
    }

    /**
     * 该项的“创米”状态
     */
    @Override
    public int getCreditsMode(int position) {
        return adapter.getItemState(position);
    }

    @Override
    public void setDiscountAmount(int position, int credits) {
        itemCreditCounts.put(position, credits);
    }

    @Override
    public int getDiscountAmount(int position) {
        return itemCreditCounts.get(position);
    }

    @Override
    public void setCouponCode(int position, String price) {
        itemPrices.put(position, price);
    }

    @Override
    public String getCouponCode(int position) {
        return itemCouponIds.get(position);
    }

    @Override
    public synchronized void saveSelection(int position, String price) {
        itemPayPrices.put(position, price);
    }

    @Override
    public void showDiscount(String message, String errorCode) {
        // Special error codes close the screen with result 272; other failures show the message,
        // or a default text when it is empty.
        dismissDialog(loadingDialog);
        if (isSpecialErrorCode(errorCode)) {
            setResult(272);
            finish();
            return;
        }
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.faile_try_again_later);
        }
        showSnackbar2(recyclerView, -1, message, null);
    }

    @Override
    public String getSavedSelection(int position) {
        return itemPrices.get(position);
    }

    /**
     * 设置可用“创米”的最大值并更新显示
     *
     * @param credits
     */
    @Override
    public void showCopCode(String credits) {
        // Sets both the maximum and the current usable credits, then shows them rounded to
        // hundreds; non-numeric text throws NumberFormatException to the caller.
        maxCredits = Integer.parseInt(credits);
        selectedCredits = Integer.parseInt(credits);
        applyCreditValue(selectedCredits);
    }

    @Override
    public void clearSelection(int credits) {
        // Changes only the upper bound; the input and label are not refreshed.
        maxCredits = credits;
    }

    @Override
    public boolean isSeckill() {
        return shouldConfirmFirstPay;
    }

    @Override
    public void setAvailableCredits(int credits) {
        selectedCredits = credits;
    }

    /**
     * 获取当前可用的“创米”数
     */
    @Override
    public int getAvailableCredits() {
        return selectedCredits;
    }

    @Override
    public void showOriginalPrice(String price) {
        try {
            // Empty text leaves couponAmount unchanged; unparseable text is caught and printed
            // before either price view is refreshed.
            if (!TextUtils.isEmpty(price)) {
                couponAmount = new BigDecimal(price).floatValue();
                refreshFavPrice();
                refreshPrice();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showOrderTitle(String courseTitle) {
        try {
            // Stores the text as basePrice for computeTotalPayPrice; empty text keeps the previous
            // value, but the favourable price is still refreshed.
            if (!TextUtils.isEmpty(courseTitle)) {
                basePrice = courseTitle;
            }
            refreshFavPrice();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showError(int code, String message) {
        dismissDialog(loadingDialog);
    }

    @Override
    public void showPayStatus(boolean hasPayed, String rate) {
        // When hasPayed is true the first-pay confirmation is off and the coupon area is hidden; a
        // course package keeps the area hidden whatever the value.
        bindPhoneRequired = hasPayed;
        shouldConfirmFirstPay = !bindPhoneRequired;
        if (TextUtils.isEmpty(rate)) {
            firstOrderDiscountText = "7";
        } else {
            firstOrderDiscountText = rate;
        }
        if (!coursePackage) {
            setCouponVisible(!hasPayed);
        }
    }

    @Override
    public void applyCoupon(int position, String couponId, boolean useCredits) {
        useCreditFlag = useCredits;
        // Joins all saved credit values with commas and opens the coupon screen for this one item
        // with its current price.
        int size = itemCreditValues.size();
        StringBuilder temp = new StringBuilder();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                temp.append(itemCreditValues.valueAt(i));
                if (i < size - 1) {
                    temp.append(",");
                }
            }
        }
        IntentUtils.openCouponLearnCode(this, 1, couponId, position,
                String.valueOf(itemPrices.get(position)), true,
                temp.toString(), false, false);
    }

    /**
     * 显示选中的优惠券并重新计算‘创米’上限
     *
     * @param coupon
     */
    @Override
    public void showCoupon(Coupon coupon) {
        dismissDialog(loadingDialog);
        // Label is built from the coupon's type, priceTo and price; the price then becomes
        // couponAmount and the credit limit is recomputed against the lower amount left to pay.
        couponId = coupon.getCouponId();
        couponLabel = String.format(
                getString(R.string.checkout_coupon_label_format),
                coupon.getCoupType(), coupon.getPriceTo(), coupon.getPrice());
        useCouponCodeText.setText(couponLabel);
        showOriginalPrice(coupon.getPrice());
        updateCreditLimit();
    }

    @Override
    public String getCouponCode() {
        return couponId;
    }

    @Override
    public void setCreditsApplied(int position, boolean enabled) {
        // Enabled redraws the whole list, because one item's change can affect others; disabled
        // redraws only that row.
        if (enabled) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void setTotalCredits(int position, int total) {
        itemSelections.put(position, total);
    }

    @Override
    public void showMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            couponLabel = message;
            useCouponCodeText.setText(message);
        }
    }

    @Override
    public void setAllowCredit(boolean enabled) {
        // Enables or disables the coupon row and the credit controls together and records whether
        // coupons can be selected.
        couponSelectable = enabled;
        setUseCouponEnabled(enabled);
        setCreditEnabled(enabled);
    }

    @Override
    public void showPayPrice(String credits) {
        // Percentage cap used by creditTextWatcher; empty or unparseable text gives 0, which
        // rejects any whole-hundred credit value while totalPayPrice is positive.
        if (TextUtils.isEmpty(credits)) {
            creditPercentLimit = 0;
        } else {
            try {
                creditPercentLimit = Integer.parseInt(credits);
            } catch (Exception e) {
                creditPercentLimit = 0;
                e.printStackTrace();
            }
        }
    }

    /**
     * 购买时使用的创米数，未使用时为null
     */
    @Override
    public String getPayType() {
        // Converts units back to credits: 3 units give "300", and 0 gives null.
        return creditUnits <= 0 ? null : String.valueOf(creditUnits * 100);
    }

    @Override
    public void setGoldEnabled(boolean isUsedValue) {
        phoneBound = isUsedValue;
    }

    @Override
    public void showShareInfo(ShareInfo info) {
        IntentUtils.openShare(this, info);
    }

    @Override
    public void showOrderInfo(OrderInfo info) {
        dismissDialog(loadingDialog);
        // Joins every bean title with a fixed separator and adds fixed text plus the item count;
        // the same string is passed twice to the pay screen.
        StringBuilder title = new StringBuilder();
        ArrayList<ICheckoutBean> beans = checkoutBeans;
        if (beans != null) {
            for (ICheckoutBean bean : beans) {
                title.append(bean.getCheckoutTitle());
                title.append("\u3001");
            }
            title.append("\u7b49");
            title.append(checkoutBeans.size());
            title.append("\u4e2a\u8bfe\u7a0b");
        }
        IntentUtils.openPay(this, info, title.toString(), title.toString(), false, null, null);
    }

    /**
     * 根据折后总金额与优惠券金额计算可用“创米”的上限，并更新“创米”的显示
     */
    private void updateCreditLimit() {
        // Amount left after the coupon, e.g. totalPayPrice 12.5 minus coupon 2 gives 10.5. Exactly
        // 1 clears the credits, and anything under 1 leaves them unchanged.
        float payAmount = totalPayPrice - couponAmount;
        if (payAmount == 1) {
            applyCreditValue(0);
        } else if (payAmount > 1) {
            // Note that totalPayPrice is not the initial course price, it is
            // the discounted price
            int intText = (int) payAmount * 100;
            // 未使用优惠券时重置为最大值
            if (couponAmount == 0) {
                selectedCredits = maxCredits;
            }
            // The cast applies before multiplying, so 10.5 gives 1000. Above maxCredits it caps;
            // when it equals maxCredits rounded down to hundreds (max 1050, 1000), one step less
            // (900) is used, so credits never cover the whole amount.
            if (intText > maxCredits) {
                selectedCredits = maxCredits;
            } else if (intText == (maxCredits - maxCredits % 100)) {
                selectedCredits = intText - 100;
            } else {
                selectedCredits = intText;
            }
            applyCreditValue(selectedCredits);
        }
    }

    @Override
    public HashMap<String, String> getOrderParams() {
        // Maps each position's bean id to its saved credit value; positions with no saved value
        // are left out.
        int size = itemCreditValues.size();
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < size; i++) {
            int key = itemCreditValues.keyAt(i);
            params.put(checkoutBeans.get(key).getBeanId(), itemCreditValues.get(key));
        }
        return params;
    }

    @Override
    public HashMap<String, String> getCartParams() {
        // Positions whose credit count is 0 are skipped, so only items that use credits are sent.
        int size = itemCreditCounts.size();
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < size; i++) {
            int key = itemCreditCounts.keyAt(i);
            int count = itemCreditCounts.get(key);
            if (count != 0) {
                params.put(checkoutBeans.get(key).getBeanId(), String.valueOf(count));
            }
        }
        return params;
    }

    private void increaseCredit() {
        // Adds one step up to getAvailableCredits; past the limit it shows a toast and writes back
        // the same value, which still runs the watcher.
        int creditValue = 0;
        String value = creditInput.getText().toString();
        if (!TextUtils.isEmpty(value)) {
            creditValue = Integer.parseInt(value);
        }
        int increased = creditValue + creditStep;
        if (increased > getAvailableCredits()) {
            ViewUtils.showMessageToast(this, R.string.use_credit_limit_text, null);
        } else {
            creditValue = increased;
        }
        creditInput.setText(String.valueOf(creditValue));
    }

    private void decreaseCredit() {
        // Empty input is a no-op; 100 or less becomes the zero_text string instead of going
        // negative.
        String value = creditInput.getText().toString();
        if (TextUtils.isEmpty(value)) {
            return;
        }
        Integer creditValue = Integer.parseInt(value);
        if (creditValue <= 100) {
            creditInput.setText(R.string.zero_text);
        } else {
            creditInput.setText(String.valueOf(creditValue - creditStep));
        }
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
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key and toolbar back both return result 4 with cancel_order set and close the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent data = new Intent();
            data.putExtra("cancel_order", true);
            setResult(4, data);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        Intent intent = getIntent();
        // Intent extras are read before initCreditViews, which needs coursePackage; views,
        // listeners and the adapter are set up before the presenter is started.
        courseIds = intent.getStringArrayExtra("course_ids");
        coursePackage = intent.getBooleanExtra("is_course_package", false);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_common);
        new ToolbarCommonOperatorImpl(toolbar, new ToolbarCommonOperatorImpl.SimpleToolbarCallback() {
            @Override
            public void onBackClick() {
                super.onBackClick();
                Intent data = new Intent();
                data.putExtra("cancel_order", true);
                CheckoutActivity.this.setResult(4, data);
                CheckoutActivity.this.finish();
            }
        }).setTitleRes(R.string.checkout_order);
        initCreditViews();
        initListeners();
        registerReceivers();
        initCommitViews();
        // Without a network the loading view takes the place of the list and bottom bar, and its
        // click calls retryLoad.
        if (CheckUtils.isNetworkAvailable(getApplicationContext())) {
            showLoading2();
            presenter.start();
        } else {
            showNetStateView(loadingView, recyclerView);
            showNetStateView(loadingView, commitLabel);
        }
    }

    @Override
    public void onBusinessSuccess(ArrayList<ICheckoutBean> beans) {
        showContentView(loadingView, recyclerView);
        showContentView(loadingView, commitLabel);
        showContentView(loadingView, creditCouponContainer);
        dismissDialog(loadingDialog);
        // Only eids are cleared; the price arrays are overwritten by position and totalPayPrice
        // keeps adding across calls.
        itemEids.clear();
        if (beans != null && beans.size() > 0) {
            checkoutBeans = beans;
            int i = 0;
            for (ICheckoutBean bean : beans) {
                // Compares strings, so "1.0" would also clear isOneCnyOrder.
                if (!"1".equals(bean.getPayPrice()) && !"1.00".equals(bean.getPayPrice())) {
                    isOneCnyOrder = false;
                }
                String activeRate = bean.getActRate();
                boolean isPrivilege = "1".equals(bean.getIsMobilePrivilege());
                boolean isActiveCourse = !TextUtils.isEmpty(activeRate) && !"0".equals(activeRate);
                String payPrice = bean.getPayPrice();
                String price = bean.getPrice();
                // Activity, privilege and package items use the pay price for both arrays, other
                // items use the list price; totalPayPrice always adds the pay price, so it holds
                // the discounted total.
                if (isActiveCourse || isPrivilege || bean.isCoursePackage()) {
                    // Needs firstOrderDiscountText from showPayStatus; both rates are parsed as
                    // floats, and a non-numeric rate throws.
                    if (bindPhoneRequired && !firstOrderDiscount && !TextUtils.isEmpty(activeRate) && Float.parseFloat(activeRate) < Float.parseFloat(firstOrderDiscountText)) {
                        firstOrderDiscount = true;
                    }
                    itemPrices.put(i, payPrice);
                    itemPayPrices.put(i, payPrice);
                } else {
                    itemPrices.put(i, price);
                    itemPayPrices.put(i, price);
                }
                // Note that this total price has calculated discount
                totalPayPrice += new BigDecimal(payPrice).floatValue();
                itemEids.put(i, bean.getEid());
                i++;
            }
            // The banner appears only when the bind-phone flow applies and either every item is
            // priced "1" or some item beats the first-order rate.
            if (bindPhoneRequired) {
                if (isOneCnyOrder || firstOrderDiscount) {
                    if (isOneCnyOrder) {
                        topLabel.setText(String.format(getString(R.string.first_order_1CNY_format), firstOrderDiscountText));
                    } else if (firstOrderDiscount) {
                        topLabel.setText(String.format(getString(R.string.first_order_high_discount_format), firstOrderDiscountText, firstOrderDiscountText));
                    }
                    topLabel.setVisibility(coursePackage ? View.GONE : View.VISIBLE);
                    topLabel.setSelected(true);
                }
            }

            // A single item priced "1" with selectable coupons and no coupon held turns off the
            // coupon row.
            if (couponSelectable && beans.size() == 1 && isOneCnyOrder && TextUtils.isEmpty(couponId)) {
                setUseCouponEnabled(false);
            }
            refreshFavPrice();
            refreshPrice();
            // Recorded after the price views are refreshed, so it is the item sum before any
            // credits or coupon.
            initialPayAmount = new BigDecimal(sumItemPayPrices()).floatValue();
            adapter.setEditable(bindPhoneRequired);
            adapter.setDiscountRate(firstOrderDiscountText);
            adapter.setData(beans);
            // Runs last because it needs the totalPayPrice summed above and the maxCredits already
            // set.
            updateCreditLimit();
        } else {
            showSnackbar2(recyclerView, -1, getString(R.string.data_empty), null);
        }
    }

    @Override
    public void onBusinessFailed(String msg, String errorCode) {
        dismissDialog(loadingDialog);
        // Special error codes end the screen with result 272; other failures show the retry view
        // in place of the list, the bottom bar and the coupon area.
        if (isSpecialErrorCode(errorCode)) {
            setResult(272);
            finish();
            return;
        }
        showNetStateView(loadingView, recyclerView);
        showNetStateView(loadingView, commitLabel);
        showNetStateView(loadingView, creditCouponContainer);
        if (TextUtils.isEmpty(msg)) {
            msg = getString(R.string.faile_try_again_later);
        }
        showSnackbar2(recyclerView, -1, msg, null);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkout_order_commit_btn:
                // Without the bind-phone flow the order is submitted at once. With it, a user
                // without a bound phone whose order is not all "1" items sees a dialog: OK opens
                // phone binding, whose result in onActivityResult submits, and the other button
                // submits without the first-pay option.
                if (bindPhoneRequired) {
                    if (!phoneBound && !isOneCnyOrder) {// not bind phone user
                        // and no 1CNY
                        try {
                            new ConfirmDialog(
                                    this,
                                    String.format(
                                            getString(R.string.firs_pay_bind_phone_notice_format),
                                            firstOrderDiscountText), null,
                                    getString(R.string.to_bind_phone),
                                    getString(R.string.i_am_rich),
                                    new ConfirmDialog.Callback() {

                                        @Override
                                        public void onClickOKButton() {
                                            IntentUtils.openBindPhone(
                                                    CheckoutActivity.this,
                                                    1,
                                                    null, false);
                                        }

                                        @Override
                                        public void onClickCancelButton() {
                                            shouldConfirmFirstPay = false;
                                            showLoading2();
                                            presenter.stop() ;
                                        }
                                    }).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Phone already bound or all items priced "1": submit with the first-pay
                        // option kept.
                        shouldConfirmFirstPay = true;
                        showLoading2();
                        presenter.stop();
                    }
                } else {
                    shouldConfirmFirstPay = false;
                    showLoading2();
                    presenter.stop();
                }
                break;
            case R.id.cart_checkout_use_coupon_container:
                // Sends all course ids joined by commas with position -1 and the current couponId;
                // the chosen coupon returns with result 262.
                StringBuilder temp = new StringBuilder();
                for (int i = 0; i < courseIds.length; i++) {
                    temp.append(courseIds[i]);
                    if (i < courseIds.length - 1) {
                        temp.append(",");
                    }
                }
                IntentUtils.openCouponLearnCode(this, 1, temp.toString(), -1, "",
                        true, getCouponCode(), false, false);
                break;
            // Both buttons only rewrite the input text; creditTextWatcher does the checking and
            // the recalculation.
            case R.id.cart_checkout_credit_add:
                increaseCredit();
                break;
            case R.id.cart_checkout_credit_subtract:
                decreaseCredit();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean isCoursePackage() {
        return coursePackage;
    }

    @Override
    public int getMaxUsableCount() {
        return maxCredits;
    }

}
