/*
 * Attaches and releases the three views of a TransFromAdapter view holder. The constructor looks
 * up the icon, root layout and title in the item view and assigns them to the holder, and unbind
 * clears all three.
 */
package com.evvifen.student.course.featured;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class TransFromAdapter$TrainAdViewHolder_ViewBinding implements Unbinder {
  private TransFromAdapter.TrainAdViewHolder target;

  @UiThread
  public TransFromAdapter$TrainAdViewHolder_ViewBinding(TransFromAdapter.TrainAdViewHolder target, View source) {
    this.target = target;

    // ivAd is bound to the view with id iv_icon. Each lookup throws if its id is missing or its
    // view has another type, so a layout change fails as soon as a holder is created.
    target.ivAd = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivAd'", ImageView.class);
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransFromAdapter.TrainAdViewHolder target = this.target;
    // The target is nulled first, so calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAd = null;
    target.llRoot = null;
    target.tvTitle = null;
  }
}
