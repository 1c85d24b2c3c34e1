/*
 * Wires the empty-state row's image and text views to their holder fields and later releases them.
 * The constructor looks each id up inside the item view and casts it, throwing if a view is
 * missing or of another type, and unbind nulls both fields and may run only once per binding.
 */
package com.evvifen.student.study;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class TrainCourseAdapter$EmptyViewHolder_ViewBinding implements Unbinder {
  private TrainCourseAdapter.EmptyViewHolder target;

  @UiThread
  public TrainCourseAdapter$EmptyViewHolder_ViewBinding(TrainCourseAdapter.EmptyViewHolder target,
      View source) {
    this.target = target;

    target.emptyDataIv = Utils.findRequiredViewAsType(source, R.id.empty_data_iv, "field 'emptyDataIv'", ImageView.class);
    target.emptyDataTv = Utils.findRequiredViewAsType(source, R.id.empty_data_tv, "field 'emptyDataTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainCourseAdapter.EmptyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyDataIv = null;
    target.emptyDataTv = null;
  }
}
