/*
 * Holds the view lookups for the medal wall screen. The constructor finds the list and the text
 * view in a root view and stores them on the activity, and unbind clears them again. Binding with
 * only the activity uses its window's decor view as that root.
 */
package com.evvifen.student.study_list;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class MedalWallActivity_ViewBinding implements Unbinder {
  private MedalWallActivity target;

  @UiThread
  public MedalWallActivity_ViewBinding(MedalWallActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MedalWallActivity_ViewBinding(MedalWallActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tvGet = Utils.findRequiredViewAsType(source, R.id.tv_get, "field 'tvGet'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MedalWallActivity target = this.target;
    // A second unbind call finds the target already null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvGet = null;
  }
}
