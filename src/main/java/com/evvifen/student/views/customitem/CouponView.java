/*
 * Renders one coupon or learning-code card from a layout inflated into this LinearLayout, with
 * callers filling it field by field through setters that write to cached child views.
 * setCouponState maps a state code to a status icon and delegates the coloring to setCouponUseful,
 * which switches the card background and price text between the two COLOR constants and hides or
 * shows the icon. A radio button shows selection; because it is made unclickable, its state
 * changes through setCouponChecked unless a click listener is attached to it.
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
import androidx.cardview.widget.CardView;

import com.evvifen.student.R;

public class CouponView extends LinearLayout {
    /**
     * These values match the codes tested in setCouponCodeType.
     */
    public static final int CODE_TYPE_COUPON = 1;
    public static final int CODE_TYPE_LEARN = 2;
    /**
     * Applied to both the card background and the price text by setCouponUseful.
     */
    public static final int COLOR_INVALID = -4802890;
    public static final int COLOR_USEFUL = -16729615;
    public static final int INVISIBLE_FLAG = 4;
    /**
     * These values match the codes handled by setCouponState.
     */
    public static final int STATE_TIMEOUT = 2;
    public static final int STATE_USED = 3;
    public static final int STATE_USEFUL = 1;
    private CardView cardView;
    private TextView codeTypeView;
    private TextView codeView;
    private CouponCustomCallback callback;
    private TextView priceTypeView;
    private TextView priceView;
    private int priceTypeCode;
    private int priceToTypeId;
    private int priceTypeOneId;
    private String priceToTypeText;
    private AppCompatRadioButton radioButton;
    private TextView priceUnitView;
    private TextView priceToView;
    private TextView resourcesView;
    private ImageView stateImage;
    private TextView usedTimeView;

    public CouponView(Context context) {
        super(context);
        initViews(null, 0);
    }

    public CouponView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initViews(attributeSet, defStyleAttr);
    }

    public CouponView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(attributeSet, 0);
    }

    private void initViews(AttributeSet attributeSet, int defStyleAttr) {
        // Inflating with attachToRoot true returns this view, so the card and every later
        // findViewById search the newly added children.
        this.cardView = (CardView) LayoutInflater.from(getContext()).inflate(R.layout.coupon_custom_view_root, this, true).findViewById(R.id.coupon_custom_view_root_cv);
        this.priceView = (TextView) findViewById(R.id.coupon_custom_price);
        this.stateImage = (ImageView) findViewById(R.id.coupon_custom_state_iv);
        this.priceUnitView = (TextView) findViewById(R.id.coupon_custom_price_unit);
        this.priceToView = (TextView) findViewById(R.id.coupon_custom_price_to);
        this.priceTypeView = (TextView) findViewById(R.id.coupon_custom_price_type);
        this.codeTypeView = (TextView) findViewById(R.id.coupon_custom_code_type);
        this.codeView = (TextView) findViewById(R.id.coupon_custom_code);
        this.usedTimeView = (TextView) findViewById(R.id.coupon_custom_used_time);
        this.resourcesView = (TextView) findViewById(R.id.coupon_custom_resouces);
        this.radioButton = (AppCompatRadioButton) findViewById(R.id.single_choice_rb);
        // A tap on the button itself no longer toggles it.
        this.radioButton.setClickable(false);
    }

    private void setPriceColor(@ColorInt int color) {
        if (this.priceView != null) {
            this.priceView.setTextColor(color);
        }
    }

    private void setUserCardViewBackground(@ColorInt int color) {
        if (this.cardView != null) {
            this.cardView.setCardBackgroundColor(color);
        }
    }

    // Shown when visible is true; otherwise INVISIBLE if keepSpace is true, else GONE.
    private void setViewVisibility(@NonNull View view, boolean visible, boolean keepSpace) {
        view.setVisibility(visible ? VISIBLE : keepSpace ? INVISIBLE : GONE);
    }

    public boolean isCouponChecked() {
        return this.radioButton.isChecked();
    }

    /**
     * The listener also fires when setCouponChecked changes the state, not only on user input.
     */
    public void setCheckListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.radioButton.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    public void setCheckVisible(boolean visible) {
        this.radioButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setClickListener(OnClickListener onClickListener) {
        this.cardView.setOnClickListener(onClickListener);
    }

    public void setCouponCallBack(CouponCustomCallback couponCustomCallback) {
        this.callback = couponCustomCallback;
    }

    public void setCouponChecked(boolean checked) {
        this.radioButton.setChecked(checked);
    }

    public void setCouponCodeStr(@NonNull String code) {
        if (this.codeView != null) {
            this.codeView.setText(code);
        }
    }

    /**
     * Code 1 selects the coupon label, code 2 the learning label; any other value leaves the
     * current text unchanged.
     */
    public void setCouponCodeType(int codeType) {
        if (codeType != 1) {
            if (codeType == 2) {
                this.codeTypeView.setText(R.string.learn_code_type_textlabel);
            }
            return;
        }
        this.codeTypeView.setText(R.string.coupon_code_type_textlabel);
    }

    public void setCouponLimitTo(@NonNull String limitTo) {
        if (this.priceToView != null) {
            this.priceToView.setText(limitTo);
        }
    }

    public void setCouponPrice(@NonNull String price) {
        this.priceView.setText(price);
    }

    /**
     * State 1 restores the useful colors and hides the icon; states 2 and 3 apply the invalid
     * colors and show the timeout or used icon; other values change nothing.
     */
    public void setCouponState(int state) {
        if (state != 1) {
            if (state != 2) {
                if (state == 3) {
                    setCouponUseful(false);
                    this.stateImage.setImageResource(R.drawable.ic_coupon_used_37dp);
                    return;
                }
                return;
            }
            setCouponUseful(false);
            this.stateImage.setImageResource(R.drawable.ic_coupon_timeout_37dp);
            return;
        }
        setCouponUseful(true);
    }

    public void setCouponUnit(@StringRes int unitRes) {
        if (this.priceUnitView != null) {
            this.priceUnitView.setText(unitRes);
        }
    }

    public void setCouponUsedTimeOrEffectTime(@NonNull String time) {
        // isEmpty is true for null as well as "", so both show the unknown text.
        if (TextUtils.isEmpty(time)) {
            this.usedTimeView.setText(R.string.unknown_text);
        } else {
            this.usedTimeView.setText(time);
        }
    }

    public void setCouponUseful(boolean useful) {
        if (useful) {
            setUserCardViewBackground(COLOR_USEFUL);
            setPriceColor(COLOR_USEFUL);
            // Hidden with GONE, so the icon takes no space on a useful coupon.
            setViewVisibility(this.stateImage, false, false);
            return;
        }
        setUserCardViewBackground(COLOR_INVALID);
        setPriceColor(COLOR_INVALID);
        setViewVisibility(this.stateImage, true, false);
    }

    public void setLearnCodeOOTimeOrSources(@NonNull String text) {
        this.resourcesView.setText(text);
    }

    public void setPriceToTypeId(int priceToTypeId) {
        this.priceToTypeId = priceToTypeId;
    }

    public void setPriceToTypeText(@NonNull String priceToTypeText) {
        this.priceToTypeText = priceToTypeText;
        if (this.priceTypeView != null) {
            this.priceTypeView.setText(priceToTypeText);
        }
    }

    public void setPriceTypeCode(int priceTypeCode) {
        this.priceTypeCode = priceTypeCode;
    }

    public void setPriceTypeOneId(int priceTypeOneId) {
        this.priceTypeOneId = priceTypeOneId;
    }

    public void setRadioBtnClickListener(OnClickListener onClickListener) {
        // Attaching a click listener makes the view clickable again, undoing the
        // setClickable(false) from initViews.
        this.radioButton.setOnClickListener(onClickListener);
    }

    public void setUseTimeVisibility(boolean visible) {
        // Hidden with INVISIBLE, so the time row keeps its space and the layout does not shift.
        setViewVisibility(this.usedTimeView, visible, true);
    }

    public interface CouponCustomCallback {
        void onCouponAction(int type, int id, String title, int topId);
    }
}
