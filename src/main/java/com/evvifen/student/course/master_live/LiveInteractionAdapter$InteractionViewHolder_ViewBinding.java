/*
 * Fills the four views of an interaction row holder by id and clears them on unbind. Calling
 * unbind a second time throws, because target is nulled on the first call.
 */
package com.evvifen.student.course.master_live;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class LiveInteractionAdapter$InteractionViewHolder_ViewBinding implements Unbinder {
  private LiveInteractionAdapter.InteractionViewHolder target;

  @UiThread
  public LiveInteractionAdapter$InteractionViewHolder_ViewBinding(
      LiveInteractionAdapter.InteractionViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the row layout lacks the id or holds a different view type.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveInteractionAdapter.InteractionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvName = null;
    target.tvDate = null;
    target.tvContent = null;
  }
}
