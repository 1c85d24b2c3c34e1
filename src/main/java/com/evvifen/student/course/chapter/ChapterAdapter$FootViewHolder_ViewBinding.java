/*
 * Binds ChapterAdapter.FootViewHolder to the load-more row: the constructor stores the label and
 * progress bar found by id on the holder, and unbind clears them along with the stored holder.
 */
package com.evvifen.student.course.chapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class ChapterAdapter$FootViewHolder_ViewBinding implements Unbinder {
  private ChapterAdapter.FootViewHolder target;

  @UiThread
  public ChapterAdapter$FootViewHolder_ViewBinding(ChapterAdapter.FootViewHolder target,
      View source) {
    this.target = target;

    target.tvFooter = Utils.findRequiredViewAsType(source, R.id.footer_loading_tv, "field 'tvFooter'", TextView.class);
    target.pbFootview = Utils.findRequiredViewAsType(source, R.id.pb_foot_view, "field 'pbFootview'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChapterAdapter.FootViewHolder target = this.target;
    // The first unbind nulls the target, so a second call fails here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFooter = null;
    target.pbFootview = null;
  }
}
