/*
 * Fills an ImgViewHolder's thumbnail and delete icon from its item view, and fails with
 * IllegalStateException if either id is missing or has another class.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_exercise;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class TrainExerciseImgAdapter$ImgViewHolder_ViewBinding implements Unbinder {
  private TrainExerciseImgAdapter.ImgViewHolder target;

  @UiThread
  public TrainExerciseImgAdapter$ImgViewHolder_ViewBinding(
      TrainExerciseImgAdapter.ImgViewHolder target, View source) {
    this.target = target;

    // The lookup is relative to source, the holder's item view.
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
    target.ivImgDelete = Utils.findRequiredViewAsType(source, R.id.iv_img_delete, "field 'ivImgDelete'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainExerciseImgAdapter.ImgViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields makes any later unbind throw instead of clearing twice.
    this.target = null;

    target.ivImg = null;
    target.ivImgDelete = null;
  }
}
