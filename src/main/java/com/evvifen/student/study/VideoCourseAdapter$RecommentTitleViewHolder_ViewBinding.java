/*
 * Finds the title TextView in a RecommentTitleViewHolder's row and stores it in the holder. unbind
 * drops that reference together with the holder reference.
 */
package com.evvifen.student.study;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class VideoCourseAdapter$RecommentTitleViewHolder_ViewBinding implements Unbinder {
  private VideoCourseAdapter.RecommentTitleViewHolder target;

  @UiThread
  public VideoCourseAdapter$RecommentTitleViewHolder_ViewBinding(
      VideoCourseAdapter.RecommentTitleViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoCourseAdapter.RecommentTitleViewHolder target = this.target;
    // target is cleared before the field, so any later unbind call sees null and throws instead of
    // clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
  }
}
