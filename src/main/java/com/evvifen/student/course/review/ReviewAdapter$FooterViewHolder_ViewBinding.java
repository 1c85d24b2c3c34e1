/*
 * Wires the footer holder's tvTip field to the tv_tip view when constructed and empties it again
 * on unbind. findRequiredViewAsType fails if that view is missing or is not a TextView.
 */
package com.evvifen.student.course.review;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class ReviewAdapter$FooterViewHolder_ViewBinding implements Unbinder {
  private ReviewAdapter.FooterViewHolder target;

  @UiThread
  public ReviewAdapter$FooterViewHolder_ViewBinding(ReviewAdapter.FooterViewHolder target,
      View source) {
    this.target = target;

    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReviewAdapter.FooterViewHolder target = this.target;
    // Holding target in a local and then nulling the field makes a second unbind throw instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTip = null;
  }
}
