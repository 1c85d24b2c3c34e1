/*
 * Binds the one view field of the popup adapter's view holder. The constructor looks up
 * R.id.tv_manage in the item view and stores it as tvManage, and unbind() clears it.
 */
package com.evvifen.student.course.train_home.class_center;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class CCPopAdapter$CreditViewHolder_ViewBinding implements Unbinder {
  private CCPopAdapter.CreditViewHolder target;

  @UiThread
  public CCPopAdapter$CreditViewHolder_ViewBinding(CCPopAdapter.CreditViewHolder target,
      View source) {
    this.target = target;

    target.tvManage = Utils.findRequiredViewAsType(source, R.id.tv_manage, "field 'tvManage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CCPopAdapter.CreditViewHolder target = this.target;
    // Target is nulled on the first unbind, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvManage = null;
  }
}
