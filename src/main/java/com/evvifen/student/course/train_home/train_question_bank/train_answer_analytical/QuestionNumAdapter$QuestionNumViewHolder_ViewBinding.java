/*
 * Binds the two views of a question-number row to a QuestionNumViewHolder and later clears them.
 * The constructor looks each view up by id. unbind nulls both fields and the target, so a second
 * unbind throws.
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

public class QuestionNumAdapter$QuestionNumViewHolder_ViewBinding implements Unbinder {
  private QuestionNumAdapter.QuestionNumViewHolder target;

  @UiThread
  public QuestionNumAdapter$QuestionNumViewHolder_ViewBinding(
      QuestionNumAdapter.QuestionNumViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the row or the view is not of the
    // given class; the string names the field in that error.
    target.itemNum = Utils.findRequiredViewAsType(source, R.id.item_num, "field 'itemNum'", TextView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionNumAdapter.QuestionNumViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemNum = null;
    target.llContent = null;
  }
}
