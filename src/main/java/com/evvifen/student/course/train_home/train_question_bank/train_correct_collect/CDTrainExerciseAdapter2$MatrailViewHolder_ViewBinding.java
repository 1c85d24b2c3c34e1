/*
 * Fills every view field of a MatrailViewHolder from its inflated layout and later releases them.
 * The constructor resolves nineteen ids through ButterKnife's required-view lookups, which fail
 * with a message naming the field when an id is absent or has an unexpected class. unbind drops
 * the holder reference first, then nulls each field in the same order, so the holder cannot reach
 * stale views after release.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_correct_collect;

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

public class CDTrainExerciseAdapter2$MatrailViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; a null value marks the binding as already
   * released.
   */
  private CDTrainExerciseAdapter2.MatrailViewHolder target;

  @UiThread
  public CDTrainExerciseAdapter2$MatrailViewHolder_ViewBinding(
      CDTrainExerciseAdapter2.MatrailViewHolder target, View source) {
    // The holder is stored before any lookup, so unbind can still clear it even if the holder was
    // partly filled.
    this.target = target;

    // The field llTopLayout is filled from the id ll_top_content; the quoted text names the field,
    // not the id, and is what appears in a lookup failure.
    target.llTopLayout = Utils.findRequiredViewAsType(source, R.id.ll_top_content, "field 'llTopLayout'", LinearLayout.class);
    target.rlHeader = Utils.findRequiredViewAsType(source, R.id.rl_header, "field 'rlHeader'", RelativeLayout.class);
    target.slidingLayout = Utils.findRequiredViewAsType(source, R.id.sliding_layout, "field 'slidingLayout'", RelativeLayout.class);
    // DragLinearLayout is the app's own drag container, and the typed lookup checks that the view
    // found under this id is that class.
    target.dragLayout = Utils.findRequiredViewAsType(source, R.id.drag_layout, "field 'dragLayout'", DragLinearLayout.class);
    target.ivDrag = Utils.findRequiredViewAsType(source, R.id.iv_drag, "field 'ivDrag'", ImageView.class);
    target.rlDrag = Utils.findRequiredViewAsType(source, R.id.rl_drag, "field 'rlDrag'", RelativeLayout.class);
    target.nestedSv = Utils.findRequiredViewAsType(source, R.id.nested_sv, "field 'nestedSv'", NestedScrollView.class);
    target.dragView = Utils.findRequiredViewAsType(source, R.id.drag_view, "field 'dragView'", LinearLayout.class);
    // dragLine is kept as a plain View, so it is looked up without a type check.
    target.dragLine = Utils.findRequiredView(source, R.id.drag_line, "field 'dragLine'");
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.tvNumScore = Utils.findRequiredViewAsType(source, R.id.tv_num_score, "field 'tvNumScore'", TextView.class);
    target.tvDifficult = Utils.findRequiredViewAsType(source, R.id.tv_difficult, "field 'tvDifficult'", TextView.class);
    target.tvCurrentPostion = Utils.findRequiredViewAsType(source, R.id.tv_current_postion, "field 'tvCurrentPostion'", TextView.class);
    // The title must be an HtmlTextView, because the adapter loads HTML into it.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", HtmlTextView.class);
    target.tvQuestionNum = Utils.findRequiredViewAsType(source, R.id.tv_question_num, "field 'tvQuestionNum'", TextView.class);
    target.tvQuestionType = Utils.findRequiredViewAsType(source, R.id.tv_question_type, "field 'tvQuestionType'", TextView.class);
    target.tvCollapseStatus = Utils.findRequiredViewAsType(source, R.id.tv_collapse_status, "field 'tvCollapseStatus'", TextView.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.rvOptions = Utils.findRequiredViewAsType(source, R.id.rv_options, "field 'rvOptions'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CDTrainExerciseAdapter2.MatrailViewHolder target = this.target;
    // Calling unbind twice reaches this check and throws rather than silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All nineteen fields are cleared, matching the nineteen assigned in the constructor.
    target.llTopLayout = null;
    target.rlHeader = null;
    target.slidingLayout = null;
    target.dragLayout = null;
    target.ivDrag = null;
    target.rlDrag = null;
    target.nestedSv = null;
    target.dragView = null;
    target.dragLine = null;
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
  }
}
