/*
 * Resolves every view the material-row holder uses from the inflated row in one pass: header
 * texts, the sliding and draggable containers, the drag handle, the scroll view and the options
 * list. Each lookup checks both that the id exists and that the view has the declared class, so a
 * layout mismatch fails when the holder is created, not later during a bind or a drag. unbind
 * nulls the same set of fields so the holder no longer references the row's views once it is
 * released.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_chapter_exercise;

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

public class CETrainExerciseAdapter2$MatrailViewHolder_ViewBinding implements Unbinder {
  private CETrainExerciseAdapter2.MatrailViewHolder target;

  @UiThread
  public CETrainExerciseAdapter2$MatrailViewHolder_ViewBinding(
      CETrainExerciseAdapter2.MatrailViewHolder target, View source) {
    // The target is kept so unbind can later clear exactly the holder these lookups filled.
    this.target = target;

    // The quoted string names the field and appears in the exception message if this id is absent
    // or has the wrong class.
    target.llTopLayout = Utils.findRequiredViewAsType(source, R.id.ll_top_content, "field 'llTopLayout'", LinearLayout.class);
    target.rlHeader = Utils.findRequiredViewAsType(source, R.id.rl_header, "field 'rlHeader'", RelativeLayout.class);
    target.slidingLayout = Utils.findRequiredViewAsType(source, R.id.sliding_layout, "field 'slidingLayout'", RelativeLayout.class);
    target.dragLayout = Utils.findRequiredViewAsType(source, R.id.drag_layout, "field 'dragLayout'", DragLinearLayout.class);
    target.ivDrag = Utils.findRequiredViewAsType(source, R.id.iv_drag, "field 'ivDrag'", ImageView.class);
    target.rlDrag = Utils.findRequiredViewAsType(source, R.id.rl_drag, "field 'rlDrag'", RelativeLayout.class);
    target.nestedSv = Utils.findRequiredViewAsType(source, R.id.nested_sv, "field 'nestedSv'", NestedScrollView.class);
    target.dragView = Utils.findRequiredViewAsType(source, R.id.drag_view, "field 'dragView'", LinearLayout.class);
    // dragLine is looked up as a plain View, so only its presence is checked, not its class.
    target.dragLine = Utils.findRequiredView(source, R.id.drag_line, "field 'dragLine'");
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.tvNumScore = Utils.findRequiredViewAsType(source, R.id.tv_num_score, "field 'tvNumScore'", TextView.class);
    target.tvDifficult = Utils.findRequiredViewAsType(source, R.id.tv_difficult, "field 'tvDifficult'", TextView.class);
    target.tvCurrentPostion = Utils.findRequiredViewAsType(source, R.id.tv_current_postion, "field 'tvCurrentPostion'", TextView.class);
    // The title is looked up as the project's HtmlTextView, which the adapter feeds HTML through
    // setHtmlContent.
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
    // Taking a local copy and clearing the field first means a second call sees null and throws,
    // instead of repeating the clearing.
    CETrainExerciseAdapter2.MatrailViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
