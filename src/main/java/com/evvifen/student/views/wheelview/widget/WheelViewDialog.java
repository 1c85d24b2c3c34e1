/*
 * Builds a modal picker dialog in code: a vertical layout of title, divider, scrolling wheel,
 * divider and confirm button, wrapped in an AlertDialog that the constructor creates once. The
 * wheel's selection listener keeps the latest index and item in fields. A click on the button
 * dismisses the dialog and hands that pair to the registered OnDialogItemClickListener. Setters
 * return this so calls can be chained. Items, selection, loop and visible size go straight to the
 * WheelView, while colours and sizes go to the text views and the shared style object.
 */
package com.evvifen.student.views.wheelview.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvifen.student.views.wheelview.adapter.ArrayWheelAdapter;
import com.evvifen.student.views.wheelview.common.WheelConstants;
import com.evvifen.student.views.wheelview.util.WheelUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Arrays;
import java.util.List;

/**
 * The dialog is its own button click listener; T is the type of item the wheel shows and hands
 * back on confirm.
 */
public class WheelViewDialog<T> implements View.OnClickListener {

    private Context context;
    private AlertDialog dialog;
    private TextView titleView;
    private WheelView<T> wheelView;
    private TextView buttonView;
    private View dividerTop;
    private View dividerBottom;

    /**
     * Last item reported by the wheel's selection listener, and the one onClick passes on; it is
     * null until the listener first fires.
     */
    private T selectedItem;
    /**
     * Position paired with selectedItem; it stays at 0 until a selection event arrives.
     */
    private int selectedIndex;
    /**
     * Kept after being handed to the wheel in initView so that setThemeColor can later write its
     * colour fields.
     */
    private WheelView.WheelViewStyle wheelStyle;

    public WheelViewDialog(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        LinearLayout rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        // Horizontal padding only, WheelUtils.dip2px(context, 20) on left and right and nothing on
        // top or bottom.
        rootView.setPadding(WheelUtils.dip2px(context, 20),0, WheelUtils.dip2px(context, 20), 0);

        // 标题view
        titleView = new TextView(context);
        titleView.setTextColor(WheelConstants.DIALOG_WHEEL_COLOR);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setGravity(Gravity.CENTER);
        // The title row fills the width with a fixed height of dip2px(50); the children stack top
        // to bottom in the order they are added.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, WheelUtils.dip2px(context, 50));
        rootView.addView(titleView, titleParams);

        // 第一条分割线
        dividerTop = new View(context);
        dividerTop.setBackgroundColor(WheelConstants.DIALOG_WHEEL_COLOR);
        // The top divider is dip2px(2) thick, while the bottom one further down uses dip2px(1).
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, WheelUtils.dip2px(context, 2));
        rootView.addView(dividerTop, dividerParams);

        // WheelView
        wheelView = new WheelView<>(context);
        wheelView.setSkin(WheelView.Skin.Holo);
        // Starts with an empty ArrayWheelAdapter; the data arrives later through setItems.
        wheelView.setWheelAdapter(new ArrayWheelAdapter<>(context));
        wheelStyle = new WheelView.WheelViewStyle();
        // Unselected rows keep this fixed colour and the centre row is drawn 1.2 times larger;
        // setThemeColor changes only the selected and ruler colours.
        wheelStyle.textColor = -7829368;
        wheelStyle.selectedTextZoom = 1.2f;
        wheelView.setStyle(wheelStyle);
        // Runs on each selection change and only records the pair; nothing reaches the caller
        // until the button is clicked.
        wheelView.setOnWheelItemSelectedListener((position, t) -> {
            selectedIndex = position;
            selectedItem = t;
        });
        ViewGroup.LayoutParams wheelParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootView.addView(wheelView, wheelParams);

        // 第二条分割线
        dividerBottom = new View(context);
        dividerBottom.setBackgroundColor(WheelConstants.DIALOG_WHEEL_COLOR);
        // A new params object is built instead of resizing the old one, because the top divider
        // still holds the first one.
        dividerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, WheelUtils.dip2px(context, 1));
        rootView.addView(dividerBottom, dividerParams);

        // 确定按钮
        buttonView = new TextView(context);
        buttonView.setTextColor(WheelConstants.DIALOG_WHEEL_COLOR);
        buttonView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        buttonView.setGravity(Gravity.CENTER);
        buttonView.setClickable(true);
        // The dialog handles the click itself, in onClick.
        buttonView.setOnClickListener(this);
        buttonView.setText("OK");
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, WheelUtils.dip2px(context, 45));
        rootView.addView(buttonView, buttonParams);

        // The dialog is created but not shown; show() must be called to display it.
        dialog = new AlertDialog.Builder(context).create();
        dialog.setView(rootView);
        // Touches outside the dialog do not close it, so the user leaves through the button. A
        // back-key cancel is not disabled here, and it skips the listener.
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Dismisses before notifying, so the listener sees a closed dialog and may show it again;
        // the values passed are the last ones the wheel reported.
        dismiss();
        OnDialogItemClickListener listener = itemClickListener;
        if (listener != null) {
            listener.onItemClick(selectedIndex, selectedItem);
        }
        // Analytics click tracking runs after the listener has been called.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 设置主题颜色
     * @param color
     * @return
     */
    public WheelViewDialog setThemeColor(int color) {
        // Title, both dividers and the button are recoloured directly, then the selected-text and
        // ruler colours are written into the style object given to the wheel in initView; no
        // setStyle call follows here.
        titleView.setTextColor(color);
        dividerTop.setBackgroundColor(color);
        dividerBottom.setBackgroundColor(color);
        buttonView.setTextColor(color);
        wheelStyle.selectedTextColor = color;
        wheelStyle.rulerColor = color;
        return this;
    }

    /**
     * 设置选中位置
     * @param selection
     * @return
     */
    public WheelViewDialog setSelection(int selection) {
        wheelView.setSelection(selection);
        return this;
    }

    /**
     * 设置标题文本颜色
     * @param color
     * @return
     */
    public WheelViewDialog setTitleColor(int color) {
        titleView.setTextColor(color);
        return this;
    }

    /**
     * 设置标题字体大小
     * @param size
     * @return
     */
    public WheelViewDialog setTitleSize(int size) {
        // TextView.setTextSize(float) reads the value in sp, matching the 16 sp default set in
        // initView.
        titleView.setTextSize(size);
        return this;
    }

    /**
     * 设置标题文本
     * @param title
     * @return
     */
    public WheelViewDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    /**
     * 设置按钮文本字体大小
     * @param size
     * @return
     */
    public WheelViewDialog setButtonTextSize(int size) {
        // The size is in sp, as in setTitleSize; the default set in initView is 12 sp.
        buttonView.setTextSize(size);
        return this;
    }

    /**
     * 设置按钮点击事件监听器
     * @param itemClickListener
     * @return
     */
    public WheelViewDialog setOnDialogItemClickListener(OnDialogItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    /**
     * 显示对话框
     * @return
     */
    public WheelViewDialog show() {
        // Guarded by isShowing, so repeated show calls do nothing.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return this;
    }

    /**
     * 设置按钮文本
     * @param text
     * @return
     */
    public WheelViewDialog setButtonText(String text) {
        buttonView.setText(text);
        return this;
    }

    /**
     * 设置按钮文本颜色
     * @param color
     * @return
     */
    public WheelViewDialog setButtonTextColor(int color) {
        buttonView.setTextColor(color);
        return this;
    }

    /**
     * 设置是否循环滚动
     * @param loop
     * @return
     */
    public WheelViewDialog setLoop(boolean loop) {
        wheelView.setLoop(loop);
        return this;
    }

    /**
     * 设置数据
     * @param items
     * @return
     */
    public WheelViewDialog setItems(T[] items) {
        // Arrays.asList wraps the array in a fixed-size list backed by it, then delegates to the
        // List overload.
        return setItems(Arrays.asList(items));
    }

    /**
     * 设置数据
     * @param items
     * @return
     */
    public WheelViewDialog setItems(List<T> items) {
        wheelView.setWheelData(items);
        return this;
    }

    /**
     * 隐藏Dialog
     * @return
     */
    public WheelViewDialog dismiss() {
        // Does nothing when the dialog is not showing; onClick calls it unconditionally.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        return this;
    }

    /**
     * 设置可见条目个数
     * @param size
     * @return
     */
    public WheelViewDialog setWheelSize(int size) {
        wheelView.setWheelSize(size);
        return this;
    }

    /**
     * Set through setOnDialogItemClickListener; when it is null, confirming only closes the
     * dialog.
     */
    private OnDialogItemClickListener itemClickListener;

    /**
     * Receives the index and item the wheel last reported at the moment the button is clicked.
     */
    public interface OnDialogItemClickListener<T> {
        void onItemClick(int selectedIndex, T selectedItem);
    }
}
