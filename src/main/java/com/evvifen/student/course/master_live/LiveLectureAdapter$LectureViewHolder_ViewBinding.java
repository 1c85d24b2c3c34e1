/*
 * Wires the six view fields of a LiveLectureAdapter.LectureViewHolder to the matching views inside
 * one inflated item layout, and clears them again on unbind. The holder's constructor runs this
 * binding through ButterKnife.bind, so every field is set before the adapter first binds data to
 * the holder.
 */
package com.evvifen.student.course.master_live;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class LiveLectureAdapter$LectureViewHolder_ViewBinding implements Unbinder {
  private LiveLectureAdapter.LectureViewHolder target;

  /**
   * Each lookup throws an exception naming the field if the id is missing from the layout or the
   * view has a different type, so a layout mismatch surfaces as soon as the holder is built.
   */
  @UiThread
  public LiveLectureAdapter$LectureViewHolder_ViewBinding(LiveLectureAdapter.LectureViewHolder target,
      View source) {
    this.target = target;

    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", LinearLayout.class);
    target.ivLecture = Utils.findRequiredViewAsType(source, R.id.iv_lecture, "field 'ivLecture'", ImageView.class);
    target.tvLectureName = Utils.findRequiredViewAsType(source, R.id.tv_lecture_name, "field 'tvLectureName'", TextView.class);
    target.btnFoucs = Utils.findRequiredViewAsType(source, R.id.btn_foucs, "field 'btnFoucs'", AppCompatButton.class);
    target.tvLectureLevel = Utils.findRequiredViewAsType(source, R.id.tv_lecture_level, "field 'tvLectureLevel'", TextView.class);
    target.tvLectureIntro = Utils.findRequiredViewAsType(source, R.id.tv_lecture_intro, "field 'tvLectureIntro'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveLectureAdapter.LectureViewHolder target = this.target;
    // A second unbind throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlRoot = null;
    target.ivLecture = null;
    target.tvLectureName = null;
    target.btnFoucs = null;
    target.tvLectureLevel = null;
    target.tvLectureIntro = null;
  }
}
