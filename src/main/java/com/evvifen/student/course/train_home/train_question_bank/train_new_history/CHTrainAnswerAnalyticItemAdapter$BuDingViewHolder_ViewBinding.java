/*
 * Wires a BuDingViewHolder to its row view. The constructor finds the choice-letter TextView, the
 * HtmlTextView for the option text and the RelativeLayout container by id, and stores them in the
 * holder's fields; unbind nulls them again. ButterKnife's Utils lookups throw when an id is absent
 * or holds another view type, and the message names the field. The Single and Multy bindings use
 * the same three ids.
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

public class CHTrainAnswerAnalyticItemAdapter$BuDingViewHolder_ViewBinding implements Unbinder {
  private CHTrainAnswerAnalyticItemAdapter.BuDingViewHolder target;

  @UiThread
  public CHTrainAnswerAnalyticItemAdapter$BuDingViewHolder_ViewBinding(CHTrainAnswerAnalyticItemAdapter.BuDingViewHolder target,
      View source) {
    this.target = target;

    target.itemChoice = Utils.findRequiredViewAsType(source, R.id.item_choice, "field 'itemChoice'", TextView.class);
    target.itemChoiceText = Utils.findRequiredViewAsType(source, R.id.item_choice_text, "field 'itemChoiceText'", HtmlTextView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CHTrainAnswerAnalyticItemAdapter.BuDingViewHolder target = this.target;
    // Clearing target before the fields makes a second unbind throw here, so each binding can be
    // released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemChoice = null;
    target.itemChoiceText = null;
    target.llContent = null;
  }
}
