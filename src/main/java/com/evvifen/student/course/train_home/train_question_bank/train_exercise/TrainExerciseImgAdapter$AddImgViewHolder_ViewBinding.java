/*
 * Fills an AddImgViewHolder's container and plus icon from its item view, checking that each
 * exists and has the expected class, and clears both again on unbind.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_exercise;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class TrainExerciseImgAdapter$AddImgViewHolder_ViewBinding implements Unbinder {
  private TrainExerciseImgAdapter.AddImgViewHolder target;

  @UiThread
  public TrainExerciseImgAdapter$AddImgViewHolder_ViewBinding(
      TrainExerciseImgAdapter.AddImgViewHolder target, View source) {
    this.target = target;

    target.llAddImg = Utils.findRequiredViewAsType(source, R.id.ll_add_img, "field 'llAddImg'", LinearLayout.class);
    target.ivAdd = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'ivAdd'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainExerciseImgAdapter.AddImgViewHolder target = this.target;
    // A second unbind throws because the first set target to null, so the holder's fields are
    // nulled only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llAddImg = null;
    target.ivAdd = null;
  }
}
