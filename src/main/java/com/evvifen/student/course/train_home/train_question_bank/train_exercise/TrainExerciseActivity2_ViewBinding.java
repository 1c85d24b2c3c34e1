/*
 * Binds the views of a TrainExerciseActivity2 layout to the activity's fields and sends taps on
 * six of them to the activity's single onClick(View) method. The constructor must run after the
 * content view is set. Every lookup is required, and ButterKnife's Utils throws
 * IllegalStateException when an id is absent or the view has another class. The six clickable
 * views are also held in this object's own fields, so unbind can remove their listeners after it
 * has cleared the activity's references. unbind works once; a second call throws.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_exercise;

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
import com.evvifen.student.views.MultiStateView;

public class TrainExerciseActivity2_ViewBinding implements Unbinder {
  /**
   * The bound activity. unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private TrainExerciseActivity2 target;

  /**
   * Kept only so unbind can remove the click listener, because the activity's own field is cleared
   * before that happens.
   */
  private View viewTrainHomeBackImg;

  private View viewIvSettings;

  private View viewTrainBottom3;

  private View viewTimeClickNotice;

  private View viewTrainBottom1;

  private View viewTrainBottom2;

  @UiThread
  public TrainExerciseActivity2_ViewBinding(TrainExerciseActivity2 target) {
    // Searches from the window's decor view, so any view in the activity's whole hierarchy can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TrainExerciseActivity2_ViewBinding(final TrainExerciseActivity2 target, View source) {
    this.target = target;

    View view;
    // The string names the field and the method, and appears in the exception message if the id is
    // missing.
    view = Utils.findRequiredView(source, R.id.train_home_back_img, "field 'trainHomeBackImg' and method 'onClick'");
    target.trainHomeBackImg = Utils.castView(view, R.id.train_home_back_img, "field 'trainHomeBackImg'", ImageView.class);
    viewTrainHomeBackImg = view;
    // ButterKnife's debouncing listener ignores further clicks until its reset runs on the main
    // thread, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All six clickable views call the same target.onClick, and only the passed view tells
        // them apart.
        target.onClick(v);
      }
    });
    // Views without a click handler are found and cast in one call. Their references are not kept
    // here, because unbind only has to null the activity's field.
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
    // MyRecycleView is not imported, so it resolves from this package.
    target.rvExam = Utils.findRequiredViewAsType(source, R.id.rv_exam, "field 'rvExam'", MyRecycleView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", RelativeLayout.class);
    target.mvState = Utils.findRequiredViewAsType(source, R.id.mv_state, "field 'mvState'", MultiStateView.class);
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
    // Bound as a plain View with no type check, so any widget class under these ids is accepted.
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
    // Field names and ids differ here: ivBottom1 and tvBottom1 come from the collect ids, while
    // slots 2 and 3 use the train_bottom ids.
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
    TrainExerciseActivity2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means any later unbind hits the exception above.
    this.target = null;

    // Dropping the activity's references lets its views be collected once the layout is gone.
    target.trainHomeBackImg = null;
    target.trainHomeTitle = null;
    target.testTime = null;
    target.timeClickNotice = null;
    target.ivTime = null;
    target.ivSettings = null;
    target.toolbar = null;
    target.toolbars = null;
    target.rvExam = null;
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

    // Removing each listener cuts the link from the view back to the activity through the
    // anonymous class, which captured target.
    viewTrainHomeBackImg.setOnClickListener(null);
    viewTrainHomeBackImg = null;
    viewTimeClickNotice.setOnClickListener(null);
    viewTimeClickNotice = null;
    viewIvSettings.setOnClickListener(null);
    viewIvSettings = null;
    viewTrainBottom1.setOnClickListener(null);
    viewTrainBottom1 = null;
    viewTrainBottom2.setOnClickListener(null);
    viewTrainBottom2 = null;
    viewTrainBottom3.setOnClickListener(null);
    viewTrainBottom3 = null;
  }
}
