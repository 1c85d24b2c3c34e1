/*
 * Wires a BuDingViewHolder to its item view, using the same two ids as the analytic holder. The
 * constructor fills the list and content fields from the view, and unbind releases them once.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class TrainAnswerAnalyticAdapter$BuDingViewHolder_ViewBinding implements Unbinder {
  private TrainAnswerAnalyticAdapter.BuDingViewHolder target;

  @UiThread
  public TrainAnswerAnalyticAdapter$BuDingViewHolder_ViewBinding(
      TrainAnswerAnalyticAdapter.BuDingViewHolder target, View source) {
    this.target = target;

    // The lookups are required and typed, so a missing id or a view of another class throws here,
    // when ButterKnife.bind runs in the holder's constructor.
    target.rvTrainExerciseItem = Utils.findRequiredViewAsType(source, R.id.rv_train_exercise_item, "field 'rvTrainExerciseItem'", RecyclerView.class);
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainAnswerAnalyticAdapter.BuDingViewHolder target = this.target;
    // The null check plus nulling this.target first means only the first unbind clears fields; any
    // repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvTrainExerciseItem = null;
    target.rlContent = null;
  }
}
