/*
 * Connects the choice-letter label, option text and content container of a BuDingViewHolder row to
 * that holder's fields, and later clears those fields. Create it on the UI thread with the
 * inflated row view. After that, call unbind exactly once.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_correct_collect;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.views.htmlTextView.HtmlTextView;

public class CDTrainExerciseAdapter$BuDingViewHolder_ViewBinding implements Unbinder {
  private CDTrainExerciseAdapter.BuDingViewHolder target;

  @UiThread
  public CDTrainExerciseAdapter$BuDingViewHolder_ViewBinding(
      CDTrainExerciseAdapter.BuDingViewHolder target, View source) {
    this.target = target;

    // Each lookup throws with a message naming the field if the id is absent from the row view or
    // the view has a different class.
    target.itemChoice = Utils.findRequiredViewAsType(source, R.id.item_choice, "field 'itemChoice'", TextView.class);
    target.itemChoiceText = Utils.findRequiredViewAsType(source, R.id.item_choice_text, "field 'itemChoiceText'", HtmlTextView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CDTrainExerciseAdapter.BuDingViewHolder target = this.target;
    // A second unbind call ends here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemChoice = null;
    target.itemChoiceText = null;
    target.llContent = null;
  }
}
