/*
 * Binds and releases the seven view fields of LiveIntroFragment. The constructor looks up each id
 * in the inflated view and assigns it to the matching field, and unbind clears them again.
 * Utils.findRequiredViewAsType fails when a view is missing or of another type, naming the field
 * in its message.
 */
package com.evvifen.student.course.master_live;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.bbs.detail.BBSDetailWebView;
import com.evvifen.student.views.CourseDetailNestedScrollView;
import com.evvifen.student.views.colorCardView.YcCardView;

public class LiveIntroFragment_ViewBinding implements Unbinder {
  private LiveIntroFragment fragment;

  @UiThread
  public LiveIntroFragment_ViewBinding(LiveIntroFragment fragment, View source) {
    this.fragment = fragment;

    fragment.svContent = Utils.findRequiredViewAsType(source, R.id.nsv_content, "field 'svContent'", CourseDetailNestedScrollView.class);
    fragment.tvUsers = Utils.findRequiredViewAsType(source, R.id.tv_users, "field 'tvUsers'", TextView.class);
    fragment.webIntro = Utils.findRequiredViewAsType(source, R.id.web_intro, "field 'webIntro'", BBSDetailWebView.class);
    fragment.tvOutline = Utils.findRequiredViewAsType(source, R.id.tv_outline, "field 'tvOutline'", TextView.class);
    fragment.cvUsers = Utils.findRequiredViewAsType(source, R.id.cv_users, "field 'cvUsers'", YcCardView.class);
    fragment.cvIntro = Utils.findRequiredViewAsType(source, R.id.cv_intro, "field 'cvIntro'", YcCardView.class);
    fragment.cvOutline = Utils.findRequiredViewAsType(source, R.id.cv_outline, "field 'cvOutline'", YcCardView.class);
  }

  /**
   * Works once per binding: the fragment reference is dropped first, so a second call throws.
   * Nulling webIntro here is why LiveIntroFragment destroys the web view before unbinding.
   */
  @Override
  @CallSuper
  public void unbind() {
    LiveIntroFragment fragment = this.fragment;
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.fragment = null;

    fragment.svContent = null;
    fragment.tvUsers = null;
    fragment.webIntro = null;
    fragment.tvOutline = null;
    fragment.cvUsers = null;
    fragment.cvIntro = null;
    fragment.cvOutline = null;
  }
}
