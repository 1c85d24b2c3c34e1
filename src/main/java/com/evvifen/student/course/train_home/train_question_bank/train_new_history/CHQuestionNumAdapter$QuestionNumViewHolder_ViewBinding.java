/*
 * Looks up the two row views of a question-number holder in the item view, stores them on the
 * holder, and clears them again in unbind. A missing view or a view of the wrong type makes the
 * constructor throw instead of leaving a null field.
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

public class CHQuestionNumAdapter$QuestionNumViewHolder_ViewBinding implements Unbinder {
  private CHQuestionNumAdapter.QuestionNumViewHolder target;

  @UiThread
  public CHQuestionNumAdapter$QuestionNumViewHolder_ViewBinding(CHQuestionNumAdapter.QuestionNumViewHolder target,
      View source) {
    this.target = target;

    target.itemNum = Utils.findRequiredViewAsType(source, R.id.item_num, "field 'itemNum'", TextView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CHQuestionNumAdapter.QuestionNumViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first means a second unbind call fails the check above instead of
    // nulling the fields again.
    this.target = null;

    target.itemNum = null;
    target.llContent = null;
  }
}
