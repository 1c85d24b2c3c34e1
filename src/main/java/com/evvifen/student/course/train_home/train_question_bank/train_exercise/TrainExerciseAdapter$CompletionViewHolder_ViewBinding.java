/*
 * Fills a CompletionViewHolder's fields with the views of its row: ButterKnife.bind in the
 * holder's constructor reaches this constructor, which finds each view by id, and unbind nulls
 * them again.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_exercise;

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

public class TrainExerciseAdapter$CompletionViewHolder_ViewBinding implements Unbinder {
  private TrainExerciseAdapter.CompletionViewHolder target;

  @UiThread
  public TrainExerciseAdapter$CompletionViewHolder_ViewBinding(
      TrainExerciseAdapter.CompletionViewHolder target, View source) {
    this.target = target;

    // Here the container is a LinearLayout, while the choice rows bind ll_content as a
    // RelativeLayout.
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    // Missing ids or views of another type fail here, naming the quoted field.
    target.compNum = Utils.findRequiredViewAsType(source, R.id.comp_num, "field 'compNum'", TextView.class);
    target.compEditor = Utils.findRequiredViewAsType(source, R.id.comp_editor, "field 'compEditor'", EditText.class);
    target.editRe = Utils.findRequiredViewAsType(source, R.id.edit_re, "field 'editRe'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainExerciseAdapter.CompletionViewHolder target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llContent = null;
    target.compNum = null;
    target.compEditor = null;
    target.editRe = null;
  }
}
