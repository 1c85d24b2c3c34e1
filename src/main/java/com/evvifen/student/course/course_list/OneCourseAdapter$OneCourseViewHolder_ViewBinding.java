/*
 * Fills one course row holder's view fields by looking up each id under the row's root view.
 * unbind later sets the same thirteen fields back to null. Binding has no click handling;
 * listeners are set elsewhere when a row is bound to data. Each instance can be unbound only once.
 */
package com.evvifen.student.course.course_list;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.views.CountdownView;

public class OneCourseAdapter$OneCourseViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value means the bindings were already
   * cleared.
   */
  private OneCourseAdapter.OneCourseViewHolder holder;

  @UiThread
  public OneCourseAdapter$OneCourseViewHolder_ViewBinding(OneCourseAdapter.OneCourseViewHolder holder,
      View source) {
    // The holder is stored before lookups, so a failed lookup leaves it stored with only some
    // fields filled.
    this.holder = holder;

    // Each lookup is required: a missing id or a view of another class throws, naming the field in
    // the message.
    holder.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    holder.ivImgCover = Utils.findRequiredViewAsType(source, R.id.iv_img_cover, "field 'ivImgCover'", ImageView.class);
    holder.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    holder.tvLecture = Utils.findRequiredViewAsType(source, R.id.tv_lecture, "field 'tvLecture'", TextView.class);
    holder.tvCourseNum = Utils.findRequiredViewAsType(source, R.id.tv_course_num, "field 'tvCourseNum'", TextView.class);
    holder.tvStudyNum = Utils.findRequiredViewAsType(source, R.id.tv_study_num, "field 'tvStudyNum'", TextView.class);
    holder.tvCurrentPrice = Utils.findRequiredViewAsType(source, R.id.tv_current_price, "field 'tvCurrentPrice'", TextView.class);
    holder.tvOldPrice = Utils.findRequiredViewAsType(source, R.id.tv_old_price, "field 'tvOldPrice'", TextView.class);
    holder.btnStatus = Utils.findRequiredViewAsType(source, R.id.btn_status, "field 'btnStatus'", AppCompatButton.class);
    holder.llEndDate = Utils.findRequiredViewAsType(source, R.id.ll_end_date, "field 'llEndDate'", LinearLayout.class);
    holder.tvLimitDays = Utils.findRequiredViewAsType(source, R.id.tv_limit_days, "field 'tvLimitDays'", TextView.class);
    // The countdown field is typed as the app's own CountdownView, so the layout must use that
    // class at this id.
    holder.cdvTime = Utils.findRequiredViewAsType(source, R.id.cdv_time, "field 'cdvTime'", CountdownView.class);
    holder.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OneCourseAdapter.OneCourseViewHolder holder = this.holder;
    // Guards against a second unbind, which would otherwise silently re-null the fields.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    // Clears every field set in the constructor so the holder no longer refers to the row's views.
    holder.llContent = null;
    holder.ivImgCover = null;
    holder.tvTitle = null;
    holder.tvLecture = null;
    holder.tvCourseNum = null;
    holder.tvStudyNum = null;
    holder.tvCurrentPrice = null;
    holder.tvOldPrice = null;
    holder.btnStatus = null;
    holder.llEndDate = null;
    holder.tvLimitDays = null;
    holder.cdvTime = null;
    holder.tvStartTime = null;
  }
}
