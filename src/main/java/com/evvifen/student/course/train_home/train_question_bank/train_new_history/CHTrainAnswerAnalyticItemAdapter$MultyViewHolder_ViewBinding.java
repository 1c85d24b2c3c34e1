/*
 * Fills a MultyViewHolder's three fields from its row view: the choice-letter TextView, the
 * HtmlTextView option text and the RelativeLayout container, each found by id. Each lookup throws
 * if the id is missing or the view has a different type. unbind nulls the fields so the views can
 * be released.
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

public class CHTrainAnswerAnalyticItemAdapter$MultyViewHolder_ViewBinding implements Unbinder {
  private CHTrainAnswerAnalyticItemAdapter.MultyViewHolder target;

  @UiThread
  public CHTrainAnswerAnalyticItemAdapter$MultyViewHolder_ViewBinding(CHTrainAnswerAnalyticItemAdapter.MultyViewHolder target,
      View source) {
    this.target = target;

    target.itemChoice = Utils.findRequiredViewAsType(source, R.id.item_choice, "field 'itemChoice'", TextView.class);
    target.itemChoiceText = Utils.findRequiredViewAsType(source, R.id.item_choice_text, "field 'itemChoiceText'", HtmlTextView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CHTrainAnswerAnalyticItemAdapter.MultyViewHolder target = this.target;
    // target is nulled before the fields are cleared, so unbind works once and then throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemChoice = null;
    target.itemChoiceText = null;
    target.llContent = null;
  }
}
