/*
 * A LinearLayout that inflates a coupon card layout into itself and exposes setters that push
 * text, visibility, images and colors into the child views it looks up once. Each of the three
 * constructors runs initViews, and most setters use those children without null checks, so the
 * layout must supply every looked-up id except the few guarded ones. setCouponState is the main
 * styling entry: it picks the right-side images for a state and delegates price color and
 * corner-tag choice to updateStyle. The radio button starts non-clickable, so its checked state
 * normally changes only through setCouponChecked, which still fires any listener set with
 * setCheckListener.
 */
package com.evvifen.student.views.customitem;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.evvifen.student.R;

public class RevisionCouponView extends LinearLayout {

    // 优惠券状态
    public static final int STATE_VALID = 1;
    public static final int STATE_EXPIRED = 2;
    public static final int STATE_USED = 3;
    public static final int STATE_RESERVED = 4;

    // 价格格式
    public static final int PRICE_TYPE_ONE = 1;
    public static final int PRICE_TYPE_TWO = 2;

    public static final int PRICE_COLOR_NORMAL = 0xFFB6B6B6;
    public static final int PRICE_COLOR_HIGHLIGHT = 0xFFF12329;

    private CouponCustomCallback callback;
    private LinearLayout layoutRoot;
    private TextView tvPrice;
    private TextView tvPriceTag;
    private TextView tvPriceUnit;
    private TextView tvPriceTo;
    private TextView tvPriceType;
    private TextView tvResources;
    private TextView tvUsedTime;
    private TextView tvRule;
    private AppCompatRadioButton radioButton;
    private ImageView ivRightExpireCircle;
    private ImageView ivRightBtn;
    private ImageView ivFirstCoupon;
    private int priceTypeOneId;
    private int priceToTypeId;
    private String priceToTypeText;
    private int priceTypeCode;

    public RevisionCouponView(Context context) {
        super(context);
        initViews(null, 0);
    }

    public void setCheckListener(CompoundButton.OnCheckedChangeListener listener) {
        // The listener also fires for programmatic changes made through setCouponChecked, not only
        // for user input.
        radioButton.setOnCheckedChangeListener(listener);
    }

    public void setCheckVisible(boolean visible) {
        radioButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setClickListener(OnClickListener listener) {
        layoutRoot.setOnClickListener(listener);
    }

    public void setCouponCallBack(CouponCustomCallback callBack) {
        callback = callBack;
    }

    public void setCouponChecked(boolean checked) {
        radioButton.setChecked(checked);
    }

    public void setCouponLimitTo(@NonNull String priceToTo) {
        // findViewById returns null when the inflated layout lacks the id, so this setter silently
        // does nothing in that case.
        if (tvPriceTo != null) {
            tvPriceTo.setText(priceToTo);
        }
    }

    public void setCouponPrice(@NonNull String price) {
        tvPrice.setText(price);
    }

    public void setCouponRule(@NonNull String rule) {
        tvRule.setText(rule);
    }

    public void setCouponUsedTimeOrEffectTime(@NonNull String format) {
        // TextUtils.isEmpty also treats null as empty, so both null and "" show the unknown_text
        // string resource instead of a blank line.
        if (TextUtils.isEmpty(format)) {
            tvUsedTime.setText(R.string.unknown_text);
        } else {
            tvUsedTime.setText(format);
        }

    }

    public void setFirstCoupon(@NonNull boolean isFisrtCoupon) {
        if (isFisrtCoupon) {
            ivFirstCoupon.setVisibility(VISIBLE);
        } else {
            ivFirstCoupon.setVisibility(GONE);
        }
    }

    public void setLearnCodeOOTimeOrSources(@NonNull String text) {
        tvResources.setText(text);
    }

    public void setPriceToTypeId(int priceToTypeId) {
        this.priceToTypeId = priceToTypeId;
    }

    public void setPriceToTypeText(@NonNull String priceToType) {
        // The text is stored even when tvPriceType is absent from the layout; only the view update
        // is skipped.
        this.priceToTypeText = priceToType;
        if (tvPriceType != null) {
            tvPriceType.setText(priceToType);
        }
    }

    public void setPriceTypeCode(int priceTypeCode) {
        this.priceTypeCode = priceTypeCode;
    }

    public void setPriceTypeOneId(int priceTypeId) {
        this.priceTypeOneId = priceTypeId;
    }

    public void setRadioBtnClickListener(OnClickListener listener) {
        // Android's setOnClickListener makes the view clickable again, undoing the
        // setClickable(false) from initViews, so after this call taps can toggle the radio button
        // directly.
        radioButton.setOnClickListener(listener);
    }

    public void setUseTimeVisibility(boolean visibility) {
        // Passing true as isInvisibility means hiding uses INVISIBLE rather than GONE, so the
        // used-time row keeps its space and the card height does not change.
        setViewVisibility(tvUsedTime, visibility, true);
    }

    public void hideRightButton() {
        ivRightBtn.setVisibility(GONE);
    }

    /**
     * Valid coupons get the highlight price color and, when showTag is true, the coupon_tag1
     * corner image; invalid ones get the normal color and coupon_tag5; showTag false hides the
     * corner image whatever the validity.
     */
    public void updateStyle(boolean isValid, boolean showTag) {

        if (isValid) {
            setPriceColor(PRICE_COLOR_HIGHLIGHT);
        } else {
            setPriceColor(PRICE_COLOR_NORMAL);
        }
        if (showTag) {// 标记出来
            if (isValid) {
                ivFirstCoupon.setVisibility(View.VISIBLE);
                ivFirstCoupon.setImageResource(R.drawable.coupon_tag1);
            } else {
                ivFirstCoupon.setVisibility(View.VISIBLE);
                ivFirstCoupon.setImageResource(R.drawable.coupon_tag5);

            }
        } else {// 不标记
            ivFirstCoupon.setVisibility(GONE);
        }
    }


    // 设置优惠券状态
    public void setCouponState(int state, boolean expired) {
        // The boolean is forwarded as updateStyle's showTag. For example, STATE_EXPIRED with true
        // gives the normal price color, a visible coupon_tag5 corner tag, coupon_tag_expire on the
        // right button and a visible coupon_tag_expire1 circle. Any state without a case here,
        // such as STATE_RESERVED, changes nothing.
        switch (state) {
            case STATE_VALID:
                updateStyle(true, expired);
                ivRightBtn.setImageResource(R.drawable.coupon_tag3);
                // The circle overlay appears only for the expired and used states, so valid
                // coupons hide it in case the view previously showed another state.
                ivRightExpireCircle.setVisibility(GONE);
                break;
            case STATE_EXPIRED:
                updateStyle(false, expired);
                // 过期
                ivRightBtn.setImageResource(R.drawable.coupon_tag_expire);
                ivRightExpireCircle.setImageResource(R.drawable.coupon_tag_expire1);
                ivRightExpireCircle.setVisibility(VISIBLE);
                break;
            // 使用
            case STATE_USED:
                updateStyle(false, expired);
                ivRightBtn.setImageResource(R.drawable.coupon_tag_use);

                ivRightExpireCircle.setImageResource(R.drawable.coupon_tag_use1);
                ivRightExpireCircle.setVisibility(VISIBLE);
                break;
        }
    }

    public RevisionCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs, 0);
    }

    public RevisionCouponView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs, defStyle);
    }

    private void initViews(AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot true the layout's children are added under this view and the returned
        // view is this layout itself, so later plain findViewById calls search the same tree.
        View view = inflater.inflate(R.layout.coupon_custom_view_root_revision, this, true);

        layoutRoot = view.findViewById(R.id.coupon_custom_view_root_cv);
        tvPrice = findViewById(R.id.coupon_custom_price);
        tvPriceTag = findViewById(R.id.coupon_custom_price_tag);
        tvPriceUnit = findViewById(R.id.coupon_custom_price_unit);

        tvPriceTo = findViewById(R.id.coupon_custom_price_to);
        tvPriceType = findViewById(R.id.coupon_custom_price_type);
        tvUsedTime = findViewById(R.id.coupon_custom_used_time);
        tvResources = findViewById(R.id.coupon_custom_resouces);
        ivFirstCoupon = findViewById(R.id.iv_first_coupon);
        ivRightBtn = findViewById(R.id.iv_right_btn);
        ivRightExpireCircle = findViewById(R.id.iv_right_expire_circle);
        tvRule = findViewById(R.id.tv_rule);
        radioButton = (AppCompatRadioButton) findViewById(R.id.single_choice_rb);
        // Taps on the button itself are disabled here; selection is driven by the card's click
        // handling through setCouponChecked.
        radioButton.setClickable(false);
    }

    private void setPriceColor(@ColorInt int color) {
        if (tvPrice != null) {
            tvPrice.setTextColor(color);
        }
        if (tvPriceTag != null) {
            tvPriceTag.setTextColor(color);
        }
    }

    private void setUserCardViewBackground(@ColorInt int color) {
    }

    public void setCouponCodeStr(@NonNull String couponCodeStr) {
    }

    public void setCouponCodeType(int type) {
    }

    public boolean isCouponChecked() {
        return radioButton.isChecked();
    }

    public void setCouponUnit(@StringRes int unitId) {
    }

    public interface CouponCustomCallback {
        void onCouponEvent(int threadId, int actionId, String title, int customValue);
    }

    private void setViewVisibility(@NonNull View view, boolean visibility, boolean isInvisibility) {
        // Visible maps to VISIBLE; otherwise isInvisibility chooses INVISIBLE (space kept) over
        // GONE (space removed).
        int showType = visibility ? VISIBLE : isInvisibility ? INVISIBLE : GONE;
        view.setVisibility(showType);
    }


}
