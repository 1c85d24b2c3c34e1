/*
 * Shows a coupon or learning code as a card. It inflates a layout into itself, finds the price,
 * unit, limit, price type, code type, code, time and source text views plus a state icon, and
 * offers setters that fill them. A state value picks the card's look through setCouponUseful,
 * which colors the card background and price blue or grey and shows or hides the state icon.
 * Visibility changes share one helper that maps a pair of flags to VISIBLE, INVISIBLE or GONE.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvifen.student.R;

public class CouponLearnCodeCustomView extends LinearLayout {

    /**
     * Opaque ARGB colors for the card and the price: blue when usable, grey when unusable.
     */
    public final static int COLOR_USEFUL = 0xff00b9f1;
    public final static int COLOR_USELESS = 0xffb6b6b6;
    /**
     * Values that setCouponCodeType accepts; any other code type leaves the label unchanged.
     */
    public final static int CODE_TYPE_COUPON = 1;
    public final static int CODE_TYPE_LEARN_CODE = 2;
    /**
     * setCouponState reads status 3 as a used code; STATE_UNKNOWN, like any value outside 1 to 3,
     * changes nothing there.
     */
    public final static int STATE_USED = 3;
    public final static int STATE_UNKNOWN = 4;
    public final static int  PRICE_TYPE_ONE=1;
    public final static int  PRICE_TYPE_TWO=2;

    private TextView priceView;
    private TextView unitView;
    private TextView limitView;
    private TextView priceTypeView;
    private TextView codeTypeView;
    private TextView codeView;
    private TextView usedTimeView;
    private TextView resourcesView;
    private ImageView stateIcon;
    private CardView cardView;

    public interface CouponCallback {
        void onResult(int couponUsedStatus, int couponCodeType, String couponCodeStr, int priceType);
    }

    public CouponLearnCodeCustomView(Context context) {
        super(context);
        initView(null, 0);
    }

    public CouponLearnCodeCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    public CouponLearnCodeCustomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs, defStyle);
    }

    private void initView(AttributeSet attrs, int defStyle) {
        // Attaching to this view means the later findViewById calls search the inflated children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.coupon_custom_view_root, this, true);
        cardView=(CardView)view.findViewById(R.id.coupon_custom_view_root_cv);
        priceView=(TextView)findViewById(R.id.coupon_custom_price);
        stateIcon= (ImageView) findViewById(R.id.coupon_custom_state_iv);
        unitView=(TextView)findViewById(R.id.coupon_custom_price_unit);
        limitView=(TextView)findViewById(R.id.coupon_custom_price_to);
        priceTypeView=(TextView)findViewById(R.id.coupon_custom_price_type);
        codeTypeView=(TextView)findViewById(R.id.coupon_custom_code_type);
        codeView=(TextView)findViewById(R.id.coupon_custom_code);
        usedTimeView=(TextView)findViewById(R.id.coupon_custom_used_time);
        resourcesView=(TextView)findViewById(R.id.coupon_custom_resouces);
    }

    public void setUseTimeVisibility(boolean visibile){
        // A hidden time becomes INVISIBLE rather than GONE, so the card keeps its space.
        setViewVisibility(usedTimeView,visibile,true);
    }

    public void setCouponUsedTimeOrEffectTime(@NonNull String usedTime) {
        // TextUtils.isEmpty also covers null, so a missing or empty time shows the unknown_text
        // string.
        if (TextUtils.isEmpty(usedTime)) {
            usedTimeView.setText(R.string.unknown_text);
        } else {
            usedTimeView.setText(usedTime);
        }
    }

    public void setLearnCodeOOTimeOrSources(@NonNull String outofTime) {
        resourcesView.setText(outofTime);
    }

    public void setCouponPrice(@NonNull String price) {
        priceView.setText(price);
    }

    private void setPriceColor(@ColorInt int colorRes) {
        if (priceView != null)
            priceView.setTextColor(colorRes);
    }

    private void setUserCardViewBackground(@ColorInt int colorInt){
        if (cardView!=null)
            cardView.setCardBackgroundColor(colorInt);
    }

    /**
     * 设置状态为有用或无用状态
     * @param isUseful
     */
    public void setCouponUseful(boolean isUseful) {
        // A usable card hides the state icon entirely (GONE); an unusable one shows it so
        // setCouponState can set its image.
        if (isUseful) {
            setUserCardViewBackground(COLOR_USEFUL);
            setPriceColor(COLOR_USEFUL);
            setViewVisibility(stateIcon, false,false);
        } else {
            setUserCardViewBackground(COLOR_USELESS);
            setPriceColor(COLOR_USELESS);
            setViewVisibility(stateIcon, true,false);
        }
    }

    /**
     * 设置优惠券/学习码的状态
     * @param userStatus                状态
     */
    public void setCouponState(int userStatus) {
        // Status 1 shows a usable card, 2 greys it and shows the timeout icon, and STATE_USED
        // greys it and shows the used icon.
        switch (userStatus) {
            case 1:
                setCouponUseful(true);
                break;
            case 2:
                setCouponUseful(false);
                stateIcon.setImageResource(R.drawable.ic_coupon_timeout_37dp);
                break;
            case STATE_USED:
                setCouponUseful(false);
                stateIcon.setImageResource(R.drawable.ic_coupon_used_37dp);
                break;
            default:
                break;
        }
    }

    private void setViewVisibility(@NonNull View view,boolean visible,boolean invisible){
        // visible wins over invisible: (true, any) gives VISIBLE, (false, true) gives INVISIBLE
        // and (false, false) gives GONE.
        view.setVisibility(visible?VISIBLE:(invisible?INVISIBLE:GONE));
    }

    public void setCouponUnit(@StringRes int strRes) {
        if (unitView != null)
            unitView.setText(strRes);
    }

    public void setCouponLimitTo(@NonNull String limitStr) {
        if (limitView != null)
            limitView.setText(limitStr);
    }

    public void setPriceToTypeText(@NonNull String priceType) {
        if (priceTypeView != null)
            priceTypeView.setText(priceType);
    }

    public void setPriceTypeCode(int priceType){

    }

    public void setPriceTypeOneId(int type){

    }

    public void setPriceToTypeId(int priceTypeId){

    }

    public void setCouponCodeType(int codeType){
        // Only the label changes here; setCouponCodeStr sets the code itself.
        switch(codeType){
            case CODE_TYPE_COUPON:
                codeTypeView.setText(R.string.coupon_code_type_textlabel);
                break;
            case CODE_TYPE_LEARN_CODE:
                codeTypeView.setText(R.string.learn_code_type_textlabel);
                break;
            default:
                break;
        }
    }

    public void setCouponCodeStr(@NonNull String codeStr){
        if (codeView!=null)
            codeView.setText(codeStr);
    }

    public void setCouponCallBack(CouponCallback couponCallback) {

    }



}
