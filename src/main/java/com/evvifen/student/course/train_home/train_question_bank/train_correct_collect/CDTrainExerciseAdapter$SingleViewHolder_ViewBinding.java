/*
 * Connects the container, letter label and HTML option text of a SingleViewHolder row to that
 * holder's fields, and sets them back to null on unbind. Create it on the UI thread with the
 * inflated row. Each binding can be unbound only once.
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

public class CDTrainExerciseAdapter$SingleViewHolder_ViewBinding implements Unbinder {
  private CDTrainExerciseAdapter.SingleViewHolder target;

  @UiThread
  public CDTrainExerciseAdapter$SingleViewHolder_ViewBinding(CDTrainExerciseAdapter.SingleViewHolder target,
      View source) {
    this.target = target;

    // If an id is missing, or its view has a different class, the lookup throws with the quoted
    // field name.
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", RelativeLayout.class);
    target.itemChoice = Utils.findRequiredViewAsType(source, R.id.item_choice, "field 'itemChoice'", TextView.class);
    target.itemChoiceText = Utils.findRequiredViewAsType(source, R.id.item_choice_text, "field 'itemChoiceText'", HtmlTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CDTrainExerciseAdapter.SingleViewHolder target = this.target;
    // After the first unbind target is null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llContent = null;
    target.itemChoice = null;
    target.itemChoiceText = null;
  }
}
