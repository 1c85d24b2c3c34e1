/*
 * Binds FootViewHolder's footer label and progress bar to views found by id in the inflated
 * layout, and clears both on unbind; because unbind nulls its target, a second call throws
 * IllegalStateException.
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

public class ChapterTrainAdapter$FootViewHolder_ViewBinding implements Unbinder {
  private ChapterTrainAdapter.FootViewHolder target;

  @UiThread
  public ChapterTrainAdapter$FootViewHolder_ViewBinding(ChapterTrainAdapter.FootViewHolder target,
      View source) {
    this.target = target;

    // The quoted field description is used in the error raised when the view is missing or has the
    // wrong type.
    target.tvFooter = Utils.findRequiredViewAsType(source, R.id.footer_loading_tv, "field 'tvFooter'", TextView.class);
    target.pbFootview = Utils.findRequiredViewAsType(source, R.id.pb_foot_view, "field 'pbFootview'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChapterTrainAdapter.FootViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFooter = null;
    target.pbFootview = null;
  }
}
