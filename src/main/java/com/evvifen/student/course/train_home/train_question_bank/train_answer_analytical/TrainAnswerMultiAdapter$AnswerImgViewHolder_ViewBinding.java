/*
 * Connects the four views of a fill-in-the-blank answer row to the holder's fields by id and
 * clears them again. Each findRequiredViewAsType call throws when the row lacks the id or the view
 * has another type. So a layout change breaks row creation at once instead of failing later.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class TrainAnswerMultiAdapter$AnswerImgViewHolder_ViewBinding implements Unbinder {
  private TrainAnswerMultiAdapter.AnswerImgViewHolder target;

  @UiThread
  public TrainAnswerMultiAdapter$AnswerImgViewHolder_ViewBinding(TrainAnswerMultiAdapter.AnswerImgViewHolder target,
      View source) {
    this.target = target;

    target.tvNum = Utils.findRequiredViewAsType(source, R.id.comp_num, "field 'tvNum'", TextView.class);
    target.tvYourAnswer = Utils.findRequiredViewAsType(source, R.id.your_answer, "field 'tvYourAnswer'", TextView.class);
    target.tvRightAnswer = Utils.findRequiredViewAsType(source, R.id.right_answer, "field 'tvRightAnswer'", TextView.class);
    target.llYourAnswer = Utils.findRequiredViewAsType(source, R.id.ll_your_answer, "field 'llYourAnswer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainAnswerMultiAdapter.AnswerImgViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw IllegalStateException instead of nulling
    // the fields twice.
    this.target = null;

    target.tvNum = null;
    target.tvYourAnswer = null;
    target.tvRightAnswer = null;
    target.llYourAnswer = null;
  }
}
