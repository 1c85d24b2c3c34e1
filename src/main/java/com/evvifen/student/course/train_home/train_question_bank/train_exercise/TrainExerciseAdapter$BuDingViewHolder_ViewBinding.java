/*
 * Fills a BuDingViewHolder's fields with the views of its row: ButterKnife.bind in the holder's
 * constructor reaches this constructor, which finds each view by id, and unbind nulls them again.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_exercise;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.views.htmlTextView.HtmlTextView;

public class TrainExerciseAdapter$BuDingViewHolder_ViewBinding implements Unbinder {
  private TrainExerciseAdapter.BuDingViewHolder target;

  @UiThread
  public TrainExerciseAdapter$BuDingViewHolder_ViewBinding(TrainExerciseAdapter.BuDingViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with the quoted field name if the id is absent from the row or names a
    // view of another type.
    target.itemChoice = Utils.findRequiredViewAsType(source, R.id.item_choice, "field 'itemChoice'", TextView.class);
    target.itemChoiceText = Utils.findRequiredViewAsType(source, R.id.item_choice_text, "field 'itemChoiceText'", HtmlTextView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainExerciseAdapter.BuDingViewHolder target = this.target;
    // target doubles as the bound flag, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemChoice = null;
    target.itemChoiceText = null;
    target.llContent = null;
  }
}
