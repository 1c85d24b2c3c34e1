/*
 * Wires the two views of a section-label row into its holder and releases them again: the
 * constructor looks each id up in the row view and assigns the holder's fields, and unbind clears
 * them.
 */
package com.evvifen.student.course.master_live;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class LiveListAdapter$LableViewHolder_ViewBinding implements Unbinder {
  private LiveListAdapter.LableViewHolder target;

  @UiThread
  public LiveListAdapter$LableViewHolder_ViewBinding(LiveListAdapter.LableViewHolder target,
      View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveListAdapter.LableViewHolder target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.divider = null;
  }
}
