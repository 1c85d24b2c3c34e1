/*
 * Binds a LiveApplyDialog to its inflated view. The constructor finds the QR code image, the close
 * icon, the send button and the bottom layout by id and assigns them to the dialog's fields.
 * Clicks on the close icon and the send button go to the dialog's onClick through debouncing
 * listeners. unbind nulls those fields and detaches both listeners, and a second call throws.
 */
package com.evvifen.student.views.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class LiveApplyDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a repeated call is detected and the dialog is no longer referenced
   * from here.
   */
  private LiveApplyDialog target;

  private View viewIvClose;

  private View viewBtnSendQrCode;

  @UiThread
  public LiveApplyDialog_ViewBinding(final LiveApplyDialog target, View source) {
    this.target = target;

    View view;
    target.ivQrCode = Utils.findRequiredViewAsType(source, R.id.iv_qr_code, "field 'ivQrCode'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClick'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    viewIvClose = view;
    // ButterKnife's debouncing listener ignores further clicks until the main thread has finished
    // with the current one, so a fast double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_send_qr_code, "field 'btnSendQrCode' and method 'onClick'");
    target.btnSendQrCode = Utils.castView(view, R.id.btn_send_qr_code, "field 'btnSendQrCode'", AppCompatButton.class);
    viewBtnSendQrCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveApplyDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before anything else, so the binder counts as released even if a later
    // step fails.
    this.target = null;

    target.ivQrCode = null;
    target.ivClose = null;
    target.btnSendQrCode = null;
    target.llBottom = null;

    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
    viewBtnSendQrCode.setOnClickListener(null);
    viewBtnSendQrCode = null;
  }
}
