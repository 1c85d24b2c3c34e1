/*
 * Fills the nineteen view fields of a MatrailViewHolder from its drag-style item view, and clears
 * them again on unbind. The holder's constructor calls ButterKnife.bind, which reaches this
 * constructor, so every field is set before the adapter first binds the holder. The fields cover
 * three groups: header labels and the title, the options list, and the sliding area. The sliding
 * area holds the drag layout, its handle and the nested scroll view whose margins the adapter
 * adjusts while dragging. unbind is the mirror of the constructor and must be called at most once.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical;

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

public class TrainAnswerAnalyticAdapter$MatrailViewHolder_ViewBinding implements Unbinder {
  private TrainAnswerAnalyticAdapter.MatrailViewHolder target;

  @UiThread
  public TrainAnswerAnalyticAdapter$MatrailViewHolder_ViewBinding(
      TrainAnswerAnalyticAdapter.MatrailViewHolder target, View source) {
    // The target is kept only so unbind can find the same holder again; the constructor itself
    // writes straight into the target's fields.
    this.target = target;

    // Every lookup is required: if the inflated layout lacks any of these ids, or an id points to
    // a view of another class, binding throws at once. This is why the holder can use its fields
    // later without null checks.
    target.llTopLayout = Utils.findRequiredViewAsType(source, R.id.ll_top_content, "field 'llTopLayout'", LinearLayout.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.tvNumScore = Utils.findRequiredViewAsType(source, R.id.tv_num_score, "field 'tvNumScore'", TextView.class);
    target.tvDifficult = Utils.findRequiredViewAsType(source, R.id.tv_difficult, "field 'tvDifficult'", TextView.class);
    target.tvCurrentPostion = Utils.findRequiredViewAsType(source, R.id.tv_current_postion, "field 'tvCurrentPostion'", TextView.class);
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
    // dragLine is fetched without a type check because the holder declares it as a plain View;
    // only its background colour is changed later.
    target.dragLine = Utils.findRequiredView(source, R.id.drag_line, "field 'dragLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainAnswerAnalyticAdapter.MatrailViewHolder target = this.target;
    // A second unbind finds this.target already null and throws, so the holder's fields are
    // cleared exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // This list must stay in step with the constructor: a field bound above but not nulled here
    // keeps its view reachable from the holder after unbind.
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
