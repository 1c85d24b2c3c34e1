/*
 * Attaches and releases the image view of a TrainAdAdapter view holder. The constructor fills the
 * holder's ivAd from the item view, and unbind clears it again.
 */
package com.evvifen.student.course.featured;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.views.roundedimageview.RoundedImageView;

public class TrainAdAdapter$TrainAdViewHolder_ViewBinding implements Unbinder {
  private TrainAdAdapter.TrainAdViewHolder target;

  @UiThread
  public TrainAdAdapter$TrainAdViewHolder_ViewBinding(TrainAdAdapter.TrainAdViewHolder target, View source) {
    this.target = target;

    // Throws if the layout has no iv_ad or that view is not a RoundedImageView, so a layout change
    // fails as soon as a holder is created.
    target.ivAd = Utils.findRequiredViewAsType(source, R.id.iv_ad, "field 'ivAd'", RoundedImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainAdAdapter.TrainAdViewHolder target = this.target;
    // target is nulled before the field is cleared, so a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAd = null;
  }
}
