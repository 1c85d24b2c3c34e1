/*
 * Connects a MultyViewHolder to its row. The constructor looks up the content layout, the letter
 * label and the HTML option text by id under source and writes them into the holder. unbind sets
 * them back to null. Calling unbind after the bindings are cleared throws IllegalStateException.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_new_history;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.views.htmlTextView.HtmlTextView;

public class CHTrainExerciseAdapter$MultyViewHolder_ViewBinding implements Unbinder {
  private CHTrainExerciseAdapter.MultyViewHolder target;

  @UiThread
  public CHTrainExerciseAdapter$MultyViewHolder_ViewBinding(CHTrainExerciseAdapter.MultyViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is missing from source or the found view is not of the
    // requested class.
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", RelativeLayout.class);
    target.itemChoice = Utils.findRequiredViewAsType(source, R.id.item_choice, "field 'itemChoice'", TextView.class);
    target.itemChoiceText = Utils.findRequiredViewAsType(source, R.id.item_choice_text, "field 'itemChoiceText'", HtmlTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CHTrainExerciseAdapter.MultyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llContent = null;
    target.itemChoice = null;
    target.itemChoiceText = null;
  }
}
