/*
 * Fills the three row fields of a TimeAdapter view holder from its item view, and clears them
 * again on unbind. TimeViewHolder's constructor creates it through ButterKnife.bind.
 */
package com.evvifen.student.study_list;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class TimeAdapter$TimeViewHolder_ViewBinding implements Unbinder {
  private TimeAdapter.TimeViewHolder target;

  @UiThread
  public TimeAdapter$TimeViewHolder_ViewBinding(TimeAdapter.TimeViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class, so a row
    // layout lacking any of these ids fails when the holder is created.
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.ivCheckStatus = Utils.findRequiredViewAsType(source, R.id.iv_check_status, "field 'ivCheckStatus'", ImageView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimeAdapter.TimeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTime = null;
    target.ivCheckStatus = null;
    target.llContent = null;
  }
}
