/*
 * Fills the seven view fields of a TaskAdapter.CreditViewHolder by looking each one up by id in
 * the item view, then clears them again on unbind. The constructor binds everything at once;
 * unbind may run only once, and after it the holder no longer references its views.
 */
package com.evvifen.student.personal.credit;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class TaskAdapter$CreditViewHolder_ViewBinding implements Unbinder {
  private TaskAdapter.CreditViewHolder target;

  @UiThread
  public TaskAdapter$CreditViewHolder_ViewBinding(TaskAdapter.CreditViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name if the id is absent or the view is not the
    // expected class, so the row layout must contain all seven ids.
    target.tvImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'tvImg'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvCredit = Utils.findRequiredViewAsType(source, R.id.tv_middle_credit1, "field 'tvCredit'", TextView.class);
    target.llCredit = Utils.findRequiredViewAsType(source, R.id.ll_credit, "field 'llCredit'", LinearLayout.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc1, "field 'tvDesc'", TextView.class);
    target.tvFinish = Utils.findRequiredViewAsType(source, R.id.tv_middle_finish1, "field 'tvFinish'", ImageView.class);
    target.tvJumpText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvJumpText'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    TaskAdapter.CreditViewHolder target = this.target;
    // A second unbind finds target already null and throws rather than silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvImg = null;
    target.tvName = null;
    target.tvCredit = null;
    target.llCredit = null;
    target.tvDesc = null;
    target.tvFinish = null;
    target.tvJumpText = null;
  }
}
