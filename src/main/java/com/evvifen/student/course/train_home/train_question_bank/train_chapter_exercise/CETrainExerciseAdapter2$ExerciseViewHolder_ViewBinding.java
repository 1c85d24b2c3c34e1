/*
 * Fills the Exercise holder's two fields, its inner RecyclerView and its content RelativeLayout,
 * from the inflated row, and releases them in unbind. The lookups fail if the layout lacks either
 * id, so the holder can never be bound with a null list.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_chapter_exercise;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class CETrainExerciseAdapter2$ExerciseViewHolder_ViewBinding implements Unbinder {
  private CETrainExerciseAdapter2.ExerciseViewHolder target;

  @UiThread
  public CETrainExerciseAdapter2$ExerciseViewHolder_ViewBinding(
      CETrainExerciseAdapter2.ExerciseViewHolder target, View source) {
    this.target = target;

    target.rvTrainExerciseItem = Utils.findRequiredViewAsType(source, R.id.rv_train_exercise_item, "field 'rvTrainExerciseItem'", RecyclerView.class);
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The binding drops its own reference before clearing the holder's fields, so a repeated
    // unbind throws IllegalStateException rather than running twice.
    CETrainExerciseAdapter2.ExerciseViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvTrainExerciseItem = null;
    target.rlContent = null;
  }
}
