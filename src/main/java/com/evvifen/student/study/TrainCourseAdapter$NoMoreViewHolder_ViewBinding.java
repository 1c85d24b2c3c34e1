/*
 * Wires the no-more row's single title text view to its holder when the holder is built, and
 * unbind releases it again; a second unbind throws, because the first one clears the stored
 * target.
 */
package com.evvifen.student.study;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class TrainCourseAdapter$NoMoreViewHolder_ViewBinding implements Unbinder {
  private TrainCourseAdapter.NoMoreViewHolder target;

  @UiThread
  public TrainCourseAdapter$NoMoreViewHolder_ViewBinding(TrainCourseAdapter.NoMoreViewHolder target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainCourseAdapter.NoMoreViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
  }
}
