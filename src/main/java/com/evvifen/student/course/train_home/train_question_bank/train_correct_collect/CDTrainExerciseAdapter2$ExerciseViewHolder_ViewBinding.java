/*
 * Connects an ExerciseViewHolder to its item view by looking up the nested RecyclerView and the
 * content RelativeLayout by id. The constructor must run before the holder's fields are read, and
 * unbind nulls them once; a second call throws.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_correct_collect;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class CDTrainExerciseAdapter2$ExerciseViewHolder_ViewBinding implements Unbinder {
  private CDTrainExerciseAdapter2.ExerciseViewHolder target;

  @UiThread
  public CDTrainExerciseAdapter2$ExerciseViewHolder_ViewBinding(
      CDTrainExerciseAdapter2.ExerciseViewHolder target, View source) {
    this.target = target;

    target.rvTrainExerciseItem = Utils.findRequiredViewAsType(source, R.id.rv_train_exercise_item, "field 'rvTrainExerciseItem'", RecyclerView.class);
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CDTrainExerciseAdapter2.ExerciseViewHolder target = this.target;
    // The stored target is nulled before the fields, so a repeated unbind sees null here and
    // raises IllegalStateException instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvTrainExerciseItem = null;
    target.rlContent = null;
  }
}
