/*
 * Connects a BuDingViewHolder to its inflated row. The constructor finds the required RecyclerView
 * and RelativeLayout by id under the source view and stores them in the holder's fields. unbind
 * later sets both fields back to null and drops the stored holder.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_new_history;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class CHTrainExerciseAdapter2$BuDingViewHolder_ViewBinding implements Unbinder {
  private CHTrainExerciseAdapter2.BuDingViewHolder target;

  @UiThread
  public CHTrainExerciseAdapter2$BuDingViewHolder_ViewBinding(CHTrainExerciseAdapter2.BuDingViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, when the id is missing or the view has another
    // class.
    target.rvTrainExerciseItem = Utils.findRequiredViewAsType(source, R.id.rv_train_exercise_item, "field 'rvTrainExerciseItem'", RecyclerView.class);
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CHTrainExerciseAdapter2.BuDingViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvTrainExerciseItem = null;
    target.rlContent = null;
  }
}
