/*
 * Binds the recommend title row's text view by the tv_title id, which the no-more and course rows
 * also use, since each lookup searches only its own item view; unbind clears the field once and
 * rejects a repeated call.
 */
package com.evvifen.student.study;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class TrainCourseAdapter$RecommentTitleViewHolder_ViewBinding implements Unbinder {
  private TrainCourseAdapter.RecommentTitleViewHolder target;

  @UiThread
  public TrainCourseAdapter$RecommentTitleViewHolder_ViewBinding(TrainCourseAdapter.RecommentTitleViewHolder target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainCourseAdapter.RecommentTitleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
  }
}
