/*
 * Finds each view a LessonAdapter.LessonViewHolder needs in its inflated row, by resource id, and
 * stores it in the holder's fields. unbind later clears those fields. The constructor must run
 * before the holder's views are used. Each lookup fails with an exception naming the field if the
 * row layout lacks that id or has a view of another type. unbind works once per binding, and a
 * second call throws.
 */
package com.evvifen.student.study_list.myPackage;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class LessonAdapter$LessonViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the holder until unbind. Null here marks the bindings as already cleared.
   */
  private LessonAdapter.LessonViewHolder target;

  @UiThread
  public LessonAdapter$LessonViewHolder_ViewBinding(LessonAdapter.LessonViewHolder target,
      View source) {
    this.target = target;

    // Each call checks that the id exists in source and casts it to the given class. The quoted
    // string only feeds the error message.
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.tvTotalCourse = Utils.findRequiredViewAsType(source, R.id.tv_total_course, "field 'tvTotalCourse'", TextView.class);
    target.rlChater = Utils.findRequiredViewAsType(source, R.id.rl_chater, "field 'rlChater'", RelativeLayout.class);
    target.tvChaterTitle = Utils.findRequiredViewAsType(source, R.id.tv_chater_title, "field 'tvChaterTitle'", TextView.class);
    target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_sub_title, "field 'tvSubTitle'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.llLesson = Utils.findRequiredViewAsType(source, R.id.ll_lesson, "field 'llLesson'", LinearLayout.class);
    target.tvHtime = Utils.findRequiredViewAsType(source, R.id.tv_htime, "field 'tvHtime'", TextView.class);
    // divider is a plain View, so it needs only the presence check and no cast.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LessonAdapter.LessonViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind call hit the guard above instead of
    // clearing twice.
    this.target = null;

    target.llContent = null;
    target.tvTotalCourse = null;
    target.rlChater = null;
    target.tvChaterTitle = null;
    target.tvSubTitle = null;
    target.tvTime = null;
    target.tvStatus = null;
    target.llLesson = null;
    target.tvHtime = null;
    target.divider = null;
  }
}
