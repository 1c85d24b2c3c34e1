/*
 * Binds the empty-state row's image and text views, found by required id lookups in the root view,
 * to the holder's two fields, and unbind nulls them again.
 */
package com.evvifen.student.course.train_home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class QADetailAdapter$EmptyViewHolder_ViewBinding implements Unbinder {
  private QADetailAdapter.EmptyViewHolder target;

  @UiThread
  public QADetailAdapter$EmptyViewHolder_ViewBinding(QADetailAdapter.EmptyViewHolder target,
      View source) {
    this.target = target;

    target.emptyDataIv = Utils.findRequiredViewAsType(source, R.id.empty_data_iv, "field 'emptyDataIv'", ImageView.class);
    target.emptyDataTv = Utils.findRequiredViewAsType(source, R.id.empty_data_tv, "field 'emptyDataTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QADetailAdapter.EmptyViewHolder target = this.target;
    // A second unbind finds the reference already cleared and throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the binder's own reference first is what makes this the single permitted unbind.
    this.target = null;

    target.emptyDataIv = null;
    target.emptyDataTv = null;
  }
}
