/*
 * Sets a NoMoreViewHolder's title field from the row view with id tv_title, and nulls it again
 * when unbind is called.
 */
package com.evvifen.student.study;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class VideoCourseAdapter$NoMoreViewHolder_ViewBinding implements Unbinder {
  private VideoCourseAdapter.NoMoreViewHolder target;

  @UiThread
  public VideoCourseAdapter$NoMoreViewHolder_ViewBinding(VideoCourseAdapter.NoMoreViewHolder target,
      View source) {
    this.target = target;

    // Throws IllegalStateException, naming the field in its message, if the row has no tv_title
    // view or that view is not a TextView.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoCourseAdapter.NoMoreViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
  }
}
