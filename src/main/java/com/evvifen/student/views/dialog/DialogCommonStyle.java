/*
 * Builds a two-button alert from a title, a message and two button labels, and reports which
 * button was pressed. The AlertDialog is created once in the constructor; show() displays it later
 * and sizes its window. Either button closes the dialog before calling the listener. Back presses
 * and outside taps are ignored, so a button is the only way to close it.
 */
package com.evvifen.student.views.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import com.evvifen.student.R;
import com.evvifen.student.utils.NoDoubleClickListener;
import com.evvifen.student.utils.ui.ViewUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 公用样式的Dialog，带左按钮和右按钮
 * 带点击回调事件
 */

public class DialogCommonStyle {

  /**
   * Created in initView, so it is never null once the constructor returns.
   */
  private AlertDialog               dialog;
  private Activity                  activity;
  private OnButtonClickListener     listener;
  private String                    title;
  private String                    content;
  private String                    leftText;
  private String                    rightText;

  public DialogCommonStyle(Activity activity, String title, String content, String leftText, String rightText) {
    this.activity = activity;
    this.title = title;
    this.content = content;
    this.leftText = leftText;
    this.rightText = rightText;
    initView();
  }

  private void initView() {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.AppCompatAlertDialogStyle);
    View                view    = LayoutInflater.from(activity).inflate(R.layout.dialog_custom_alert, null);
    TextView            tvTitle   = view.findViewById(R.id.tv_title);
    TextView            tvContent = view.findViewById(R.id.tv_content);
    AppCompatButton           btnLeft  = view.findViewById(R.id.btn_left);
    AppCompatButton           btnRight = view.findViewById(R.id.btn_right);
    builder.setView(view);
    // Null or empty strings become empty text.
    tvTitle.setText(TextUtils.isEmpty(title) ? "" : title);
    tvContent.setText(TextUtils.isEmpty(content) ? "" : content);
    btnLeft.setText(TextUtils.isEmpty(leftText) ? "" : leftText);
    btnRight.setText(TextUtils.isEmpty(rightText) ? "" : rightText);
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
    // Only a non-empty title with an empty message gets a 10dp top margin. A title with a message,
    // or no title at all, gets 0.
    if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
      params.topMargin = ViewUtils.dpToPx(activity, 10.0F);
    } else {
      params.topMargin = 0;
    }
    tvTitle.setLayoutParams(params);
    btnLeft.setOnClickListener(new View.OnClickListener() {
      @SensorsDataInstrumented
      @Override
      public void onClick(View v) {
        // The listener field is read when the click happens, so setOnButtonClickListener may be
        // called after construction.
        dismissDialog();
        if (listener != null) listener.onLeftClick();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
    btnRight.setOnClickListener(new NoDoubleClickListener() {
      @Override
      public void onNoDoubleClick(View v) {
        dismissDialog();
        if (listener != null) listener.onRightClick();
      }
    });
    builder.setCancelable(false);
    dialog = builder.create();
  }

  private void dismissDialog() {
    if (dialog != null && dialog.isShowing()) {
      // Closes the dialog through cancel(). The isShowing check makes a repeated close do nothing.
      dialog.cancel();
    }
  }

  public void show() {
    // Calling show() while the dialog is already visible does nothing.
    if (!dialog.isShowing()) {
      dialog.show();
      dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
      int width = ViewUtils.getScreenWidth(activity);
      WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
      // The window is resized after show(). Example: a screen 1080px wide gives a width of
      // (int)(1080 * 0.85) = 918px.
      params.width = (int) (width * 0.85);
      dialog.getWindow().setAttributes(params);
    }
  }

  public void setOnButtonClickListener(OnButtonClickListener listener) {
    this.listener = listener;
  }

  public interface OnButtonClickListener {

    void onRightClick();

    void onLeftClick();
  }

}
