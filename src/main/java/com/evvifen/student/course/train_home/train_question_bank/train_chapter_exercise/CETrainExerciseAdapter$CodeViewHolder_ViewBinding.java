/*
 * Fills the five view fields of a CodeViewHolder from its item view and clears them on unbind.
 * These are the container, label, editor, editor frame and the horizontal image list. The
 * constructor must run first; unbind then drops the holder reference and nulls each field.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_chapter_exercise;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class CETrainExerciseAdapter$CodeViewHolder_ViewBinding implements Unbinder {
  private CETrainExerciseAdapter.CodeViewHolder target;

  @UiThread
  public CETrainExerciseAdapter$CodeViewHolder_ViewBinding(
      CETrainExerciseAdapter.CodeViewHolder target, View source) {
    // Stored so unbind can clear the same holder; a null value marks a finished unbind.
    this.target = target;

    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.compNum = Utils.findRequiredViewAsType(source, R.id.comp_num, "field 'compNum'", TextView.class);
    target.compEditor = Utils.findRequiredViewAsType(source, R.id.comp_editor, "field 'compEditor'", EditText.class);
    target.editRe = Utils.findRequiredViewAsType(source, R.id.edit_re, "field 'editRe'", RelativeLayout.class);
    // The view with id rv_img lands in the field rvImgs. The quoted text only labels the error
    // raised when the id is missing or the view is not a RecyclerView.
    target.rvImgs = Utils.findRequiredViewAsType(source, R.id.rv_img, "field 'rvImgs'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CETrainExerciseAdapter.CodeViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing anything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llContent = null;
    target.compNum = null;
    target.compEditor = null;
    target.editRe = null;
    target.rvImgs = null;
  }
}
