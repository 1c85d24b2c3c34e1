/*
 * Looks up the holder's two views by id when it is bound and sets them back to null on unbind, so
 * the holder drops its view references.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_exercise;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.evvifen.student.R;

public class AnswerCardAdapter$AnswerCarViewHolder_ViewBinding implements Unbinder {
  private AnswerCardAdapter.AnswerCarViewHolder holder;
  
  @UiThread
  public AnswerCardAdapter$AnswerCarViewHolder_ViewBinding(AnswerCardAdapter.AnswerCarViewHolder holder, View view) {
    this.holder = holder;
    // Required lookups fail at bind time if the layout lacks the id or the view has another type.
    holder.llContent = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    holder.tvChoice = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tv_choice, "field 'tvChoice'", TextView.class);
  }
  
  @Override
  @CallSuper
  public void unbind() {
    AnswerCardAdapter.AnswerCarViewHolder answerCarViewHolder = this.holder;
    // A second unbind finds the holder already null and throws instead of clearing twice.
    if (answerCarViewHolder != null) {
      this.holder = null;
      answerCarViewHolder.llContent = null;
      answerCarViewHolder.tvChoice = null;
      return;
    } 
    throw new IllegalStateException("Bindings already cleared.");
  }
}
