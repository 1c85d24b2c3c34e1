/*
 * Binds one list row made of a label text view, an optional collect-coupon view, top and bottom
 * divider lines and a spacer, and gives the adapter setters to restyle, show or hide those parts
 * for each position. Clicks on the label and on the coupon view go to listeners stored on the
 * holder, and every click is also reported to the Sensors analytics auto-tracker. Holders are
 * recycled, so each setter leaves its view state in place until it is called again; a binder
 * should set every aspect a row relies on.
 */
package com.evvifen.student.foundation;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.utils.NoDoubleClickUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class TextLabelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final TextView labelTextView;
    private final TextView collectCouponView;
    private final View topSplitLine;
    private final View bottomSplitLine;
    private final View itemSpaceView;
    /**
     * Both listeners are read from these fields at click time, so they may be set before or after
     * binding; while null, a click is only tracked.
     */
    private OnLabelClickListener labelClickListener;
    private OnCouponClickListener couponClickListener;

    public TextLabelViewHolder(View itemView) {
        super(itemView);
        labelTextView = itemView.findViewById(R.id.label_text_tv);
        collectCouponView = itemView.findViewById(R.id.tv_collect_coupon);
        bottomSplitLine = itemView.findViewById(R.id.label_split_line_bottom);
        topSplitLine = itemView.findViewById(R.id.label_split_line_top);
        itemSpaceView = itemView.findViewById(R.id.item_space);
        // Only the label uses this holder as its click listener; the coupon view gets a separate
        // listener in setCoupon.
        labelTextView.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (labelClickListener != null) {
            labelClickListener.onLabelClick();
        }
        // Tracking runs after the listener, so the click is reported even when no label listener
        // is set.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);;
    }

    /**
     * 设置文本的drawableLeft图标样式
     * @param id
     */
    public void setDrawableRes(@DrawableRes int id) {
        // Clears the top, right and bottom drawables and sizes the icon to its intrinsic bounds;
        // an id of 0 removes the left icon.
        labelTextView.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
    }

    public void setTextRes(@StringRes int id) {
        labelTextView.setText(id);
    }

    public void setTextColorRes(@ColorRes int id) {
        // The colour is looked up through Resources.getColor(int), which applies no theme.
        labelTextView.setTextColor(labelTextView.getResources().getColor(id));
    }

    public void setTextSizeRes(@DimenRes int dimenId) {
        // ViewUtils already returns pixels, so the unit is COMPLEX_UNIT_PX to keep the size from
        // being scaled a second time.
        labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getDimenPixelSize(labelTextView.getContext(), dimenId));

    }

    public void setTextGravity(int gravity) {
        labelTextView.setGravity(gravity);
    }

    public void setLeftDrawable(int resId) {
        Drawable drawable = labelTextView.getResources().getDrawable(resId);
        // setCompoundDrawables draws nothing unless the bounds are set, so the minimum width and
        // height are used as the bounds.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        labelTextView.setCompoundDrawables(drawable, null, null, null);
    }

    public void setDrawablePadding(int padding) {
        labelTextView.setCompoundDrawablePadding(padding);
    }

    public void setTopLinePadding(int left, int top, int right, int bottom) {
        // This is padding inside the divider view; setTopLineMargins changes the space around it.
        topSplitLine.setPadding(left, top, right, bottom);
    }

    public void setText(@NonNull String str) {
        labelTextView.setText(str);
    }

    /**
     * 设置元素的padding
     */
    public void setLabelPaddingDip() {
        // The same pixel value is applied to all four sides.
        int padding = ViewUtils.getDimenPixelSize(labelTextView.getContext(), R.dimen.dip_10);
        labelTextView.setPadding(padding, padding, padding, padding);
    }

    public void setLabelClickable(boolean clickable) {
        labelTextView.setClickable(clickable);
    }

    public void setCoupon(boolean isVisible, final String couponId) {
        collectCouponView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        // Each call replaces the previous listener, and the new one captures couponId, so a click
        // reports the id from the latest bind; the listener is set even when the view is hidden.
        collectCouponView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A tap that NoDoubleClickUtils counts as a fast repeat is tracked but never
                // forwarded to the listener.
                if(NoDoubleClickUtils.isFastDoubleClick()){
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (couponClickListener != null) {
                    couponClickListener.onCouponClick(couponId);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);;
            }
        });
    }

    public void setLabelGravityStart() {
        labelTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    }

    public void setTopLineMargins(int left, int top, int right, int bottom) {
        try {
            // The existing params are changed in place and setLayoutParams is not called, so the
            // new margins appear on the next layout pass; a cast or null failure is caught and
            // printed, and the margins stay unchanged.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) topSplitLine.getLayoutParams();
            params.setMargins(left, top, right, bottom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLabelPadding(int left, int top, int right, int bottom) {
        labelTextView.setPadding(left, top, right, bottom);
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        labelClickListener = listener;
    }

    public void setItemSpaceVisible(boolean visible) {
        itemSpaceView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnCouponClickListener(OnCouponClickListener couponClickListener) {
        this.couponClickListener = couponClickListener;
    }

    public void setLabelVisible(boolean visible) {
        labelTextView.setVisibility(visible ? View.VISIBLE : View.GONE);;
    }

    public void setSplitLinesVisible(boolean topVisible, boolean bottomVisible) {
        topSplitLine.setVisibility(topVisible ? View.VISIBLE : View.GONE);
        bottomSplitLine.setVisibility(bottomVisible ? View.VISIBLE : View.GONE);
    }

    public void setBottomLineMargin(@DimenRes int marginDimenRes) {
        // A copy of the current params is edited instead of the original; a resource id of 0 means
        // all margins go to zero.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(bottomSplitLine.getLayoutParams());
        if (marginDimenRes == 0) {
            params.setMargins(0, 0, 0, 0);
        } else {
            int margin = ViewUtils.getDimenPixelSize(bottomSplitLine.getContext(), marginDimenRes);
            // Only the left and right margins take the dimension; top and bottom are always zero.
            params.setMargins(margin, 0, margin, 0);
        }
        applyBottomLineParams(params);
    }

    private void applyBottomLineParams(ViewGroup.MarginLayoutParams params) {
        // The margins are rewrapped as LinearLayout params with gravity reset to NO_GRAVITY, so
        // any layout gravity set before is dropped; setLayoutParams then triggers a relayout.
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(params);
        llParams.gravity = Gravity.NO_GRAVITY;
        bottomSplitLine.setLayoutParams(llParams);;
    }

    public void resetBottomLineMargin() {
        // Same result as setBottomLineMargin(0).
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(bottomSplitLine.getLayoutParams());
        params.setMargins(0, 0, 0, 0);
        applyBottomLineParams(params);
    }

    public void setItemPadding(int left, int top, int right, int bottom) {
        // Pads the row's root view, not the label.
        itemView.setPadding(left, top, right, bottom);
    }

    /**
     * Called with no arguments when the label is tapped.
     */
    public interface OnLabelClickListener {
        void onLabelClick();
    }

    /**
     * Receives the coupon id captured by the latest setCoupon call.
     */
    public interface OnCouponClickListener {
        void onCouponClick(String couponId);
    }
}
