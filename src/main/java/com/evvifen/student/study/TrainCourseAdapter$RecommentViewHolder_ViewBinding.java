/*
 * Looks up the recommend row's image, title, info text and clickable container inside the item
 * view and stores them in the holder, throwing on a missing id or a wrong type; unbind clears them
 * and fails if called twice.
 */
package com.evvifen.student.study;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class TrainCourseAdapter$RecommentViewHolder_ViewBinding implements Unbinder {
  private TrainCourseAdapter.RecommentViewHolder target;

  @UiThread
  public TrainCourseAdapter$RecommentViewHolder_ViewBinding(TrainCourseAdapter.RecommentViewHolder target,
      View source) {
    this.target = target;

    target.ivCourse = Utils.findRequiredViewAsType(source, R.id.iv_course, "field 'ivCourse'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
    // ll_content is cast to RelativeLayout here but to LinearLayout in the course row binding, so
    // each row layout must declare the container with the matching class.
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainCourseAdapter.RecommentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCourse = null;
    target.tvTitle = null;
    target.tvInfo = null;
    target.llContent = null;
  }
}
