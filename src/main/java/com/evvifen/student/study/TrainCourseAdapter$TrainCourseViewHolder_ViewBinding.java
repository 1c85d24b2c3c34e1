/*
 * Fills the course row holder's seven text views and its container from the item view when the
 * holder is built, and nulls them all on unbind. Lookups run in the order shown and stop at the
 * first missing or mistyped view with an exception, so a layout change to any of these ids shows
 * up when the holder is created, not when it is bound.
 */
package com.evvifen.student.study;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class TrainCourseAdapter$TrainCourseViewHolder_ViewBinding implements Unbinder {
  private TrainCourseAdapter.TrainCourseViewHolder target;

  @UiThread
  public TrainCourseAdapter$TrainCourseViewHolder_ViewBinding(TrainCourseAdapter.TrainCourseViewHolder target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // tv_module, tv_course, tv_task and tv_reference receive the four counts that bindCourse
    // writes.
    target.tvModule = Utils.findRequiredViewAsType(source, R.id.tv_module, "field 'tvModule'", TextView.class);
    target.tvCourse = Utils.findRequiredViewAsType(source, R.id.tv_course, "field 'tvCourse'", TextView.class);
    target.tvTask = Utils.findRequiredViewAsType(source, R.id.tv_task, "field 'tvTask'", TextView.class);
    target.tvReference = Utils.findRequiredViewAsType(source, R.id.tv_reference, "field 'tvReference'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvValidityDate = Utils.findRequiredViewAsType(source, R.id.tv_validity_date, "field 'tvValidityDate'", TextView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainCourseAdapter.TrainCourseViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind fail at the check above instead of
    // nulling the holder again.
    this.target = null;

    target.tvTitle = null;
    target.tvModule = null;
    target.tvCourse = null;
    target.tvTask = null;
    target.tvReference = null;
    target.tvStatus = null;
    target.tvValidityDate = null;
    target.llContent = null;
  }
}
