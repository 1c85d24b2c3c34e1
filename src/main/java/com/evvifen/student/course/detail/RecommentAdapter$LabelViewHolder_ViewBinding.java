/*
 * Binds the tv_title view of a label row into RecommentAdapter.LabelViewHolder, and clears it
 * again on unbind. The constructor looks the view up in source and fails if it is missing or is
 * not a TextView. unbind must be called at most once, because a second call finds target null and
 * throws.
 */
package com.evvifen.student.course.detail;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class RecommentAdapter$LabelViewHolder_ViewBinding implements Unbinder {
  private RecommentAdapter.LabelViewHolder target;

  @UiThread
  public RecommentAdapter$LabelViewHolder_ViewBinding(RecommentAdapter.LabelViewHolder target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommentAdapter.LabelViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
  }
}
