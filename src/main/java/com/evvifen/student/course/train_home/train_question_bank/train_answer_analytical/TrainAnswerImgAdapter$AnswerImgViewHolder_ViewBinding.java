/*
 * Connects the image holder's ivImg field to the row's iv_img view and clears it again.
 * findRequiredViewAsType throws if the row lacks that id or the view is not an ImageView.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class TrainAnswerImgAdapter$AnswerImgViewHolder_ViewBinding implements Unbinder {
  private TrainAnswerImgAdapter.AnswerImgViewHolder target;

  @UiThread
  public TrainAnswerImgAdapter$AnswerImgViewHolder_ViewBinding(TrainAnswerImgAdapter.AnswerImgViewHolder target,
      View source) {
    this.target = target;

    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainAnswerImgAdapter.AnswerImgViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw IllegalStateException instead of running
    // twice.
    this.target = null;

    target.ivImg = null;
  }
}
