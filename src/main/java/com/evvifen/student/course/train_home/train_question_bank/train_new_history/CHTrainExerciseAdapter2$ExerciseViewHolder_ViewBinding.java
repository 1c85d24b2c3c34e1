/*
 * Wires an ExerciseViewHolder to its row view. On construction it resolves the required
 * RecyclerView and RelativeLayout under the source view and assigns them to the holder. unbind
 * reverses this by clearing both fields and the stored holder reference.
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

public class CHTrainExerciseAdapter2$ExerciseViewHolder_ViewBinding implements Unbinder {
  private CHTrainExerciseAdapter2.ExerciseViewHolder target;

  @UiThread
  public CHTrainExerciseAdapter2$ExerciseViewHolder_ViewBinding(CHTrainExerciseAdapter2.ExerciseViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, if the id is absent or the view has
    // the wrong class, so the row layout must contain both ids.
    target.rvTrainExerciseItem = Utils.findRequiredViewAsType(source, R.id.rv_train_exercise_item, "field 'rvTrainExerciseItem'", RecyclerView.class);
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CHTrainExerciseAdapter2.ExerciseViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvTrainExerciseItem = null;
    target.rlContent = null;
  }
}
