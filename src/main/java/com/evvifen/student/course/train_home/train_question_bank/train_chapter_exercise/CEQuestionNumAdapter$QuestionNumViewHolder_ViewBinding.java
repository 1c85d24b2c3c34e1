/*
 * Wires a QuestionNumViewHolder to its row layout: it looks up the item_num and ll_content views
 * and stores them in the holder's fields, and unbind clears them again.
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

public class CEQuestionNumAdapter$QuestionNumViewHolder_ViewBinding implements Unbinder {
  private CEQuestionNumAdapter.QuestionNumViewHolder target;

  @UiThread
  public CEQuestionNumAdapter$QuestionNumViewHolder_ViewBinding(
      CEQuestionNumAdapter.QuestionNumViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or of another type.
    target.itemNum = Utils.findRequiredViewAsType(source, R.id.item_num, "field 'itemNum'", TextView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CEQuestionNumAdapter.QuestionNumViewHolder target = this.target;
    // A second unbind throws, because target was cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemNum = null;
    target.llContent = null;
  }
}
