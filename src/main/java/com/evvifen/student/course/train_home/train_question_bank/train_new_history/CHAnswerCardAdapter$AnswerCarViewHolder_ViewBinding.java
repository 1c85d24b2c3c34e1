/*
 * Connects an answer-card row's views to an AnswerCarViewHolder and releases them again. The
 * constructor finds ll_content and tv_choice in the row view and stores them in the holder's
 * fields. unbind clears both fields and may be called only once.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_new_history;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class CHAnswerCardAdapter$AnswerCarViewHolder_ViewBinding implements Unbinder {
  private CHAnswerCardAdapter.AnswerCarViewHolder target;

  @UiThread
  public CHAnswerCardAdapter$AnswerCarViewHolder_ViewBinding(CHAnswerCardAdapter.AnswerCarViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the row or the view is not of the
    // given class; the error message names the field.
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.tvChoice = Utils.findRequiredViewAsType(source, R.id.tv_choice, "field 'tvChoice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CHAnswerCardAdapter.AnswerCarViewHolder target = this.target;
    // Clearing target on the first call makes any second unbind throw here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llContent = null;
    target.tvChoice = null;
  }
}
