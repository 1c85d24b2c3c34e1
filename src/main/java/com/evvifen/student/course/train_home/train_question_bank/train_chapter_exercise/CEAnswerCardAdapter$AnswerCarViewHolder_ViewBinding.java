/*
 * Binds the two views of an answer-card row holder, the clickable row container and its number
 * label, from the inflated row, and clears them on unbind.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_chapter_exercise;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class CEAnswerCardAdapter$AnswerCarViewHolder_ViewBinding implements Unbinder {
  private CEAnswerCardAdapter.AnswerCarViewHolder target;

  @UiThread
  public CEAnswerCardAdapter$AnswerCarViewHolder_ViewBinding(
      CEAnswerCardAdapter.AnswerCarViewHolder target, View source) {
    this.target = target;

    // Each lookup finds the view by id and casts it to the given class. The quoted field name
    // appears in the error raised when the view is missing or has the wrong type.
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.tvChoice = Utils.findRequiredViewAsType(source, R.id.tv_choice, "field 'tvChoice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CEAnswerCardAdapter.AnswerCarViewHolder target = this.target;
    // Unbinding is one-shot: target is nulled next, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llContent = null;
    target.tvChoice = null;
  }
}
