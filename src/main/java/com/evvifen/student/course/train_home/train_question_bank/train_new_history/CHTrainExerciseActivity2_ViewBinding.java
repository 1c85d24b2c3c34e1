/*
 * Binds the views of CHTrainExerciseActivity2 to its fields with ButterKnife's Unbinder pattern,
 * and routes taps on nine of those views to the activity's single onClick method. The two-argument
 * constructor looks up each id under a source view, casts the view to the field's declared type
 * and stores it on the target. For each clickable view it also keeps the uncast View in this
 * object's own fields. unbind undoes this once: it nulls every target field, then detaches the
 * click listeners through the kept references. Build the binding only after the activity's layout
 * is in place, and call unbind at most once.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_new_history;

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

public class CHTrainExerciseActivity2_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks the binding as spent, which is
   * how unbind detects a second call.
   */
  private CHTrainExerciseActivity2 target;

  /**
   * Kept apart from the target field so unbind can still remove the click listener after the
   * target fields are nulled; the same holds for the other View fields below.
   */
  private View viewTrainHomeBackImg;

  private View viewTimeClickNotice;

  private View viewIvSettings;

  private View viewIvFloat;

  private View viewTrainBottom1;

  private View viewTrainBottom2;

  private View viewTrainBottom3;

  private View viewTrainBottom4;

  private View viewTrainBottom5;

  @UiThread
  public CHTrainExerciseActivity2_ViewBinding(CHTrainExerciseActivity2 target) {
    // Searches from the window's decor view, so the activity's content view must already be set,
    // or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CHTrainExerciseActivity2_ViewBinding(final CHTrainExerciseActivity2 target, View source) {
    this.target = target;

    View view;
    // Clickable views are found once as plain Views and then cast for the target field, so the
    // same uncast reference can go into the listener field.
    view = Utils.findRequiredView(source, R.id.train_home_back_img, "field 'trainHomeBackImg' and method 'onClick'");
    target.trainHomeBackImg = Utils.castView(view, R.id.train_home_back_img, "field 'trainHomeBackImg'", ImageView.class);
    viewTrainHomeBackImg = view;
    // The debouncing listener ignores taps that come in too quickly after an earlier debounced
    // click, so a rapid double tap reaches onClick once; all nine listeners call the same onClick,
    // which must tell them apart by the view it is given.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views that need no listener are found and cast in one call, because no separate reference is
    // needed to clear anything later.
    target.trainHomeTitle = Utils.findRequiredViewAsType(source, R.id.train_home_title, "field 'trainHomeTitle'", TextView.class);
    target.testTime = Utils.findRequiredViewAsType(source, R.id.test_time, "field 'testTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.time_click_notice, "field 'timeClickNotice' and method 'onClick'");
    target.timeClickNotice = Utils.castView(view, R.id.time_click_notice, "field 'timeClickNotice'", RelativeLayout.class);
    viewTimeClickNotice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ivTime = Utils.findRequiredViewAsType(source, R.id.iv_time, "field 'ivTime'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_settings, "field 'ivSettings' and method 'onClick'");
    target.ivSettings = Utils.castView(view, R.id.iv_settings, "field 'ivSettings'", ImageView.class);
    viewIvSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
    target.toolbars = Utils.findRequiredViewAsType(source, R.id.toolbars, "field 'toolbars'", LinearLayout.class);
    // rvExam must be a MyRecycleView in the layout; a plain RecyclerView at this id would fail the
    // cast.
    target.rvExam = Utils.findRequiredViewAsType(source, R.id.rv_exam, "field 'rvExam'", MyRecycleView.class);
    view = Utils.findRequiredView(source, R.id.iv_float, "field 'ivFloat' and method 'onClick'");
    target.ivFloat = Utils.castView(view, R.id.iv_float, "field 'ivFloat'", ImageView.class);
    viewIvFloat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", RelativeLayout.class);
    target.mvState = Utils.findRequiredViewAsType(source, R.id.mv_state, "field 'mvState'", MultiStateView.class);
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
    // line and llBottomLine are bound as plain Views with no cast, so the layout may use any view
    // type for them.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.llBottomLine = Utils.findRequiredView(source, R.id.ll_bottom_line, "field 'llBottomLine'");
    target.llBottomBg = Utils.findRequiredViewAsType(source, R.id.ll_bottom_bg, "field 'llBottomBg'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.train_bottom1, "field 'llBottom1' and method 'onClick'");
    target.llBottom1 = Utils.castView(view, R.id.train_bottom1, "field 'llBottom1'", LinearLayout.class);
    viewTrainBottom1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.train_bottom2, "field 'llBottom2' and method 'onClick'");
    target.llBottom2 = Utils.castView(view, R.id.train_bottom2, "field 'llBottom2'", LinearLayout.class);
    viewTrainBottom2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.train_bottom3, "field 'llBottom3' and method 'onClick'");
    target.llBottom3 = Utils.castView(view, R.id.train_bottom3, "field 'llBottom3'", LinearLayout.class);
    viewTrainBottom3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The ids for the bottom icons and labels follow two schemes: item 1 uses the collect ids,
    // while items 2 to 5 use train_bottom ids, so a layout change has to keep both schemes
    // matched.
    target.ivBottom1 = Utils.findRequiredViewAsType(source, R.id.iv_bottom_collect, "field 'ivBottom1'", ImageView.class);
    target.ivBottom2 = Utils.findRequiredViewAsType(source, R.id.iv_train_bottom2, "field 'ivBottom2'", ImageView.class);
    target.ivBottom3 = Utils.findRequiredViewAsType(source, R.id.iv_train_bottom3, "field 'ivBottom3'", ImageView.class);
    target.tvBottom1 = Utils.findRequiredViewAsType(source, R.id.tv_bottom_collect, "field 'tvBottom1'", TextView.class);
    target.tvBottom2 = Utils.findRequiredViewAsType(source, R.id.tv_train_bottom2, "field 'tvBottom2'", TextView.class);
    target.tvBottom3 = Utils.findRequiredViewAsType(source, R.id.tv_train_bottom3, "field 'tvBottom3'", TextView.class);
    view = Utils.findRequiredView(source, R.id.train_bottom4, "field 'llBottom4' and method 'onClick'");
    target.llBottom4 = Utils.castView(view, R.id.train_bottom4, "field 'llBottom4'", LinearLayout.class);
    viewTrainBottom4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ivBottom4 = Utils.findRequiredViewAsType(source, R.id.iv_train_bottom4, "field 'ivBottom4'", ImageView.class);
    target.tvBottom4 = Utils.findRequiredViewAsType(source, R.id.tv_train_bottom4, "field 'tvBottom4'", TextView.class);
    view = Utils.findRequiredView(source, R.id.train_bottom5, "field 'llBottom5' and method 'onClick'");
    target.llBottom5 = Utils.castView(view, R.id.train_bottom5, "field 'llBottom5'", LinearLayout.class);
    viewTrainBottom5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ivBottom5 = Utils.findRequiredViewAsType(source, R.id.iv_train_bottom5, "field 'ivBottom5'", ImageView.class);
    target.tvBottom5 = Utils.findRequiredViewAsType(source, R.id.tv_train_bottom5, "field 'tvBottom5'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CHTrainExerciseActivity2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets, so any later call hits the check above even if a step below
    // fails.
    this.target = null;

    target.trainHomeBackImg = null;
    target.trainHomeTitle = null;
    target.testTime = null;
    target.timeClickNotice = null;
    target.ivTime = null;
    target.ivSettings = null;
    target.toolbar = null;
    target.toolbars = null;
    target.rvExam = null;
    target.ivFloat = null;
    target.rootView = null;
    target.mvState = null;
    target.rlContent = null;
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
    target.llBottom4 = null;
    target.ivBottom4 = null;
    target.tvBottom4 = null;
    target.llBottom5 = null;
    target.ivBottom5 = null;
    target.tvBottom5 = null;

    // Listeners are removed through this object's own references because the target fields are
    // already null; this releases the anonymous listeners, each of which holds the activity.
    viewTrainHomeBackImg.setOnClickListener(null);
    viewTrainHomeBackImg = null;
    viewTimeClickNotice.setOnClickListener(null);
    viewTimeClickNotice = null;
    viewIvSettings.setOnClickListener(null);
    viewIvSettings = null;
    viewIvFloat.setOnClickListener(null);
    viewIvFloat = null;
    viewTrainBottom1.setOnClickListener(null);
    viewTrainBottom1 = null;
    viewTrainBottom2.setOnClickListener(null);
    viewTrainBottom2 = null;
    viewTrainBottom3.setOnClickListener(null);
    viewTrainBottom3 = null;
    viewTrainBottom4.setOnClickListener(null);
    viewTrainBottom4 = null;
    viewTrainBottom5.setOnClickListener(null);
    viewTrainBottom5 = null;
  }
}
