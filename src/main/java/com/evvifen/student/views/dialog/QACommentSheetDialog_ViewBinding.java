/*
 * Binds QACommentSheetDialog's views by id from the inflated layout into its fields. It routes the
 * close-icon and insert-image clicks to the sheet's onClick through debouncing listeners. Views
 * that are missing or of the wrong type fail during construction. unbind clears the fields and
 * listeners, and may be called only once.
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

public class QACommentSheetDialog_ViewBinding implements Unbinder {
  private QACommentSheetDialog target;

  /**
   * Held so unbind can still reach these views after the target's fields are nulled.
   */
  private View closeView;
  private View insertImgView;

  @UiThread
  public QACommentSheetDialog_ViewBinding(QACommentSheetDialog target, View source) {
    this.target = target;

    View view;
    // The message string names the field and method, for the error raised when the id is not found
    // in the layout.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClick'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", AppCompatImageView.class);
    closeView = view;
    // The library's debouncing wrapper filters rapid repeat clicks before forwarding to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Lookup and cast only; these views get no click binding.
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
    QACommentSheetDialog target = this.target;
    // target is cleared first, so any later unbind fails here rather than acting on released
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.tvName = null;
    target.mInputEt = null;
    target.ivInsertImg = null;
    target.btnSend = null;

    // Removing the listeners breaks the path from views that may outlive the fragment back into
    // it.
    closeView.setOnClickListener(null);
    closeView = null;
    insertImgView.setOnClickListener(null);
    insertImgView = null;
  }
}
