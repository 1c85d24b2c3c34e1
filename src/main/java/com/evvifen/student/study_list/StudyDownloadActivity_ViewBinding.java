/*
 * Looks up the download screen's container frame in the root view and stores it on the activity,
 * and unbind clears that field. Binding with only the activity uses its window's decor view as the
 * root.
 */
package com.evvifen.student.study_list;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class StudyDownloadActivity_ViewBinding implements Unbinder {
  private StudyDownloadActivity target;

  @UiThread
  public StudyDownloadActivity_ViewBinding(StudyDownloadActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StudyDownloadActivity_ViewBinding(StudyDownloadActivity target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StudyDownloadActivity target = this.target;
    // Unbinding twice throws because the target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
  }
}
