/*
 * Connects a VipIntroViewHolder to its single ImageView by id, throwing if the view is missing or
 * not an ImageView; unbind nulls target before clearing the field, so a second call throws.
 */
package com.evvifen.student.paycenter.member;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class VipIntroAdapter$VipIntroViewHolder_ViewBinding implements Unbinder {
  private VipIntroAdapter.VipIntroViewHolder target;

  @UiThread
  public VipIntroAdapter$VipIntroViewHolder_ViewBinding(VipIntroAdapter.VipIntroViewHolder target,
      View source) {
    this.target = target;

    // The holder's field is assigned directly from here, so it must stay non-private.
    target.ivVipIntro = Utils.findRequiredViewAsType(source, R.id.iv_vip_intro, "field 'ivVipIntro'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipIntroAdapter.VipIntroViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivVipIntro = null;
  }
}
