/*
 * Looks up the RecyclerView and the content RelativeLayout of an ExerciseViewHolder by id and
 * stores them in the holder. unbind later clears them. It uses the same two ids as the BuDing
 * binding.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_exercise;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class TrainExerciseAdapter2$ExerciseViewHolder_ViewBinding implements Unbinder {
  private TrainExerciseAdapter2.ExerciseViewHolder target;

  @UiThread
  public TrainExerciseAdapter2$ExerciseViewHolder_ViewBinding(TrainExerciseAdapter2.ExerciseViewHolder target,
      View source) {
    this.target = target;

    // The quoted string is used only in the error message that is raised when the id is absent. It
    // does not take part in the lookup.
    target.rvTrainExerciseItem = Utils.findRequiredViewAsType(source, R.id.rv_train_exercise_item, "field 'rvTrainExerciseItem'", RecyclerView.class);
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainExerciseAdapter2.ExerciseViewHolder target = this.target;
    // Guards against a repeated unbind. Clearing target first means any later call fails at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvTrainExerciseItem = null;
    target.rlContent = null;
  }
}
