/*
 * Connects a CompletionViewHolder to its row view. The constructor finds the container
 * LinearLayout, the plain View called line, the number TextView and four answer TextViews by id
 * and assigns them to the holder; unbind nulls all seven fields. The adapter writes text only into
 * tvNum, tvYourAnswer and tvRightAnswer, and only styles the other views.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_new_history;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class CHTrainAnswerAnalyticItemAdapter$CompletionViewHolder_ViewBinding implements Unbinder {
  private CHTrainAnswerAnalyticItemAdapter.CompletionViewHolder target;

  @UiThread
  public CHTrainAnswerAnalyticItemAdapter$CompletionViewHolder_ViewBinding(CHTrainAnswerAnalyticItemAdapter.CompletionViewHolder target,
      View source) {
    this.target = target;

    target.llCompletion = Utils.findRequiredViewAsType(source, R.id.ll_completion, "field 'llCompletion'", LinearLayout.class);
    // line uses findRequiredView with no type check, because the holder field is a plain View and
    // any view type is accepted.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.tvYourAnswer = Utils.findRequiredViewAsType(source, R.id.tv_your_answer, "field 'tvYourAnswer'", TextView.class);
    target.tvYour = Utils.findRequiredViewAsType(source, R.id.tv_your, "field 'tvYour'", TextView.class);
    target.tvRightAnswer = Utils.findRequiredViewAsType(source, R.id.tv_right_answer, "field 'tvRightAnswer'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CHTrainAnswerAnalyticItemAdapter.CompletionViewHolder target = this.target;
    // A second unbind throws here, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llCompletion = null;
    target.line = null;
    target.tvNum = null;
    target.tvYourAnswer = null;
    target.tvYour = null;
    target.tvRightAnswer = null;
    target.tvRight = null;
  }
}
