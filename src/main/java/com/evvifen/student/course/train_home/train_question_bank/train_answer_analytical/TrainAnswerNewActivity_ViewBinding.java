/*
 * Connects the answer-analysis activity's fields to views in its layout and routes clicks to its
 * onClick method, implementing Butterknife's Unbinder. The two-argument constructor finds each
 * view by id under the given root, casts it to the field's type and assigns it to the activity.
 * Six of those views also get a debouncing click listener that forwards to target.onClick, and
 * each of the six is kept in a field here so unbind can detach its listener later. unbind clears
 * the activity's fields and those listeners, and may run only once per binding.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.MyRecycleView;
import com.evvifen.student.views.MultiStateView;

public class TrainAnswerNewActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind sets it to null, which is how a second unbind call
   * is detected.
   */
  private TrainAnswerNewActivity target;

  /**
   * Kept only so unbind can remove the back icon's click listener; the other five View fields
   * below serve the same purpose for their own views.
   */
  private View ivBackView;

  private View ivSettingsView;

  private View tvErrorRecoveryView;

  private View llBottom1View;

  private View llBottom2View;

  private View llBottom3View;

  @UiThread
  public TrainAnswerNewActivity_ViewBinding(TrainAnswerNewActivity target) {
    // Searches from the window's decor view, so every id looked up below must already be in the
    // activity's content; binding before setContentView makes the first required lookup fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TrainAnswerNewActivity_ViewBinding(final TrainAnswerNewActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException carrying the quoted field description if
    // the id is missing, and castView throws one if the view is not an ImageView, so a layout
    // mismatch fails here at bind time instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the one
    // just delivered, so a quick double tap runs onClick once; all six clickable views share
    // target.onClick, which must tell them apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_settings, "field 'ivSettings' and method 'onClick'");
    target.ivSettings = Utils.castView(view, R.id.iv_settings, "field 'ivSettings'", ImageView.class);
    ivSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_error_recovery, "field 'tvErrorRecovery' and method 'onClick'");
    target.tvErrorRecovery = Utils.castView(view, R.id.tv_error_recovery, "field 'tvErrorRecovery'", TextView.class);
    tvErrorRecoveryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
    target.toolbars = Utils.findRequiredViewAsType(source, R.id.toolbars, "field 'toolbars'", LinearLayout.class);
    target.rvExam = Utils.findRequiredViewAsType(source, R.id.rv_exam, "field 'rvExam'", MyRecycleView.class);
    target.mvState = Utils.findRequiredViewAsType(source, R.id.mv_state, "field 'mvState'", MultiStateView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", RelativeLayout.class);
    // line and llBottomLine are bound as plain View with no cast, so any view type under these ids
    // is accepted.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.llBottomLine = Utils.findRequiredView(source, R.id.ll_bottom_line, "field 'llBottomLine'");
    target.llBottomBg = Utils.findRequiredViewAsType(source, R.id.ll_bottom_bg, "field 'llBottomBg'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.train_bottom1, "field 'llBottom1' and method 'onClick'");
    target.llBottom1 = Utils.castView(view, R.id.train_bottom1, "field 'llBottom1'", LinearLayout.class);
    llBottom1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.train_bottom2, "field 'llBottom2' and method 'onClick'");
    target.llBottom2 = Utils.castView(view, R.id.train_bottom2, "field 'llBottom2'", LinearLayout.class);
    llBottom2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.train_bottom3, "field 'llBottom3' and method 'onClick'");
    target.llBottom3 = Utils.castView(view, R.id.train_bottom3, "field 'llBottom3'", LinearLayout.class);
    llBottom3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ivBottom1 and tvBottom1 come from the collect ids while the other two pairs use train_bottom
    // ids; a change to either an id or a field name must be made on its line here too.
    target.ivBottom1 = Utils.findRequiredViewAsType(source, R.id.iv_bottom_collect, "field 'ivBottom1'", ImageView.class);
    target.ivBottom2 = Utils.findRequiredViewAsType(source, R.id.iv_train_bottom2, "field 'ivBottom2'", ImageView.class);
    target.ivBottom3 = Utils.findRequiredViewAsType(source, R.id.iv_train_bottom3, "field 'ivBottom3'", ImageView.class);
    target.tvBottom1 = Utils.findRequiredViewAsType(source, R.id.tv_bottom_collect, "field 'tvBottom1'", TextView.class);
    target.tvBottom2 = Utils.findRequiredViewAsType(source, R.id.tv_train_bottom2, "field 'tvBottom2'", TextView.class);
    target.tvBottom3 = Utils.findRequiredViewAsType(source, R.id.tv_train_bottom3, "field 'tvBottom3'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainAnswerNewActivity target = this.target;
    // Clearing target before resetting anything makes any later unbind stop at this check instead
    // of touching the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.ivSettings = null;
    target.tvErrorRecovery = null;
    target.toolbar = null;
    target.toolbars = null;
    target.rvExam = null;
    target.mvState = null;
    target.rootView = null;
    target.line = null;
    target.llBottomLine = null;
    target.llBottomBg = null;
    target.llBottom1 = null;
    target.llBottom2 = null;
    target.llBottom3 = null;
    target.ivBottom1 = null;
    target.ivBottom2 = null;
    target.ivBottom3 = null;
    target.tvBottom1 = null;
    target.tvBottom2 = null;
    target.tvBottom3 = null;

    // Removing the listeners drops the anonymous classes' captured reference to the activity, so a
    // view that outlives it no longer keeps it reachable.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivSettingsView.setOnClickListener(null);
    ivSettingsView = null;
    tvErrorRecoveryView.setOnClickListener(null);
    tvErrorRecoveryView = null;
    llBottom1View.setOnClickListener(null);
    llBottom1View = null;
    llBottom2View.setOnClickListener(null);
    llBottom2View = null;
    llBottom3View.setOnClickListener(null);
    llBottom3View = null;
  }
}
