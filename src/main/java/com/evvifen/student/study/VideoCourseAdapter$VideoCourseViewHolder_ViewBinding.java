/*
 * Binds the view fields of a VideoCourseViewHolder, the row for one entry of the adapter's course
 * list, to views found by id in that row, and nulls them in unbind. The holder constructor
 * triggers this through ButterKnife.bind, so every field is set once the holder exists.
 */
package com.evvifen.student.study;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class VideoCourseAdapter$VideoCourseViewHolder_ViewBinding implements Unbinder {
  private VideoCourseAdapter.VideoCourseViewHolder target;

  @UiThread
  public VideoCourseAdapter$VideoCourseViewHolder_ViewBinding(
      VideoCourseAdapter.VideoCourseViewHolder target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if its id is missing or the view has another type,
    // so the row layout must hold all seven ids.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvCourseInfo = Utils.findRequiredViewAsType(source, R.id.tv_course_info, "field 'tvCourseInfo'", TextView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.llRight = Utils.findRequiredViewAsType(source, R.id.ll_right, "field 'llRight'", LinearLayout.class);
    target.tvExpire = Utils.findRequiredViewAsType(source, R.id.tv_expire, "field 'tvExpire'", TextView.class);
    target.ivTime = Utils.findRequiredViewAsType(source, R.id.iv_time, "field 'ivTime'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoCourseAdapter.VideoCourseViewHolder target = this.target;
    // Throws on a second call because the first already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvCourseInfo = null;
    target.llContent = null;
    target.tvTime = null;
    target.llRight = null;
    target.tvExpire = null;
    target.ivTime = null;
  }
}
