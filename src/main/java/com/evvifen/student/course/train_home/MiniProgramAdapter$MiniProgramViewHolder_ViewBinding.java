/*
 * Binds the icon, name and content views of a MiniProgramViewHolder to the holder's fields by id,
 * using the holder's item view as root. unbind clears those fields and may be called only once.
 */
package com.evvifen.student.course.train_home;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class MiniProgramAdapter$MiniProgramViewHolder_ViewBinding implements Unbinder {
  private MiniProgramAdapter.MiniProgramViewHolder target;

  @UiThread
  public MiniProgramAdapter$MiniProgramViewHolder_ViewBinding(
      MiniProgramAdapter.MiniProgramViewHolder target, View source) {
    // The reference is kept so unbind can clear the same holder's fields.
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MiniProgramAdapter.MiniProgramViewHolder target = this.target;
    // A second unbind call fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvName = null;
    target.rlContent = null;
  }
}
