/*
 * Fills the three row fields of a WeekAdapter view holder from its item view, and clears them
 * again on unbind. WeekViewHolder's constructor creates it through ButterKnife.bind.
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

public class WeekAdapter$WeekViewHolder_ViewBinding implements Unbinder {
  private WeekAdapter.WeekViewHolder target;

  @UiThread
  public WeekAdapter$WeekViewHolder_ViewBinding(WeekAdapter.WeekViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another class.
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.tvWeek = Utils.findRequiredViewAsType(source, R.id.tv_week, "field 'tvWeek'", TextView.class);
    target.ivCheckStatus = Utils.findRequiredViewAsType(source, R.id.iv_check_status, "field 'ivCheckStatus'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeekAdapter.WeekViewHolder target = this.target;
    // unbind may run only once per binding; the second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llContent = null;
    target.tvWeek = null;
    target.ivCheckStatus = null;
  }
}
