/*
 * Fills the three view fields of a BuDingViewHolder from its item view and clears them again on
 * unbind. The constructor stores the holder and looks each view up by id. unbind nulls the stored
 * holder before the fields, so each instance can be unbound only once.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_chapter_exercise;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.views.htmlTextView.HtmlTextView;

public class CETrainExerciseAdapter$BuDingViewHolder_ViewBinding implements Unbinder {
  private CETrainExerciseAdapter.BuDingViewHolder target;

  @UiThread
  public CETrainExerciseAdapter$BuDingViewHolder_ViewBinding(
      CETrainExerciseAdapter.BuDingViewHolder target, View source) {
    // Kept so unbind can reach the holder later; null here means the bindings were already
    // cleared.
    this.target = target;

    // This is a required lookup. ButterKnife fails, naming the quoted field text, when source has
    // no view with this id or the view is not of the given class.
    target.itemChoice = Utils.findRequiredViewAsType(source, R.id.item_choice, "field 'itemChoice'", TextView.class);
    target.itemChoiceText = Utils.findRequiredViewAsType(source, R.id.item_choice_text, "field 'itemChoiceText'", HtmlTextView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CETrainExerciseAdapter.BuDingViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemChoice = null;
    target.itemChoiceText = null;
    target.llContent = null;
  }
}
