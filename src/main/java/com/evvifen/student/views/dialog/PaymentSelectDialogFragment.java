/*
 * Shows a bottom sheet where the user picks one of two payment types and confirms with a pay
 * button. ButterKnife binds the views in onCreateView, and the two radio buttons are then kept
 * mutually exclusive through onCheckedChanged. onStart makes the dialog non-cancelable and, once
 * the sheet is laid out, hooks a callback into its BottomSheetBehavior that stops dragging. The
 * pay button passes the checked PaymentType to the listener set through setOnPayBtnClickListener
 * and then dismisses. The click and lifecycle methods also report to the analytics helpers.
 */
package com.evvifen.student.views.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evvifen.student.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PaymentSelectDialogFragment extends BottomSheetDialogFragment implements CompoundButton.OnCheckedChangeListener {
  public static final String TAG = "PaymentSelectDialogFragment";

  @BindView(R.id.iv_close)
  ImageView ivClose;
  @BindView(R.id.cb_wx)
  AppCompatRadioButton cbWx;
  @BindView(R.id.ll_wx_payment)
  LinearLayout llWxPayment;
  @BindView(R.id.cb_alipay)
  AppCompatRadioButton cbAlipay;
  @BindView(R.id.ll_alipay_payment)
  LinearLayout llAlipayPayment;
  @BindView(R.id.btn_pay)
  AppCompatButton btnPay;
  /**
   * Null until setOnPayBtnClickListener is called; while it is null the pay button only dismisses
   * the sheet.
   */
  private OnPayBtnClickListener payListener;

  Unbinder unbinder;
  /**
   * Null until the Runnable posted in onStart runs; bottomSheetCallback reads it only after being
   * registered there, so it is set by the time the callback fires.
   */
  private BottomSheetBehavior<View> bottomSheetBehavior;

  private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback  = new BottomSheetBehavior.BottomSheetCallback() {
    @Override
    public void onStateChanged(@NonNull View bottomSheet, int newState) {
      // keep the sheet from being dragged: snap back to collapsed
      if(newState == BottomSheetBehavior.STATE_DRAGGING){
        // Forcing the collapsed state as soon as a drag starts cancels the drag, so the user
        // cannot move the sheet. Together with the non-cancelable dialog, this leaves dismissal to
        // the close icon and the pay button.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
      }
    }

    @Override
    public void onSlide(@NonNull View bottomSheet, float slideOffset) {

    }
  };

  /**
   * Must run after ButterKnife.bind, because cbWx and cbAlipay are still null before that.
   */
  private void initListeners() {
    cbWx.setOnCheckedChangeListener(this);
    cbAlipay.setOnCheckedChangeListener(this);
  }

  /**
   * The value passed to the listener is WxPay when cbWx is checked and AliPay when cbAlipay is
   * checked.
   */
  public enum PaymentType {WxPay, AliPay}

  public static PaymentSelectDialogFragment newInstance() {
    return new PaymentSelectDialogFragment();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_payment_method_select, container);
    // The Unbinder is kept so onDestroyView can null the bound fields and detach the click
    // listeners.
    unbinder = ButterKnife.bind(this, view);
    initListeners();
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  @Override
  public void onStart() {
    super.onStart();
    // Its parent is the sheet container whose CoordinatorLayout params carry the
    // BottomSheetBehavior read below.
    final View markdownBottomSheet = getView();
    if (getDialog() != null) {
      // Neither a back press nor a touch outside the sheet dismisses it.
      getDialog().setCancelable(false);
      getDialog().setCanceledOnTouchOutside(false);
    }
    // Posting defers the lookup until the view has been attached and laid out, when its parent and
    // that parent's CoordinatorLayout params exist.
    markdownBottomSheet.post(new Runnable() {

      @Override
      public void run() {
        View view = (View) markdownBottomSheet.getParent();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) (view.getLayoutParams());
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        // This is an unchecked cast, so the parent's behavior must be a BottomSheetBehavior or a
        // ClassCastException is thrown inside the Runnable.
        bottomSheetBehavior = (BottomSheetBehavior<View>) behavior;
        bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);
        view.setBackgroundColor(Color.TRANSPARENT);
      }
    });
  }

  @Override
  public void show(FragmentManager manager, String tag) {
    try {
      // Removes this instance first so show can be called again on a fragment that was already
      // added. Any exception from either step is printed and swallowed, so show never throws.
      manager.beginTransaction().remove(this).commit();
      super.show(manager, tag);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Uses the window token of view, so it acts on the window the view is attached to.
   */
  public static void hideKeyboard(View view) {
    InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
  }

  public void setOnPayBtnClickListener(OnPayBtnClickListener listener) {
    payListener = listener;
  }

  public interface OnPayBtnClickListener {
    void onPayTypeSelected(PaymentType paymentType);
  }

  @OnClick({R.id.btn_pay, R.id.ll_wx_payment, R.id.iv_close})
  @SensorsDataInstrumented
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_pay:
        // The listener fires only when a type is checked, and onCheckedChanged normally leaves
        // just one of them checked. The sheet is dismissed in every case, even when nothing is
        // selected.
        if (payListener != null && (cbWx.isChecked() || cbAlipay.isChecked())) {
          if (cbWx.isChecked())
            payListener.onPayTypeSelected(PaymentType.WxPay);
          if (cbAlipay.isChecked())
            payListener.onPayTypeSelected(PaymentType.AliPay);
        }
        dismiss();
        break;
      case R.id.ll_wx_payment:
        // Checking cbWx here re-enters onCheckedChanged, which unchecks cbAlipay.
        cbWx.setChecked(true);
        break;
      case R.id.ll_alipay_payment:
        cbAlipay.setChecked(true);
        break;
      case R.id.iv_close:
        dismiss();
        break;
    }
    // Runs after every branch, including the ones that dismiss, so each handled click sends one
    // analytics event.
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }

  @Override
  @SensorsDataInstrumented
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // Makes the pair behave like a radio group. For example, checking cbWx while cbAlipay is
    // checked calls this with (cb_wx, true); cbAlipay.setChecked(false) then calls it again with
    // (cb_alipay, false), which changes nothing more. The exchange ends there and sends two
    // analytics events.
    switch (buttonView.getId()) {
      case R.id.cb_wx:
        if (isChecked) cbAlipay.setChecked(false);
        break;
      case R.id.cb_alipay:
        if (isChecked) cbWx.setChecked(false);
        break;
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
  }

  /**
   * Each override from here down only calls super and then reports that lifecycle event to the
   * analytics fragment tracker.
   */
  @Override
  @SensorsDataInstrumented
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
  }

  @Override
  @SensorsDataInstrumented
  public void onPause() {
    super.onPause();
    FragmentTrackHelper.trackFragmentPause(this);
  }

  @Override
  @SensorsDataInstrumented
  public void onResume() {
    super.onResume();
    FragmentTrackHelper.trackFragmentResume(this);
  }

  @Override
  @SensorsDataInstrumented
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
  }

  @Override
  @SensorsDataInstrumented
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
  }
  
}
