/*
 * Connects a CompletionViewHolder to its row by looking up ll_content, which must be a
 * LinearLayout, and storing it in the holder; unbind clears the field again.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_correct_collect;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class CDListAdapter$CompletionViewHolder_ViewBinding implements Unbinder {
  private CDListAdapter.CompletionViewHolder target;

  @UiThread
  public CDListAdapter$CompletionViewHolder_ViewBinding(CDListAdapter.CompletionViewHolder target,
      View source) {
    this.target = target;

    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CDListAdapter.CompletionViewHolder target = this.target;
    // Target is nulled on the first call, so calling unbind a second time throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llContent = null;
  }
}
