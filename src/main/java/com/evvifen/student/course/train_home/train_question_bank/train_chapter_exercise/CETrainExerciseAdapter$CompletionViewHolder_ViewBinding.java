/*
 * Looks up the four views of a CompletionViewHolder by id in the inflated row and assigns them to
 * its fields. unbind later nulls those fields. Unbinding clears the holder reference first, so
 * only the first unbind call succeeds.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_chapter_exercise;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class CETrainExerciseAdapter$CompletionViewHolder_ViewBinding implements Unbinder {
  private CETrainExerciseAdapter.CompletionViewHolder target;

  @UiThread
  public CETrainExerciseAdapter$CompletionViewHolder_ViewBinding(
      CETrainExerciseAdapter.CompletionViewHolder target, View source) {
    // Held only for unbind; null after the bindings are cleared.
    this.target = target;

    // Each lookup is required: a missing id or a view of another class makes ButterKnife fail with
    // the quoted field text.
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.compNum = Utils.findRequiredViewAsType(source, R.id.comp_num, "field 'compNum'", TextView.class);
    target.compEditor = Utils.findRequiredViewAsType(source, R.id.comp_editor, "field 'compEditor'", EditText.class);
    target.editRe = Utils.findRequiredViewAsType(source, R.id.edit_re, "field 'editRe'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CETrainExerciseAdapter.CompletionViewHolder target = this.target;
    // Guard against a repeated unbind: the reference was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llContent = null;
    target.compNum = null;
    target.compEditor = null;
    target.editRe = null;
  }
}
