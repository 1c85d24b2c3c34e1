/*
 * Binds the six views of a push message row to the fields of a PushMsgViewHolder and clears them
 * again. The constructor looks each view up by id in the source view and casts it to the expected
 * type, and a missing or wrongly typed view makes the lookup throw an error that names the field.
 * unbind may run only once: it drops the holder reference first, so a second call throws
 * IllegalStateException.
 */
package com.evvifen.student.msg_push;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class MsgPushAdapter$PushMsgViewHolder_ViewBinding implements Unbinder {
  private MsgPushAdapter.PushMsgViewHolder target;

  @UiThread
  public MsgPushAdapter$PushMsgViewHolder_ViewBinding(MsgPushAdapter.PushMsgViewHolder target,
      View source) {
    this.target = target;

    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.llDetails = Utils.findRequiredViewAsType(source, R.id.ll_details, "field 'llDetails'", LinearLayout.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgPushAdapter.PushMsgViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDate = null;
    target.tvType = null;
    target.tvTitle = null;
    target.tvContent = null;
    target.llDetails = null;
    target.llContent = null;
  }
}
