/*
 * Connects an EmptyViewHolder's image and text fields to the views with matching ids in its row,
 * and clears them again in unbind. ButterKnife.bind in the holder's constructor creates this
 * object, so both fields are set before the adapter binds the row.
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

public class VideoCourseAdapter$EmptyViewHolder_ViewBinding implements Unbinder {
  private VideoCourseAdapter.EmptyViewHolder target;

  @UiThread
  public VideoCourseAdapter$EmptyViewHolder_ViewBinding(VideoCourseAdapter.EmptyViewHolder target,
      View source) {
    this.target = target;

    target.emptyDataIv = Utils.findRequiredViewAsType(source, R.id.empty_data_iv, "field 'emptyDataIv'", ImageView.class);
    target.emptyDataTv = Utils.findRequiredViewAsType(source, R.id.empty_data_tv, "field 'emptyDataTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoCourseAdapter.EmptyViewHolder target = this.target;
    // Unbinding works once: the first call nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyDataIv = null;
    target.emptyDataTv = null;
  }
}
