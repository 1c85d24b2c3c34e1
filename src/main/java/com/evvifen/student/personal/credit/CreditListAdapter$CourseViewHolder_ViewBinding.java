/*
 * Binds the views of one credit list row to the fields of a CreditListAdapter.CourseViewHolder and
 * later releases them. The constructor looks up each view by id in the row's root view and stores
 * it in the holder. unbind clears those fields again and may run only once per binding.
 */
package com.evvifen.student.personal.credit;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.views.roundedimageview.RoundedImageView;

public class CreditListAdapter$CourseViewHolder_ViewBinding implements Unbinder
{
  private CreditListAdapter.CourseViewHolder target;

  @UiThread
  public CreditListAdapter$CourseViewHolder_ViewBinding(CreditListAdapter.CourseViewHolder target, View source)
  {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field text names the field in that error.
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", RoundedImageView.class);
    target.rlCover = Utils.findRequiredViewAsType(source, R.id.rl_cover, "field 'rlCover'", RelativeLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvPlaycount = Utils.findRequiredViewAsType(source, R.id.tv_playcount, "field 'tvPlaycount'", TextView.class);
    target.llPlaycount = Utils.findRequiredViewAsType(source, R.id.ll_playcount, "field 'llPlaycount'", LinearLayout.class);
    target.tvPublishTime = Utils.findRequiredViewAsType(source, R.id.tv_publish_time, "field 'tvPublishTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind()
  {
    CreditListAdapter.CourseViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind hits the check above and throws.
    this.target = null;

    // Nulling each field lets the holder drop its references to the row's views.
    target.ivCover = null;
    target.rlCover = null;
    target.tvName = null;
    target.tvTime = null;
    target.tvContent = null;
    target.tvPlaycount = null;
    target.llPlaycount = null;
    target.tvPublishTime = null;
  }
}
