/*
 * Fills the nineteen view fields of a MatrailViewHolder from its item view and empties them again.
 * The constructor looks up each field by id in source and checks it against the field's declared
 * class; dragLine is the one field taken as a plain View with no class check. unbind runs at most
 * once after construction: it drops the stored target first, then nulls every field so the holder
 * no longer refers to the inflated views.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_new_history;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.views.DragLinearLayout;
import com.evvifen.student.views.htmlTextView.HtmlTextView;

public class CHTrainAnswerAnalyticAdapter$MatrailViewHolder_ViewBinding implements Unbinder {
  private CHTrainAnswerAnalyticAdapter.MatrailViewHolder target;

  @UiThread
  public CHTrainAnswerAnalyticAdapter$MatrailViewHolder_ViewBinding(
      CHTrainAnswerAnalyticAdapter.MatrailViewHolder target, View source) {
    this.target = target;

    // The field llTopLayout is bound to the id ll_top_content, so the field name and the id differ
    // and each must be kept as written for the lookup to work.
    target.llTopLayout = Utils.findRequiredViewAsType(source, R.id.ll_top_content, "field 'llTopLayout'", LinearLayout.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.tvNumScore = Utils.findRequiredViewAsType(source, R.id.tv_num_score, "field 'tvNumScore'", TextView.class);
    target.tvDifficult = Utils.findRequiredViewAsType(source, R.id.tv_difficult, "field 'tvDifficult'", TextView.class);
    target.tvCurrentPostion = Utils.findRequiredViewAsType(source, R.id.tv_current_postion, "field 'tvCurrentPostion'", TextView.class);
    // The view under tv_title must be an HtmlTextView; a plain TextView there fails the type check
    // and throws with the field name in the message.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", HtmlTextView.class);
    target.tvQuestionNum = Utils.findRequiredViewAsType(source, R.id.tv_question_num, "field 'tvQuestionNum'", TextView.class);
    target.tvQuestionType = Utils.findRequiredViewAsType(source, R.id.tv_question_type, "field 'tvQuestionType'", TextView.class);
    target.tvCollapseStatus = Utils.findRequiredViewAsType(source, R.id.tv_collapse_status, "field 'tvCollapseStatus'", TextView.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.rvOptions = Utils.findRequiredViewAsType(source, R.id.rv_options, "field 'rvOptions'", RecyclerView.class);
    target.rlHeader = Utils.findRequiredViewAsType(source, R.id.rl_header, "field 'rlHeader'", RelativeLayout.class);
    target.slidingLayout = Utils.findRequiredViewAsType(source, R.id.sliding_layout, "field 'slidingLayout'", RelativeLayout.class);
    target.dragLayout = Utils.findRequiredViewAsType(source, R.id.drag_layout, "field 'dragLayout'", DragLinearLayout.class);
    target.ivDrag = Utils.findRequiredViewAsType(source, R.id.iv_drag, "field 'ivDrag'", ImageView.class);
    target.rlDrag = Utils.findRequiredViewAsType(source, R.id.rl_drag, "field 'rlDrag'", RelativeLayout.class);
    target.nestedSv = Utils.findRequiredViewAsType(source, R.id.nested_sv, "field 'nestedSv'", NestedScrollView.class);
    target.dragView = Utils.findRequiredViewAsType(source, R.id.drag_view, "field 'dragView'", LinearLayout.class);
    // findRequiredView does no class check, so any view type placed under drag_line is accepted;
    // it still throws if the id is missing.
    target.dragLine = Utils.findRequiredView(source, R.id.drag_line, "field 'dragLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CHTrainAnswerAnalyticAdapter.MatrailViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null first makes a second unbind throw IllegalStateException; the
    // field-by-field nulling below then releases every view reference held by the holder.
    this.target = null;

    target.llTopLayout = null;
    target.tvType = null;
    target.tvNumScore = null;
    target.tvDifficult = null;
    target.tvCurrentPostion = null;
    target.tvTitle = null;
    target.tvQuestionNum = null;
    target.tvQuestionType = null;
    target.tvCollapseStatus = null;
    target.rlTop = null;
    target.rvOptions = null;
    target.rlHeader = null;
    target.slidingLayout = null;
    target.dragLayout = null;
    target.ivDrag = null;
    target.rlDrag = null;
    target.nestedSv = null;
    target.dragView = null;
    target.dragLine = null;
  }
}
