/*
 * Binds FollowClassActivity's annotated view fields and click handler for the ButterKnife Unbinder
 * contract. The constructor finds each view by id under a root view and casts it into the matching
 * field. It routes clicks on the back image, follow button and not-follow text to target.onClick.
 * unbind clears those fields and listeners and may run only once.
 */
package com.evvifen.student.course.train_home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class FollowClassActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null marks the bindings as already cleared.
   */
  private FollowClassActivity target;

  private View backView;

  private View followView;

  private View notFollowView;

  @UiThread
  public FollowClassActivity_ViewBinding(FollowClassActivity target) {
    // Uses the window's decor view as the root, so every id in the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FollowClassActivity_ViewBinding(final FollowClassActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the field and method if the layout lacks this
    // id.
    view = Utils.findRequiredView(source, R.id.toolbar_back_img_common, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.toolbar_back_img_common, "field 'ivBack'", ImageView.class);
    // Kept so unbind can remove the listener later, after the field on target has been cleared.
    backView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so one tap cannot
    // finish or start an activity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_follow, "field 'btnFollow' and method 'onClick'");
    target.btnFollow = Utils.castView(view, R.id.btn_follow, "field 'btnFollow'", AppCompatButton.class);
    followView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_not_follow, "field 'tvNotFollow' and method 'onClick'");
    target.tvNotFollow = Utils.castView(view, R.id.tv_not_follow, "field 'tvNotFollow'", TextView.class);
    notFollowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The title is only bound and gets no click listener.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowClassActivity target = this.target;
    // A second unbind call fails here instead of dereferencing the already-nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.btnFollow = null;
    target.tvNotFollow = null;
    target.tvTitle = null;

    // Listeners are removed so the views no longer keep references to the activity through the
    // anonymous handlers.
    backView.setOnClickListener(null);
    backView = null;
    followView.setOnClickListener(null);
    followView = null;
    notFollowView.setOnClickListener(null);
    notFollowView = null;
  }
}
