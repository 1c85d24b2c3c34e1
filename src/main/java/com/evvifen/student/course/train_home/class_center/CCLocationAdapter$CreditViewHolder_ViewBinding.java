/*
 * ButterKnife binding for CCLocationAdapter.CreditViewHolder. The constructor finds three views by
 * id in the item view and stores them in the holder's fields, and unbind clears them again.
 * findRequiredViewAsType fails if a view is missing or has the wrong type, naming the field in the
 * message.
 */
package com.evvifen.student.course.train_home.class_center;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class CCLocationAdapter$CreditViewHolder_ViewBinding implements Unbinder {
  private CCLocationAdapter.CreditViewHolder target;

  @UiThread
  public CCLocationAdapter$CreditViewHolder_ViewBinding(CCLocationAdapter.CreditViewHolder target,
      View source) {
    // The holder is kept so that unbind can later null out the same fields.
    this.target = target;

    target.llBg = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llBg'", LinearLayout.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvDes'", TextView.class);
    target.ivPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'ivPic'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CCLocationAdapter.CreditViewHolder target = this.target;
    // A second unbind throws, because the first one already cleared target; each binding can be
    // released once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later unbind attempt fails at the check above.
    this.target = null;

    target.llBg = null;
    target.tvDes = null;
    target.ivPic = null;
  }
}
