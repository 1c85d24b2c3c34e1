/*
 * Connects a BuDingViewHolder to the views of one row. The constructor looks up item_choice,
 * item_choice_text and ll_content in the row view and stores them in the holder's fields, and
 * unbind clears those fields again. Each lookup requires the view to exist with the stated class,
 * so in the row layout ll_content has to be a RelativeLayout and item_choice_text an HtmlTextView.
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

public class CDListAdapter$BuDingViewHolder_ViewBinding implements Unbinder {
  private CDListAdapter.BuDingViewHolder target;

  @UiThread
  public CDListAdapter$BuDingViewHolder_ViewBinding(CDListAdapter.BuDingViewHolder target,
      View source) {
    this.target = target;

    // The description string names the field in the exception raised when a view is missing or has
    // another class.
    target.itemChoice = Utils.findRequiredViewAsType(source, R.id.item_choice, "field 'itemChoice'", TextView.class);
    target.itemChoiceText = Utils.findRequiredViewAsType(source, R.id.item_choice_text, "field 'itemChoiceText'", HtmlTextView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CDListAdapter.BuDingViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemChoice = null;
    target.itemChoiceText = null;
    target.llContent = null;
  }
}
