/*
 * Binds a lecturer label row that has a checkbox and an optional coupon link. bind applies the
 * stored checked value with the listener detached, so restoring state reports nothing. Later user
 * checks are reported through LabelCheckCallback with the bound position and lecturer id. Coupon
 * taps pass a double-click guard before they reach OnCouponClickListener.
 */
package com.evvifen.student.cart;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.utils.NoDoubleClickUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CheckBoxViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

    private final View labelSpace;
    private final CheckBox labelCheckBox;
    private final TextView couponView;

    private String lecId;
    private OnCouponClickListener couponListener;
    private LabelCheckCallback labelCallback;
    /**
     * Read only by bind, so setChecked must be called before bind for the value to show.
     */
    private boolean checked;
    private int position;

    public CheckBoxViewHolder(View itemView) {
        super(itemView);
        labelSpace = itemView.findViewById(R.id.checkbox_label_space);
        // The bottom divider is always shown for this row.
        itemView.findViewById(R.id.lecturer_label_line_bottom).setVisibility(View.VISIBLE);
        labelCheckBox = itemView.findViewById(R.id.lecturer_label_cb);
        couponView = itemView.findViewById(R.id.tv_collect_coupon);

    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (labelCallback != null) {
            // position and lecId are the values from the most recent bind.
            labelCallback.onLabelChecked(position, lecId, isChecked);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    interface LabelCheckCallback{
        void onLabelChecked(int position, String lecId, boolean checked);
    }

    public void setLabelCheckCallback(LabelCheckCallback labelCallback) {
        this.labelCallback = labelCallback;
    }


    interface OnCouponClickListener {
        void onCouponClick(String lecId);
    }

    public void setOnCouponClickListener(OnCouponClickListener couponListener) {
        this.couponListener = couponListener;
    }

    public void bind(String lecturerName, String lecId, boolean isHasCoupon, int position) {
        this.lecId = lecId;
        this.position = position;

        labelCheckBox.setOnCheckedChangeListener(null);
        labelCheckBox.setChecked(checked);
        labelCheckBox.setText(String.format(itemView.getContext().getString(R.string.lecturer_format_text), lecturerName));
        labelCheckBox.setOnCheckedChangeListener(this);

        // The coupon click handler is replaced on every bind; it reads lecId from the field at tap
        // time, which bind has just set.
        couponView.setVisibility(isHasCoupon ? View.VISIBLE : View.GONE);
        couponView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Repeat taps inside the double-click window are tracked but not forwarded.
                if (NoDoubleClickUtils.isDoubleClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (couponListener != null) {
                    couponListener.onCouponClick(CheckBoxViewHolder.this.lecId);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

}
