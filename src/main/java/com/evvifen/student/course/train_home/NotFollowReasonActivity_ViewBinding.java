/*
 * Wires NotFollowReasonActivity's four annotated views to its fields and routes each one's clicks
 * to its onClick method, following the ButterKnife binding pattern. The constructor looks up each
 * required view by id, casts it to the field's type, keeps it in a private field and sets a
 * debouncing click listener; unbind reverses all of this. The private view fields exist so unbind
 * can later remove the listeners.
 */
package com.evvifen.student.course.train_home;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvifen.student.R;

public class NotFollowReasonActivity_ViewBinding implements Unbinder {
  private NotFollowReasonActivity target;

  private View backView;

  private View certainView;

  private View cancelView;

  private View contentView;

  @UiThread
  public NotFollowReasonActivity_ViewBinding(NotFollowReasonActivity target) {
    // Views are searched from the window's decor view, so the content view must already be set, as
    // onCreate does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NotFollowReasonActivity_ViewBinding(final NotFollowReasonActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the quoted description names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.toolbar_back_img_common, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.toolbar_back_img_common, "field 'ivBack'", ImageView.class);
    backView = view;
    // DebouncingOnClickListener ignores clicks that come in quick succession, so a fast double tap
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_certain, "field 'btnCertain' and method 'onClick'");
    target.btnCertain = Utils.castView(view, R.id.btn_certain, "field 'btnCertain'", AppCompatButton.class);
    certainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_content, "field 'mEditText' and method 'onClick'");
    target.mEditText = Utils.castView(view, R.id.et_content, "field 'mEditText'", EditText.class);
    contentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NotFollowReasonActivity target = this.target;
    // A second call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.btnCertain = null;
    target.tvCancel = null;
    target.mEditText = null;

    // Removing the listeners drops the anonymous listeners that hold references back to the
    // activity.
    backView.setOnClickListener(null);
    backView = null;
    certainView.setOnClickListener(null);
    certainView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    contentView.setOnClickListener(null);
    contentView = null;
  }
}
