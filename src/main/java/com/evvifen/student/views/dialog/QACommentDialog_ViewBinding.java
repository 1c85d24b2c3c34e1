/*
 * Finds each required view of QACommentDialog by id in the inflated layout and stores it in the
 * dialog's fields. Clicks on the close icon and the insert-image icon are routed to the dialog's
 * onClick. A missing view, or one of the wrong type, fails during construction. unbind reverses
 * all of this and may run only once.
 */
package com.evvifen.student.views.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class QACommentDialog_ViewBinding implements Unbinder {
  private QACommentDialog target;

  /**
   * Kept so unbind can detach the listeners after the target's own fields are cleared.
   */
  private View closeView;
  private View insertImgView;

  @UiThread
  public QACommentDialog_ViewBinding(QACommentDialog target, View source) {
    this.target = target;

    View view;
    // The description string appears in the error if the view is absent from the layout.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClick'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", AppCompatImageView.class);
    closeView = view;
    // A debouncing wrapper from the binding library drops rapid repeat clicks before they reach
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These views have no click binding, so they are only looked up and cast.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.mInputEt = Utils.findRequiredViewAsType(source, R.id.qa_send_comment_et, "field 'mInputEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.qa_comment_insert_img, "field 'ivInsertImg' and method 'onClick'");
    target.ivInsertImg = Utils.castView(view, R.id.qa_comment_insert_img, "field 'ivInsertImg'", ImageView.class);
    insertImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.btnSend = Utils.findRequiredViewAsType(source, R.id.qa_send_comment_send, "field 'btnSend'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QACommentDialog target = this.target;
    // Clearing target first makes a second unbind fail here instead of touching views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.tvName = null;
    target.mInputEt = null;
    target.ivInsertImg = null;
    target.btnSend = null;

    // Detaching the listeners stops the views, which may outlive the fragment, from calling back
    // into it.
    closeView.setOnClickListener(null);
    closeView = null;
    insertImgView.setOnClickListener(null);
    insertImgView = null;
  }
}
