/*
 * Lets the user pick a question count with minus and plus buttons, keeping value between minimum
 * and maximum in steps of ten. Each click changes value and calls updateView, which shows the
 * count with a question suffix and disables a button once its limit is reached. The setters store
 * their input without clamping and then refresh the display.
 */
package com.evvifen.student.views.customitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvifen.student.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 题目数量选择器
 */

public class NumberSelectorView extends LinearLayout {

    private TextView plusBtn;  // 加
    private TextView minusBtn; // 减
    private TextView countTv; // 显示数量

    /**
     * Starts at 10 within a 10 to 100 range; setValue can put it outside that range or off the
     * step.
     */
    private int value = 10;
    private int step = 10; // 最小单位
    private int minimum = 10;
    private int maximum = 100;

    public NumberSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(final Context context) {

        LayoutInflater.from(context).inflate(R.layout.number_selector_view, this);

        minusBtn = findViewById(R.id.btn_minus);
        plusBtn = findViewById(R.id.btn_plus);
        countTv = findViewById(R.id.tv_count);

        updateView();

        minusBtn.setOnClickListener(v -> {
            if (value > minimum) {
                // A multiple of ten moves down one step, e.g. 40 to 30; any other value is rounded
                // down to a multiple of ten, e.g. 37 to 30. The result is then raised to minimum
                // if it falls below it.
                value = value % 10 == 0 ? value - step : value / 10 * 10;
                value = Math.max(value, minimum);
                updateView();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        plusBtn.setOnClickListener(v -> {
            if (value < maximum) {
                value += step;
                // Adding a step may overshoot, e.g. 95 plus 10 gives 105, which is clamped to 100.
                value = Math.min(value, maximum);
                updateView();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public int getValue() {
        return value;
    }

    public void setMaxValue(int maxValue) {
        this.maximum = maxValue;
        updateView();
    }

    public void setMinValue(int minValue) {
        this.minimum = minValue;
        updateView();
    }

    public void setValue(int value) {
        this.value = value;
        updateView();
    }

    private void updateView() {
        countTv.setText(value + "题");
        this.minusBtn.setEnabled(value > minimum);
        this.plusBtn.setEnabled(value < maximum);
    }
}
