/*
 * Connects the five views of one Q&A row for ButterKnife. QaViewHolder's constructor triggers it
 * with the row's view, and unbind sets the same fields back to null.
 */
package com.evvifen.student.course.train_home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class TrainQaAdapter$QaViewHolder_ViewBinding implements Unbinder {
  private TrainQaAdapter.QaViewHolder target;

  @UiThread
  public TrainQaAdapter$QaViewHolder_ViewBinding(TrainQaAdapter.QaViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the row layout lacks the id or the view there has another type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvReplayNum = Utils.findRequiredViewAsType(source, R.id.tv_replay_num, "field 'tvReplayNum'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainQaAdapter.QaViewHolder target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvName = null;
    target.tvReplayNum = null;
    target.tvDate = null;
    target.llContent = null;
  }
}
